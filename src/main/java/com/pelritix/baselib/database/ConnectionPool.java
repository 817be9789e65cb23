package com.pelritix.baselib.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库连接池接口，所有数据库连接池类都要实现该接口<br>
 */
public interface ConnectionPool
{
    /**
     * 获取连接
     * @return 连接池管理的数据库连接
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException;

    /**
     * 归还一个连接
     * @param conn 数据库连接
     * @throws SQLException
     */
    public void returnConnection(Connection conn) throws SQLException;

    /**
     * 关闭所有连接，清空连接池
     */
    public void emptyPool();
}
