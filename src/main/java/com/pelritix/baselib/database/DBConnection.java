package com.pelritix.baselib.database;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 객체로 매핑된 1개의 Database Connection 정보를 가지고 있다. <br>
 * Pool을 이용하지 않는 것은 제외하고 반환시에는 Pool에 반환한다. <br>
 * 생성된 Statement는 StatementList로 관리하여 close()시 함께 닫는다. <br>
 * Query Timeout 을 설정 할 수 있다.
 */
public class DBConnection
{
    private static final int DEFAULT_STATEMENT_LIST_SIZE = 10;
    /** 속한 Connection Pool 객체 */
    private BasicConnectionPool pool = null;
    /** 매핑되는 Connection 객체 */
    private Connection connection;
    /** prepared statement 객체 */
    private PreparedStatement preparedStatement;
    /** 배치작업을 위한 statement */
    private Statement batchStatement;

    /**
     * Value is in seconds. Zero or less means no timeout is set on statements.
     */
    private int queryTimeOut = -1;
    /** StatementList 객체 */
    private StatementList statementList = new StatementList(DEFAULT_STATEMENT_LIST_SIZE);
    /** Cached Connection 여부, true 풀링된 객체, false:pooling이 되지 않은 객체 */
    private boolean pooled = false;
    /** 인코딩 종류 */
    private String encoding = "ISO-8859-1";

    /**
     * Set once the connection has been returned or closed; most operations then throw.
     */
    private boolean closed = false;

    /** 생성자 */
    public DBConnection(BasicConnectionPool aPool) throws SQLException
    {
        this.pool = aPool;
        // A pool named dbpool.NON_POOL hands out an unpooled connection, which close() closes
        // instead of returning.
        if (true == "dbpool.NON_POOL".equals(aPool.getPoolName()))
        {
            this.encoding = aPool.getDBEncoding();
            this.connection = aPool.getNewConnection();
            this.pooled = false;
        } else
        {
            this.encoding = this.pool.getDBEncoding();
            // May block up to the pool's wait time, and throws when the pool is exhausted.
            this.connection = this.pool.getConnection();
            this.pooled = true;
        }
    }

