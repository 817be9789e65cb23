/*
 * Wraps a JDBC ResultSet together with the Statement that produced it and that statement's slot in
 * a StatementList that DBConnection shares across its result sets. next() bumps the slot's usage
 * count, which StatementList consults to choose which statement to close when all its slots are
 * full. close() releases the result set, the statement and the slot in that order. String getters
 * re-read driver text from the DB encoding into ISO-8859-1, the inverse of the conversion
 * DBConnection applies to outgoing SQL; other getters and cursor moves delegate unchanged.
 */
package com.pelritix.baselib.database;

import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * ResultSet을 wrapping하여 Statement의 사용횟수 관리와 문자열 인코딩 변환을 처리한다.
 */
public class DBResultSet
{
    /** 속한 Statement */
    private Statement statement;
    /** 매핑되는 ResultSet 객체 */
    private ResultSet resultSet;
    /** StatementList 객체 */
    private StatementList statementList;
    /** 자신이 사용되는 statement의 index 선언값은 -1 */
    private int index = -1;

    /** 인코딩 종류 */
    private String encoding = "ISO-8859-1";
    
    /** DAO 로거 */
    private CustomLogger logger = null ;
    
    /**
     * ResultSet과 그것을 만든 Statement, StatementList 내의 index, 인코딩으로 생성한다.
     */
    public DBResultSet(ResultSet rs, Statement st, StatementList qst, int index, String encoding)
    {
        this.statement = st;
        this.resultSet = rs;
        this.statementList = qst;
        this.index = index;
        this.encoding = encoding;
        // The logger is fetched once from the registry under "logger.DAO" and used only by
        // getRecords() to report SQL errors.
        this.logger = (CustomLogger)ServiceRegistry.getInstance().lookup("logger.DAO");
    }

    /**
     * ResultSet의 커서가 다음 위치로 이동한다. 열려있는 ResultSet이 없는 경우는 false를 반환한다., StatementList로 작업
     */
    public boolean next() throws SQLException
    {
        // A missing result set and an exhausted cursor both yield false, and neither touches the
        // usage count.
        if (null == this.resultSet || false == this.resultSet.next())
            return false;
        // Only successful advances are counted; StatementList.increase ignores an index at or
        // beyond its size. When every slot is full, the slot with the lowest count, the later
        // index on ties, is closed to make room, so with counts [3, 0, 0, ...] over ten slots,
        // slot 9 is chosen.
        this.statementList.increase(this.index);
        return true;
    }

    /** 열려있는 ResultSet을 닫는다., StatementList로 작업 */
    public void close()
    {
        try
        {
            if (null != resultSet)
            {
                // Fields are nulled after closing so a second close() skips these steps.
                resultSet.close();
                resultSet = null;
            }
            if (null != statement)
            {
                statement.close();
                statement = null;
            }
            // An index below zero means no slot was assigned, so the shared list is left alone;
            // otherwise the slot is emptied and its count reset, freeing it for the next add().
            if (this.index >= 0)
                this.statementList.close(this.index);
        } catch (SQLException ex)
        {
            // SQLException is only printed, so close() never throws to the caller.
            ex.printStackTrace();
        }
    }

    /**
     * ResultSetMetaData를 반환한다. 열려 있는 ResultSet이 없는 경우는 null을 반환한다.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        // After close() the field is null, so this returns null instead of failing.
        return (null != resultSet) ? resultSet.getMetaData() : null;
    }

    /**
     * Typed getters go straight to the result set with no null check and no encoding change, so
     * they must be called before close().
     */
    public short getShort(int index) throws SQLException
    {
        return this.resultSet.getShort(index);
    }

    public short getShort(String column) throws SQLException
    {
        return this.resultSet.getShort(column);
    }

    public int getInt(int index) throws SQLException
    {
        return this.resultSet.getInt(index);
    }

    public int getInt(String column) throws SQLException
    {
        return this.resultSet.getInt(column);
    }

