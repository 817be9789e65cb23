/*
 * Runs parameterised SQL through the inherited dbCon field: a caller prepares a statement, binds
 * its parameters through the typed setters, then runs executeQuery or executeUpdate. Every public
 * method other than the constructors passes its arguments unchanged to a matching dbCon method.
 * Each of those methods turns an SQLException into an AppException whose message starts with a
 * code unique to that method. The logger from Component records the SQL text at debug level and
 * every failure at error level with its stack trace. The class declares no fields, so all state
 * lives in what it inherits.
 */
package com.pelritix.baselib.component;

import com.pelritix.baselib.database.DBResultSet;
import com.pelritix.baselib.exception.AppException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class PreparedDBComponent extends DBComponent{

    /**
     * constructor
     *
     * @param poolName
     * @exception AppException
     */
    public PreparedDBComponent(String poolName)
        throws AppException {
        // The pool name goes to DBComponent unchanged and this class adds no check of its own, so
        // any AppException here comes from the parent constructor.
        super(poolName);
    }

    /**
     * for convenient
     *
     * @exception AppException
     */
    public PreparedDBComponent()
        throws AppException {
        // Uses the fixed pool name "dbpool.BASICPOOL", so new PreparedDBComponent() behaves like
        // new PreparedDBComponent("dbpool.BASICPOOL").
        super("dbpool.BASICPOOL");
    }

    /**
     * execute query
     *
     * @return DBResultSet
     * @exception AppException
     */
    public DBResultSet executeQuery() throws AppException {
        try {
            // The DBResultSet comes straight from dbCon; only SQLException is translated, so other
            // runtime exceptions pass through unchanged.
            return this.dbCon.executeDBPreparedQuery();
        }
        catch (SQLException ex) {
            // The full exception with its stack trace goes to the log, while the AppException
            // below carries only the code and the message text, not the cause; every method in
            // this class follows this pattern.
            logger.error(ex.getMessage(),ex);
            // For example, a driver message "x" becomes "FRBL021 x"; codes run from FRBL021 to
            // FRBL047, one per method, so the prefix shows which call failed.
            throw new AppException("FRBL021 " + ex.getMessage());
        }
    }

    /**
     * Debug helper that reads the parameter metadata from dbCon and logs one line per parameter,
     * with the class name and signedness joined by a colon.
     */
    private void printParameters() {
        try {
            ParameterMetaData pmeta = this.dbCon.getParameterMetaData();
            logger.debug("SQL Parameters:");
            for (int i = 0; i < pmeta.getParameterCount(); i++) {
                logger.debug(pmeta.getParameterClassName(i) + ":" +
                             pmeta.isSigned(i));
            }
        }
        catch (SQLException ex) {
            // A metadata failure is logged only at debug level and swallowed, so this method never
            // throws SQLException to its caller.
            logger.debug(ex.getMessage());
        }
    }

    /**
     * execute update
     *
     * @return int
     * @exception AppException
     */
    public int executeUpdate() throws AppException {

        try {
            // Returns whatever count dbCon reports for the update; a failure maps to FRBL022.
            return this.dbCon.executePreparedUpdate();
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(),ex);
            throw new AppException("FRBL022 " + ex.getMessage());
        }
    }

    /**
     * prepare the SQL
     *
     * @param sql
     * @exception AppException
     */
    public void prepare(String sql) throws AppException {
        try {
        	// The SQL is logged before it is prepared, so the text still appears in the debug log
        	// when preparation fails.
        	logger.debug("SQL:" + sql);
            // Call this before the setters and the execute methods, which act on the statement
            // prepared here.
            this.dbCon.prepare(sql);
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(),ex);
            throw new AppException("FRBL023 " + ex.getMessage());
        }
    }

    /**
     * set object
     *
     * @param index
     * @param parameter
     * @exception AppException
     */
    public void setObject(int index, Object parameter) throws AppException {
        try {
            // The index and the object go to dbCon as given; this class does no type mapping of
            // its own.
            this.dbCon.setObject(index, parameter);
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(),ex);
            throw new AppException("FRBL024 " + ex.getMessage());
        }
    }

    /**
     * set string
     *
     * @param index
     * @param parameter
     * @exception AppException
     */
    public void setString(int index, Object parameter) throws AppException {
      try {
          // Takes an Object rather than a String and hands it to dbCon as is.
          this.dbCon.setString(index, parameter);
      }
      catch (SQLException ex) {
          logger.error(ex.getMessage(),ex);
          throw new AppException("FRBL025 " + ex.getMessage());
      }
  }

    /**
     * set short
     *
     * @param index
     * @param parameter
     * @exception AppException
     */
    public void setShort(int index, short parameter) throws AppException {
     try {
         // Primitive setters from here on follow one pattern: delegate, then map SQLException to
         // the method's own code, here FRBL026.
         this.dbCon.setShort(index, parameter);
     }
     catch (SQLException ex) {
         logger.error(ex.getMessage(),ex);
         throw new AppException("FRBL026 " + ex.getMessage());
     }
 }

    /**
     * set int
     *
     * @param index
     * @param parameter
     * @exception AppException
     */
    public void setInt(int index, int parameter) throws AppException {
     try {
         this.dbCon.setInt(index, parameter);
     }
     catch (SQLException ex) {
         logger.error(ex.getMessage(),ex);
         throw new AppException("FRBL027 " + ex.getMessage());
     }
 }

    /**
     * set long
     *
     * @param index
     * @param parameter
     * @exception AppException
     */
    public void setLong(int index, long parameter) throws AppException {
     try {
         // A failure here is reported as "FRBL028 " followed by the driver message.
         this.dbCon.setLong(index, parameter);
     }
     catch (SQLException ex) {
         logger.error(ex.getMessage(),ex);
         throw new AppException("FRBL028 " + ex.getMessage());
     }
 }

    /**
     * set double
     *
     * @param index
     * @param parameter
     * @exception AppException
     */
    public void setDouble(int index, double parameter) throws AppException {
     try {
         this.dbCon.setDouble(index, parameter);
     }
     catch (SQLException ex) {
         logger.error(ex.getMessage(),ex);
         throw new AppException("FRBL029 " + ex.getMessage());
     }
 }

    /**
    * 向PrepareStatement中设置一个BigDecimal 参数
    */
   public void setBigDecimal(int parameterIndex, BigDecimal x)
       throws AppException {
       try {
           // A null BigDecimal is forwarded unchanged; what it binds to is decided by dbCon.
           this.dbCon.setBigDecimal(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL030 " + ex.getMessage());
       }
   }

   /**
    * 向PrepareStatement中设置一个二进制输入流作为参数
    */
   public void setBinaryStream(int parameterIndex, InputStream x, int length)
       throws AppException {
       try {
           // The stream and length are forwarded unchanged; this class never reads the stream, so
           // the caller keeps it open until the statement runs.
           this.dbCon.setBinaryStream(parameterIndex,x,length);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL031 " + ex.getMessage());
       }
   }
   
   public void setBlob(int i, Blob x) throws AppException{
	   try {
           // Blob values are passed through as given; failure maps to FRBL032.
           this.dbCon.setBlob(i,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL032 " + ex.getMessage());
       }
   }
   
   /**
    * 向PrepareStatement中设置一个boolean参数
    */
   public void setBoolean(int parameterIndex, boolean x) throws AppException{
       try {
           this.dbCon.setBoolean(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL033 " + ex.getMessage());
       }
   }
   
   /**
    * 向PrepareStatement中设置一个byte参数
    */   
   public void setByte(int parameterIndex, byte x) throws AppException{
       try {
           this.dbCon.setByte(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL034 " + ex.getMessage());
       }
   }
   
   /**
    * 向PrepareStatement中设置一个bytes[]参数
    */
   public void setBytes(int parameterIndex, byte[] x) throws AppException{
       try {
           this.dbCon.setBytes(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL035 " + ex.getMessage());
       }
   }
   
   /**
    * 向PrepareStatement设置一个大字符流参数
    */   
   public void setCharacterStream(int parameterIndex, Reader reader,int length) throws AppException{
       try {
           // The Reader and length are forwarded like the binary stream above; this class does not
           // read from the Reader.
           this.dbCon.setCharacterStream(parameterIndex,reader,length);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL036 " + ex.getMessage());
       }
   }
   
   public void setClob(int i, Clob x) throws AppException{
       try {
           this.dbCon.setClob(i,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL037 " + ex.getMessage());
       }
   } 
   /**
    * 向PrepareStatement中设置一个Date参数
    */
   public void setDate(int parameterIndex, Date x) throws AppException{
       try {
           // Binds a java.sql.Date without a Calendar; the overload below forwards one as well.
           this.dbCon.setDate(parameterIndex, x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL038 " + ex.getMessage());
       }   
   }
   
   /**
    * 向PrepareStatement中设置一个Date参数
    */
   
   public void setDate(int parameterIndex, Date x, Calendar cal) throws AppException{
       try {
           // The Calendar travels with the date to dbCon, and this class does not use it itself;
           // failure maps to FRBL039, not FRBL038.
           this.dbCon.setDate(parameterIndex,x,cal);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL039 " + ex.getMessage());
       }
   }
   
   /**
    * 向PrepareStatement中设置一个float参数
    */
   
   public void setFloat(int parameterIndex, float x) throws AppException{
       try {
           this.dbCon.setFloat(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL040 " + ex.getMessage());
       }
   }   
      
   /**
    * 向PrepareStatement中设置一个null参数
    */
   public void setNull(int parameterIndex, int sqlType) throws AppException{
       try {
           // sqlType is passed through as an int; in JDBC these values are java.sql.Types
           // constants.
           this.dbCon.setNull(parameterIndex,sqlType);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL041 " + ex.getMessage());
       }
       
   }

   /**
    * 向PrepareStatement中设置一个指定sql类型的null参数
    */   
   public void setNull(int paramIndex, int sqlType, String typeName) throws AppException{
       try {
           // typeName goes along with sqlType for the three-argument form; failure maps to
           // FRBL042.
           this.dbCon.setNull(paramIndex,sqlType,typeName);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL042 " + ex.getMessage());
       }
   }  
   
   public void setRef(int i, Ref x) throws AppException{
       try {
           this.dbCon.setRef(i,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL043 " + ex.getMessage());
       }
   } 
   
   public void setTime(int parameterIndex, Time x) throws AppException{
       try {
           // Binds a java.sql.Time; a failure is reported as FRBL044.
           this.dbCon.setTime(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL044 " + ex.getMessage());
       }
   }
   
   public void setTimestamp(int parameterIndex, Timestamp x) throws AppException{
       try {
           this.dbCon.setTimestamp(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL045 " + ex.getMessage());
       }
   }
   
   public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws AppException{
       try {
           // Like the Date overload, the Calendar is forwarded with the timestamp unchanged;
           // failure maps to FRBL046.
           this.dbCon.setTimestamp(parameterIndex,x,cal);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL046 " + ex.getMessage());
       }
   }

   public void setURL(int parameterIndex, URL x) throws AppException{
       try {
           // Last setter, and like every other it only delegates and translates SQLException, here
           // to FRBL047.
           this.dbCon.setURL(parameterIndex,x);
       }
       catch (SQLException ex) {
           logger.error(ex.getMessage(),ex);
           throw new AppException("FRBL047 " + ex.getMessage());
       }
   }
}