    /**
     * 파라미터로 넘어온 sql문으로 Query문을 수행하고 수행한 결과의 ResultSet을 반환한다.
     * 
     * @param sql Query문
     * @return 수행결과를 담고 있는 ResultSet
     */
    public DBResultSet executeQuery(String sql) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        Statement stmt = connection.createStatement();
        ResultSet rs = null;
        if (this.queryTimeOut > 0)
            stmt.setQueryTimeout(this.queryTimeOut);
        // Registered before executing, so the statement is still closed by close() if executeQuery
        // throws. It stays open for the returned result set.
        int index = this.statementList.add(stmt);
        rs = stmt.executeQuery(convertEncoding(sql));
        DBResultSet myRs = new DBResultSet(rs, stmt, this.statementList, index, this.encoding);
        return myRs;
    }

    /**
     * 파라미터로 넘어온 sql문으로 update query문을 수행한다.
     * 
     * @param sql Query문
     * @return 수행된 query에 의해 변경된 row 개수
     * @throws SQLException 수행중 예외 발생시
     */
    public int executeUpdate(String sql) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        Statement stmt = connection.createStatement();
        try
        {
            // Closed in finally, even when the update throws.
            return stmt.executeUpdate(convertEncoding(sql));
        } finally
        {
            stmt.close();
        }
    }

    /**
     * prepare()로 만들어 둔 PreparedStatement로 Query를 수행하고 결과를 DBResultSet으로 반환한다.
     * ResultSet을 사용했으면 몇개가 있건 상관없이 close()해줘야 한다.
     * 
     * @return 수행된 후의 ResultSet
     */
    public DBResultSet executeDBPreparedQuery() throws SQLException
    {
        ResultSet rs = executePreparedQuery();
        // Registering the prepared statement lets close() also close it through statementList.
        int index = this.statementList.add(this.preparedStatement);
        DBResultSet myRs = new DBResultSet(rs, this.preparedStatement, this.statementList, index, this.encoding);
        return myRs;
    }

    /**
     * prepare()로 만들어 둔 PreparedStatement로 Query를 수행하고 ResultSet을 반환한다.
     * ResultSet을 사용했으면 몇개가 있건 상관없이 close()해줘야 한다.
     * 
     * @return preparedStatement.executeQuery()로 수행된 결과
     */
    public ResultSet executePreparedQuery() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // Applied on every execution, so a later setQueryTimeOut takes effect.
        if (this.queryTimeOut > 0)
            this.preparedStatement.setQueryTimeout(this.queryTimeOut);
        // Requires prepare() first; otherwise preparedStatement is null.
        ResultSet rs = preparedStatement.executeQuery();
        return rs;
    }

    /**
     * prepared statement 를 이용한 Insert, Update Delete문을 수행하고 해당 쿼리의 수행에 의해서 변경된
     * row의 개수를 반환한다.
     * 
     * @return 변경된 row의 개수
     * @throws SQLException 수행중 예외 발생시
     */
    public int executePreparedUpdate() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        return preparedStatement.executeUpdate();
    }

    /**
     * Prepared Statement 만들어 놓음
     * 
     * @param sql PreparedStatement 를 만들 쿼리문
     */
    public void prepare(String sql) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        if (null != this.preparedStatement)
        {
            // Closing the previous statement also closes any ResultSet it produced, so results
            // from the earlier prepare must be consumed first.
            this.preparedStatement.close();
        }
        this.preparedStatement = this.connection.prepareStatement(convertEncoding(sql));
    }

    /**
     * stored procedure를 수행시키기 위한 호출문장을 만들어 놓는다.
     * 
     * @param sql 호출문장
     * @return CallableStatement 로 만들어진 결과
     */
    public CallableStatement prepareCall(String sql) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // Not tracked: the caller must close the returned CallableStatement.
        return this.connection.prepareCall(convertEncoding(sql));
    }

    /**
     * sql을 배치잡에 추가한다.
     * 
     * @param aSql 추가할 sql
     * @throws SQLException
     */
    public void addBatch(String aSql) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        if (null == this.batchStatement)
        {
            // Created lazily and reused for all batch SQL until executeBatch.
            this.batchStatement = this.connection.createStatement();
        }
        this.batchStatement.addBatch(convertEncoding(aSql));
    }

    /**
     * 배치잡을 clear한다.
     * 
     * @throws SQLException
     */
    public void clearBatch() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        if (null != this.batchStatement)
        {
            // Does nothing when addBatch was never called.
            this.batchStatement.clearBatch();
        }
    }

    public int[] executeBatch() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        int[] retArray = null;
        // Returns null when addBatch was never called. The statement is closed and dropped after
        // executing, so the next addBatch starts a new batch.
        if (null != this.batchStatement)
        {
            retArray = this.batchStatement.executeBatch();
            this.batchStatement.close();
            this.batchStatement = null;
        }
        return retArray;
    }

    /**
     * 열려있는 PreparedStatement와 StatementList의 Statement들을 닫고,<br>
     * Pool에서 얻은 연결은 Pool로 반환하고 그렇지 않으면 연결을 닫는다.<br>
     * 이미 닫힌 경우에는 아무것도 하지 않는다.
     * 
     * @throws SQLException 수행중 예외 발생시
     */
    public void close() throws SQLException
    {
        if (true == this.closed)
            return; // prevent duplicate calling
        // Statements are closed first so a pooled connection goes back without this wrapper's open
        // statements.
        closePreparedStatement();
        statementList.closeAll();
        statementList = null;
        if (null != batchStatement)
            batchStatement.close();
        batchStatement = null;
        if (null != connection)
        {
            // Pooled connections go back through returnConnection, which still closes them when
            // the idle stack is full.
            if (true == this.pooled)
                pool.returnConnection(connection);
            else
                connection.close();
            // Set only after the return or close succeeded; an exception above leaves closed
            // false.
            this.closed = true;
        }
    }

    /** 수행중의 Transaction을 수행 */
    public void commit() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.connection.commit();
    }

    /** 수행중의 Transaction을 Rollback */
    public void rollback() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.connection.rollback();
    }

    /** connection 의 현재 상태를 나타내는 auto-commit 변수값을 반환한다. */
    public boolean getAutoCommit() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        return this.connection.getAutoCommit();
    }

    /** connection 의 트랜젝션 처리 방식을 결정한다. */
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.connection.setAutoCommit(autoCommit);
    }

    /** 트랜젝션의 격리 수준을 반환한다. */
    public int getTransactionIsolation() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        return this.connection.getTransactionIsolation();
    }

    /** 트랜젝션의 격리 수준을 설정한다. */
    public void setTransactionIsolation(int i) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.connection.setTransactionIsolation(i);
    }

    /** JDBC 드라이버의 모든 기능과 DB 에 면한 기능의 서포트 여부, 마지막으로 스키마 정보등을 전부 포함한 종합 정보를 취득한다. */
    public DatabaseMetaData getMetaData() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        return this.connection.getMetaData();
    }

    /**
     * The number, types and properties of a ParameterMetaData object's parameters.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        // Requires prepare() first.
        return this.preparedStatement.getParameterMetaData();
    }
    
    /** Connection의 ID(Connection 객체의 toString() 값)를 반환한다. */
    public String getConnectionId() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        return this.connection.toString();
    }

    /**
     * Creates a PreparedStatement object that will generate ResultSet objects with the given type and
     * concurrency. This method is the same as the prepareStatement method below, but it allows the default
     * result set type and concurrency to be overridden.
     */
    public PreparedStatement prepareStatement(String aSql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // Unlike the one-argument overload, this converts the SQL encoding. The returned statement
        // is not tracked.
        return this.connection.prepareStatement(convertEncoding(aSql), resultSetType, resultSetConcurrency);
    }

    /**
     * Creates a PreparedStatement object for sending parameterized SQL statements to the database.
     * The sql is passed without encoding conversion.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // SQL is passed as is, and the returned statement is not tracked.
        return this.connection.prepareStatement(sql);
    }

    /**
     * Statement Creates a Statement object for sending SQL statements to the database.
     * 
     * @exception SQLException if a database access error occurs.
     */
    public Statement createStatement() throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // Untracked: close() does not close statements created here.
        return this.connection.createStatement();
    }

    /**
     * Statement Creates a Statement object that will generate ResultSet objects with the given type and
     * concurrency.
     * 
     * @exception SQLException if a database access error occurs
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        return this.connection.createStatement(resultSetType, resultSetConcurrency);
    }

    /**
     * 열려있는 PreparedStatement를 닫는다.
     */
    private void closePreparedStatement() throws SQLException
    {
        if (null != this.preparedStatement)
        {
            this.preparedStatement.close();
            this.preparedStatement = null;
        }
    }

    /**
     * PreparedStatement의 parameter를 파라미터로 넘어온 값으로 설정한다. <br>
     * java.sql.Date가 아닌 값은 trim된 문자열로 설정하고, null은 '' 값으로 변경한다.
     * 
     * @param i 설정하고자 하는 parameter Index
     * @param IpObj 설정하고자 하는 값
     */
    public void setObject(int i, Object IpObj) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // java.sql.Timestamp and java.util.Date are not java.sql.Date, so they are sent as trimmed
        // toString text. null is sent as "" rather than SQL NULL; setNull sends SQL NULL.
        if (false == (IpObj instanceof Date))
        {
            IpObj = (IpObj == null) ? "" : IpObj.toString().trim();
        }
        // No encoding conversion happens here, unlike setString.
        this.preparedStatement.setObject(i, IpObj);
    }

    /**
     * PreparedStatement의 parameter를 파라미터로 넘어온 값의 trim된 문자열로 인코딩 변환하여 설정한다.
     * null은 '' 값으로 변경한다.
     * 
     * @param i 설정하고자 하는 parameter Index
     * @param IpObj 설정하고자 하는 값
     */
    public void setString(int i, Object IpObj) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        // Example: "  abc " is sent as "abc", and null becomes "".
        String value = (IpObj == null) ? "" : IpObj.toString().trim();
        this.preparedStatement.setString(i, convertEncoding(value));
    }

    /**
     * PreparedStatement의 parameter를 파라미터로 넘어온 값으로 설정한다.
     * 
     * @param i 설정하고자 하는 parameter Index
     * @param IpObj 설정하고자 하는 값
     */
    public void setShort(int i, short IpObj) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setShort(i, IpObj);
    }

    /** PreparedStatement의 parameter를 파라미터로 넘어온 값으로 설정한다. */
    public void setInt(int i, int IpObj) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setInt(i, IpObj);
    }

    /**
     * PreparedStatement의 parameter를 파라미터로 넘어온 값으로 설정한다.
     * 
     * @param i 설정하고자 하는 parameter Index
     * @param IpObj 설정하고자 하는 값
     */
    public void setLong(int i, long IpObj) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setLong(i, IpObj);
    }

    /**
     * PreparedStatement의 parameter를 파라미터로 넘어온 값으로 설정한다.
     * 
     * @param i 설정하고자 하는 parameter Index
     * @param IpObj 설정하고자 하는 값
     */
    public void setDouble(int i, double IpObj) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setDouble(i, IpObj);
    }

    /** Set a parameter to a java.math.BigDecimal value. */
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setBigDecimal(parameterIndex, x);
    }

    /**
     * Sets the designated parameter to the given input stream, which will have the specified number of bytes.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setBinaryStream(parameterIndex, x, length);
    }

    /** Set a Blob parameter. */
    public void setBlob(int i, Blob x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setBlob(i, x);
    }

    /** Set a parameter to a Java boolean value. */
    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setBoolean(parameterIndex, x);
    }

    /** Set a parameter to a Java byte value. */
    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setByte(parameterIndex, x);
    }

    /** Set a parameter to a Java array of bytes. */
    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setBytes(parameterIndex, x);
    }

    /** Set a parameter to a Reader object. */
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setCharacterStream(parameterIndex, reader, length);
    }

    /** Set a Clob parameter. */
    public void setClob(int i, Clob x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setClob(i, x);
    }

    /** Set a parameter to a java.sql.Date value. */
    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setDate(parameterIndex, x);
    }

    /** Set a parameter to a java.sql.Date value. */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setDate(parameterIndex, x, cal);
    }

    /** Set a parameter to a Java float value. */
    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setFloat(parameterIndex, x);
    }

    /** Set a parameter's value to null. */
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setNull(parameterIndex, sqlType);
    }

    /** Set a parameter's value to null. */
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setNull(paramIndex, sqlType, typeName);
    }

    /** Set a REF(<structured-type>) parameter. */
    public void setRef(int i, Ref x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setRef(i, x);
    }

    /** Set a parameter to a java.sql.Time value. */
    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setTime(parameterIndex, x);
    }

    /** Set a parameter to a java.sql.Timestamp value. */
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setTimestamp(parameterIndex, x);
    }

    /** Set a parameter to a java.sql.Timestamp value. */
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setTimestamp(parameterIndex, x, cal);
    }

    /**
     * Set a parameter to a java.net.URL value. The driver converts this to a SQL DATALINK value when it sends it to the
     * database.
     */
    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        if (true == this.closed)
            throw new SQLException("DBConnection has been closed");
        this.preparedStatement.setURL(parameterIndex, x);
    }

    /**
     * query 요청에 대한 timeout을 설정
     */
    public void setQueryTimeOut(int aSeconds)
    {
        // Not validated. Applied at the next executeQuery or executePreparedQuery, and only when
        // positive; executeUpdate and batches do not use it.
        this.queryTimeOut = aSeconds;
    }

    /**
     * Runs when close() was never called. It returns or closes the connection, does not close
     * tracked statements, and swallows errors.
     */
    protected void finalize()
    {
        if (true == this.closed)
            return; // prevent duplicate calling
        if (null != connection)
        {
            try
            {
                if (true == this.pooled)
                    pool.returnConnection(connection);
                else
                    connection.close();
                this.closed = true;
            } catch (SQLException se)
            {
                // do nothing
            }
        }
    }

    /**
     * DB 인코딩이 ISO-8859-1이 아니면 문자열의 ISO-8859-1 바이트를 DB 인코딩으로 다시 해석한다.
     */
    private String convertEncoding(String src)
    {
        String ret = src;
        try
        {
            // Example with UTF-8: the three chars U+00E4 U+00B8 U+00AD give bytes E4 B8 AD, which
            // are read back as the single char U+4E2D.
            if (false == "ISO-8859-1".equals(this.encoding))
            {
                // Chars above U+00FF have no ISO-8859-1 byte and do not survive this step.
                ret = new String(src.getBytes("ISO-8859-1"), this.encoding);
            }
        } catch (UnsupportedEncodingException uee)
        {
        }
        // An unsupported encoding name leaves the string unchanged.
        return ret;
    }
}
