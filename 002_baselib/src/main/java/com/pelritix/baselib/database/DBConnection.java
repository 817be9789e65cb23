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

public class DBConnection
{
    private static final int STATEMENT_COUNT = 10;

    private BasicConnectionPool connPool = null;
    private Connection conn;
    private Statement batchUpdateStmt;
    private PreparedStatement preparedStmt;
    private int queryTimeOut = -1;
    private StatementList queryStmtList = new StatementList(STATEMENT_COUNT);
    private boolean bFromPool = false;
    private String dbEncoding = "ISO-8859-1";
    private boolean bClosed = false;

    public DBConnection(BasicConnectionPool pool) throws SQLException {
        this.connPool = pool;

        if( "dbpool.NON_POOL".equals(pool.getPoolName()) ) {
            this.dbEncoding = pool.getDBEncoding();
            this.conn = pool.getNewConnection();
            this.bFromPool = false;
        } else {
            this.dbEncoding = this.connPool.getDBEncoding();
            this.conn = this.connPool.getConnection();
            this.bFromPool = true;
        }

        this.bClosed = false;
    }

    public DBResultSet executeQuery(String sql) throws SQLException {
        if(bClosed) {
            throw new SQLException("DBConnection has been closed");
        }

        Statement stmt = this.conn.createStatement();
        if(queryTimeOut > 0) {
            stmt.setQueryTimeout(queryTimeOut);
        }

        int index = queryStmtList.add(stmt);
        ResultSet rs = stmt.executeQuery( decodeFrom88591(sql) );
        DBResultSet myRs = new DBResultSet(rs, stmt, queryStmtList, index, this.dbEncoding);
        return myRs;
    }

    public int executeUpdate(String sql) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        Statement stmt = this.conn.createStatement();
        return stmt.executeUpdate( decodeFrom88591(sql) );
    }

    public DBResultSet executeDBPreparedQuery() throws SQLException {
        ResultSet rs = executePreparedQuery();
        int index = queryStmtList.add(preparedStmt);
        DBResultSet myRs = new DBResultSet(rs, preparedStmt, queryStmtList, index, this.dbEncoding);
        return myRs;
    }

    public ResultSet executePreparedQuery() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        if(queryTimeOut > 0) {
            preparedStmt.setQueryTimeout(queryTimeOut);
        }
        return preparedStmt.executeQuery();
    }

    public int executePreparedUpdate() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        return preparedStmt.executeUpdate();
    }

    public void prepare(String sql) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        if(preparedStmt != null)
            preparedStmt.close();
        preparedStmt = this.conn.prepareStatement( decodeFrom88591(sql) );
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        return this.conn.prepareCall( decodeFrom88591(sql) );
    }

    public void addBatch(String sql) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        if(batchUpdateStmt == null)
            batchUpdateStmt = this.conn.createStatement();

        batchUpdateStmt.addBatch( decodeFrom88591(sql) );
    }

    public void clearBatch() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        if(batchUpdateStmt != null)
            batchUpdateStmt.clearBatch();
    }

    public int[] executeBatch() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        int[] retArray = (int[])null;
        if(batchUpdateStmt != null) {
            retArray = batchUpdateStmt.executeBatch();
            batchUpdateStmt.close();
            batchUpdateStmt = null;
        }
        return retArray;
    }

    public void close() throws SQLException {
        if(bClosed) {
            return; // prevent duplicate calling
        }

        closePreparedStatement();
        queryStmtList.closeAll();
        queryStmtList = null;
        batchUpdateStmt = null;

        if(this.conn != null) {
            if(bFromPool) {
                connPool.returnConnection(this.conn);
            } else {
                conn.close();
            }
        }
        this.bClosed = true;
    }

    public void commit() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        this.conn.commit();
    }

    public void rollback() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        this.conn.rollback();
    }

    public boolean getAutoCommit() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.getAutoCommit();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        this.conn.setAutoCommit(autoCommit);
    }

    public int getTransactionIsolation() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.getTransactionIsolation();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        this.conn.setTransactionIsolation(level);
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return preparedStmt.getParameterMetaData();
    }

    public java.lang.String getConnectionId() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.toString();
    }

    public PreparedStatement prepareStatement(java.lang.String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.prepareStatement( decodeFrom88591(sql), resultSetType, resultSetConcurrency );
    }

    public PreparedStatement prepareStatement(java.lang.String sql) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.prepareStatement(sql);
    }

    public Statement createStatement() throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.createStatement();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        return this.conn.createStatement(resultSetType, resultSetConcurrency);
    }

    private void closePreparedStatement() throws SQLException {
        if(preparedStmt != null) {
            preparedStmt.close();
            preparedStmt = null;
        }
    }

    public void setObject(int index, Object parameter) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        if( !(parameter instanceof Date) ) {
            parameter = (null == parameter ? "" : parameter.toString().trim());
        }

        preparedStmt.setObject(index, parameter);
    }

    public void setString(int index, Object parameter) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");

        String sql = (null == parameter ? "" : parameter.toString().trim());
        preparedStmt.setString(index, decodeFrom88591( sql ) );
    }

    public void setShort(int index, short parameter) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setShort(index, parameter);
    }

    public void setInt(int index, int parameter) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setInt(index, parameter);
    }

    public void setLong(int index, long parameter) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setLong(index, parameter);
    }

    public void setDouble(int index, double parameter) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setDouble(index, parameter);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setBigDecimal(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setBinaryStream(parameterIndex, x, length);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setBlob(parameterIndex, x);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setByte(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setBytes(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setCharacterStream(parameterIndex, reader, length);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setClob(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setDate(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setDate(parameterIndex, x, cal);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setFloat(parameterIndex, x);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setNull(parameterIndex, sqlType);
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setNull(paramIndex, sqlType, typeName);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setRef(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setTimestamp(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setTimestamp(parameterIndex, x, cal);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        if(bClosed) throw new SQLException("DBConnection has been closed");
        preparedStmt.setURL(parameterIndex, x);
    }


    public void setQueryTimeOut(int seconds) {
        queryTimeOut = seconds;
    }

    @Override
    protected void finalize() {
        if(bClosed) {
            return; // prevent duplicate calling
        }

        if(this.conn != null) {
            try {
                if(bFromPool) {
                    connPool.returnConnection(this.conn);
                } else {
                    this.conn.close();
                }
                this.bClosed = true;
            } catch (SQLException e) {
                ; // do nothing
            }
        }
    }

    private String decodeFrom88591(String src) {
        String ret = src;
        try {
            if( !"ISO-8859-1".equals(this.dbEncoding) ) {
                ret = new String(src.getBytes("ISO-8859-1"), this.dbEncoding);
            }
        } catch(UnsupportedEncodingException e) {
            ;
        }
        return ret;
    }
}
