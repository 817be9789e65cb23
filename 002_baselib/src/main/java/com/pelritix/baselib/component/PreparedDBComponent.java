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

public class PreparedDBComponent extends DBComponent {

	/**
	 * constructor
	 * 
	 * @param poolName
	 * @exception AppException
	 */
	public PreparedDBComponent(String poolName) throws AppException {
		super(poolName);
	}

	/**
	 * for convenient
	 * 
	 * @exception AppException
	 */
	public PreparedDBComponent() throws AppException {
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
			return dbCon.executeDBPreparedQuery();
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL021 " + ex.getMessage());
		}
	}

	private void getParemetersInfo() {
		try {
			ParameterMetaData pmeta = dbCon.getParameterMetaData();
			logger.debug("SQL Parameters:");
			for (int i = 0; i < pmeta.getParameterCount(); i++) {
				logger.debug(pmeta.getParameterClassName(i) + ":" + pmeta.isSigned(i));
			}
		} catch (SQLException ex) {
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
			return dbCon.executePreparedUpdate();
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			logger.debug("SQL:" + sql);
			dbCon.prepare(sql);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			dbCon.setObject(index, parameter);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			dbCon.setString(index, parameter);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			dbCon.setShort(index, parameter);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			dbCon.setInt(index, parameter);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			dbCon.setLong(index, parameter);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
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
			dbCon.setDouble(index, parameter);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL029 " + ex.getMessage());
		}
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws AppException {
		try {
			dbCon.setBigDecimal(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL030 " + ex.getMessage());
		}
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws AppException {
		try {
			dbCon.setBinaryStream(parameterIndex, x, length);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL031 " + ex.getMessage());
		}
	}

	public void setBlob(int i, Blob x) throws AppException {
		try {
			dbCon.setBlob(i, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL032 " + ex.getMessage());
		}
	}

	public void setBoolean(int parameterIndex, boolean x) throws AppException {
		try {
			dbCon.setBoolean(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL033 " + ex.getMessage());
		}
	}

	public void setByte(int parameterIndex, byte x) throws AppException {
		try {
			dbCon.setByte(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL034 " + ex.getMessage());
		}
	}

	public void setBytes(int parameterIndex, byte[] x) throws AppException {
		try {
			dbCon.setBytes(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL035 " + ex.getMessage());
		}
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws AppException {
		try {
			dbCon.setCharacterStream(parameterIndex, reader, length);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL036 " + ex.getMessage());
		}
	}

	public void setClob(int i, Clob x) throws AppException {
		try {
			dbCon.setClob(i, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL037 " + ex.getMessage());
		}
	}

	public void setDate(int parameterIndex, Date x) throws AppException {
		try {
			dbCon.setDate(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL038 " + ex.getMessage());
		}
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws AppException {
		try {
			dbCon.setDate(parameterIndex, x, cal);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL039 " + ex.getMessage());
		}
	}

	public void setFloat(int parameterIndex, float x) throws AppException {
		try {
			dbCon.setFloat(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL040 " + ex.getMessage());
		}
	}

	public void setNull(int parameterIndex, int sqlType) throws AppException {
		try {
			dbCon.setNull(parameterIndex, sqlType);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL041 " + ex.getMessage());
		}
	}

	public void setNull(int paramIndex, int sqlType, String typeName) throws AppException {
		try {
			dbCon.setNull(paramIndex, sqlType, typeName);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL042 " + ex.getMessage());
		}
	}

	public void setRef(int i, Ref x) throws AppException {
		try {
			dbCon.setRef(i, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL043 " + ex.getMessage());
		}
	}

	public void setTime(int parameterIndex, Time x) throws AppException {
		try {
			dbCon.setTime(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL044 " + ex.getMessage());
		}
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws AppException {
		try {
			dbCon.setTimestamp(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL045 " + ex.getMessage());
		}
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws AppException {
		try {
			dbCon.setTimestamp(parameterIndex, x, cal);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL046 " + ex.getMessage());
		}
	}

	public void setURL(int parameterIndex, URL x) throws AppException {
		try {
			dbCon.setURL(parameterIndex, x);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException("FRBL047 " + ex.getMessage());
		}
	}

}