    public long getLong(int index) throws SQLException
    {
        return this.resultSet.getLong(index);
    }

    public long getLong(String column) throws SQLException
    {
        return this.resultSet.getLong(column);
    }

    public double getDouble(int index) throws SQLException
    {
        return this.resultSet.getDouble(index);
    }

    public double getDouble(String column) throws SQLException
    {
        return this.resultSet.getDouble(column);
    }

    /**
     * 컬럼 값을 문자열로 읽어 DB 인코딩에서 ISO-8859-1로 변환하여 반환한다.
     */
    public String getString(int index) throws SQLException
    {
        // A SQL NULL comes back as null, since convertEncoding passes null through.
        String strTemp = this.resultSet.getString(index);
        return convertEncoding(strTemp);
    }

    public String getString(String column) throws SQLException
    {
        String strTemp = this.resultSet.getString(column);
        return convertEncoding(strTemp);
    }

    public byte getByte(int index) throws SQLException
    {
        return this.resultSet.getByte(index);
    }

    public byte getByte(String column) throws SQLException
    {
        return this.resultSet.getByte(column);
    }

    public byte[] getBytes(int index) throws SQLException
    {
        return this.resultSet.getBytes(index);
    }

    public byte[] getBytes(String column) throws SQLException
    {
        return this.resultSet.getBytes(column);
    }

    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        return this.resultSet.getBigDecimal(index);
    }

    public BigDecimal getBigDecimal(String column) throws SQLException
    {
        return this.resultSet.getBigDecimal(column);
    }

    public Blob getBlob(int index) throws SQLException
    {
        return this.resultSet.getBlob(index);
    }

    public Blob getBlob(String column) throws SQLException
    {
        return this.resultSet.getBlob(column);
    }

    public Date getDate(int index) throws SQLException
    {
        return this.resultSet.getDate(index);
    }

    public Time getTime(int index) throws SQLException
    {
        return this.resultSet.getTime(index);
    }

    public Time getTime(String column) throws SQLException
    {
        return this.resultSet.getTime(column);
    }

    public Date getDate(String column) throws SQLException
    {
        return this.resultSet.getDate(column);
    }

    /**
     * Objects are returned as the driver gives them, with no encoding conversion even for strings.
     */
    public Object getObject(int index) throws SQLException
    {
        return this.resultSet.getObject(index);
    }

    public Object getObject(String column) throws SQLException
    {
        return this.resultSet.getObject(column);
    }

    public Timestamp getTimestamp(String columnName) throws SQLException
    {
        return this.resultSet.getTimestamp(columnName);
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
    {
        return this.resultSet.getTimestamp(columnName, cal);
    }

    /* (non-Javadoc) * @see java.sql.ResultSet#wasNull() */
    public boolean wasNull() throws SQLException
    {
        return this.resultSet.wasNull();
    }

    /** 남은 모든 레코드를 컬럼값 Vector의 Vector로 반환한다. */
    public Vector getRecords()
    {
        Vector vecResult = new Vector();
        Vector vecRecord = null;
        try
        {
            // Column count is read once; every record below gets exactly that many elements, in
            // column order starting at 1.
            ResultSetMetaData rsmd = this.resultSet.getMetaData();
            int columnCount = rsmd.getColumnCount();

            // Going through next() rather than the raw result set keeps the usage count in step,
            // and collection starts from the current cursor, so rows already read are not
            // included.
            while (true == next())
            {
                vecRecord = new Vector(columnCount);
                for (int i = 1; i <= columnCount; i++)
                {
                    // Values come from getObject, so strings in the records skip the conversion
                    // that getString applies.
                    vecRecord.addElement(this.resultSet.getObject(i));
                }
                vecResult.add(vecRecord);
            }
        } catch (SQLException se)
        {
            // On a database error the message is logged and the records gathered so far are
            // returned, possibly an empty Vector.
            logger.error(se.getMessage());
        }
        return vecResult;
    }

    /**
     * absolute
     * 
     * @param row int
     * @throws SQLException
     * @return boolean
     */
    public boolean absolute(int row) throws java.sql.SQLException
    {
        // This and the other cursor moves below move the cursor without updating the usage count,
        // unlike next().
        return this.resultSet.absolute(row);
    }

    /**
     * afterLast
     * 
     * @throws SQLException
     */
    public void afterLast() throws java.sql.SQLException
    {
        this.resultSet.afterLast();
    }

    /**
     * beforeFirst
     * 
     * @throws SQLException
     */
    public void beforeFirst() throws java.sql.SQLException
    {
        this.resultSet.beforeFirst();
    }

    /**
     * deleteRow
     * 
     * @throws SQLException
     */
    public void deleteRow() throws java.sql.SQLException
    {
        this.resultSet.deleteRow();
    }

    /**
     * findColumn
     * 
     * @param columnName String
     * @throws SQLException
     * @return int
     */
    public int findColumn(String columnName) throws java.sql.SQLException
    {
        return this.resultSet.findColumn(columnName);
    }

    /**
     * first
     * 
     * @throws SQLException
     * @return boolean
     */
    public boolean first() throws java.sql.SQLException
    {
        return this.resultSet.first();
    }

    /**
     * getArray
     * 
     * @param idx int
     * @throws SQLException
     * @return Array
     */
    public Array getArray(int idx) throws java.sql.SQLException
    {
        return this.resultSet.getArray(idx);
    }

    /**
     * getArray
     * 
     * @param colName String
     * @throws SQLException
     * @return Array
     */
    public Array getArray(String colName) throws java.sql.SQLException
    {
        return this.resultSet.getArray(colName);
    }

    /**
     * getRow
     * 
     * @throws SQLException
     * @return int
     */
    public int getRow() throws java.sql.SQLException
    {
        return this.resultSet.getRow();
    }

    /**
     * getType
     * 
     * @throws SQLException
     * @return int
     */
    public int getType() throws java.sql.SQLException
    {
        return this.resultSet.getType();
    }

    /**
     * isFirst
     * 
     * @throws SQLException
     * @return boolean
     */
    public boolean isFirst() throws java.sql.SQLException
    {
        return this.resultSet.isFirst();
    }

    /**
     * isLast
     * 
     * @throws SQLException
     * @return boolean
     */
    public boolean isLast() throws java.sql.SQLException
    {
        return this.resultSet.isLast();
    }

    /**
     * last
     * 
     * @throws SQLException
     * @return boolean
     */
    public boolean last() throws java.sql.SQLException
    {
        return this.resultSet.last();
    }

    /**
     * previous
     * 
     * @throws SQLException
     * @return boolean
     */
    public boolean previous() throws java.sql.SQLException
    {
        return this.resultSet.previous();
    }

    /**
     * relative
     * 
     * @param rows int
     * @throws SQLException
     * @return boolean
     */
    public boolean relative(int rows) throws java.sql.SQLException
    {
        return this.resultSet.relative(rows);
    }

    /**
     * DB 인코딩이 ISO-8859-1이 아니면 문자열의 DB 인코딩 바이트를 ISO-8859-1로 다시 해석한다.
     */
    private String convertEncoding(String src)
    {
        String ret = src;
        try
        {
            // Null input is returned as is, and no work is done when the DB encoding is already
            // ISO-8859-1.
            if (null != src && false == "ISO-8859-1".equals(this.encoding))
            {
                // Each byte becomes one char. With UTF-8 as the DB encoding, "é" encodes to the
                // two bytes C3 A9, which read back as the two chars "Ã©".
                ret = new String(src.getBytes(this.encoding), "ISO-8859-1");
            }
        } catch (UnsupportedEncodingException uee)
        {
        }
        // If the encoding name is unsupported, the exception is swallowed and the original string
        // is returned.
        return ret;
    }
}
