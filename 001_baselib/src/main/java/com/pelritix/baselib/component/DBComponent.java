package com.pelritix.baselib.component;

import com.pelritix.baselib.database.BasicConnectionPool;
import com.pelritix.baselib.database.DBConnection;
import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;

import java.sql.SQLException;

/**
 * ClassName: DBComponent
 *
 */
public class DBComponent extends Component{

    protected DBConnection dbCon;

    public DBComponent(String poolName)
        throws AppException {
        logger = (CustomLogger) ServiceRegistry.getInstance().
            lookup("logger.DAO");
        BasicConnectionPool basicPool = (BasicConnectionPool) ServiceRegistry.
            getInstance().lookup(poolName);
        if (null == basicPool) {
            throw new AppException("FRBL008 " + poolName);
        }
        try {
            this.dbCon = new DBConnection(basicPool);
            this.dbCon.setAutoCommit(true);
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }

    public void close() throws AppException {
        try {
            this.dbCon.close();
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }

    public void beginTransaction() throws AppException {
        try {
            this.dbCon.setAutoCommit(false);
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }

    public void endTransaction() throws AppException {
        try {
            this.dbCon.commit();
            this.dbCon.close();
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }

    public void cancelTransaction() throws AppException {
        try {
            this.dbCon.rollback();
            this.dbCon.close();
        }
        catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }

    public void commit() throws AppException {
        try {
            this.dbCon.commit();
        }
        catch (SQLException ex) {

            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }

    public void rollback() throws AppException {
        try {
            this.dbCon.rollback();
        }
        catch (SQLException ex) {

            logger.error(ex.getMessage(), ex);
            throw new AppException(ex.getMessage());
        }
    }
}
