package com.pelritix.baselib.component;

import com.pelritix.baselib.database.BasicConnectionPool;
import com.pelritix.baselib.database.DBConnection;
import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;

import java.sql.SQLException;

/**
 * this component contains dbConnection
 * ClassName: DBComponent
 * 
 */
public class DBComponent extends Component {

	protected DBConnection dbCon;

	/**
	 * constructor, accept the poolName to get the data connection pool
	 * 
	 * @param poolName
	 * @exception AppException
	 */
	public DBComponent(String poolName) throws AppException {
		// The DAO logger is looked up first because the catch blocks below log through it.
		logger = (CustomLogger) ServiceRegistry.getInstance().lookup("logger.DAO");
		BasicConnectionPool basicPool = (BasicConnectionPool) ServiceRegistry.getInstance().lookup(poolName);
		if (null == basicPool) {
			// An unregistered pool name fails here, with the name appended to code FRBL008.
			throw new AppException("FRBL008 " + poolName);
		}

		try {
			dbCon = new DBConnection(basicPool); // new a DBConnection with pool inside
			// Auto-commit is forced on, so each statement commits by itself until beginTransaction
			// is called.
			if (!dbCon.getAutoCommit()) {
				dbCon.setAutoCommit(true); // set auto commit
			}
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());
		}
	}

	/**
	 * this will close the db con
	 * 
	 * @exception AppException
	 */
	public void close() throws AppException {
		try {
			// After close, dbCon is still referenced but must not be used again.
			dbCon.close();
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());
		}
	}

	/**
	 * begin a transaction, do not update the db right now
	 * 
	 * @exception AppException
	 */
	public void beginTransaction() throws AppException {
		try {
			// Statements stay uncommitted until endTransaction, commit, cancelTransaction or
			// rollback.
			dbCon.setAutoCommit(false);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());
		}
	}

	/**
	 * end a transaction, commit the dbCon, and then set it auto commit
	 * 
	 * @exception AppException
	 */
	public void endTransaction() throws AppException {
		try {

			// Commit runs before auto-commit is restored. If commit throws, auto-commit stays off
			// and the transaction is still open.
			dbCon.commit();
			dbCon.setAutoCommit(true);

		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());
		}
	}

	/**
	 * cancel a transaction, means to rollback and set it auto commit
	 * 
	 * @exception AppException
	 */
	public void cancelTransaction() throws AppException {
		try {
			// If rollback throws, auto-commit stays off, just as in endTransaction.
			dbCon.rollback();
			dbCon.setAutoCommit(true);
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());
		}
	}

	/**
	 * commit the dbCon
	 * 
	 * @exception AppException
	 */
	public void commit() throws AppException {
		try {
			// Unlike endTransaction, this leaves the auto-commit mode unchanged, so a transaction
			// begun earlier stays open.
			dbCon.commit();
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());

		}
	}

	/**
	 * rollback the dbCon
	 * 
	 * @exception AppException
	 */
	public void rollback() throws AppException {
		try {
			dbCon.rollback();
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
			throw new AppException(ex.getMessage());
		}
	}
}
