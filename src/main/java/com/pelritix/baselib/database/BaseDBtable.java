package com.pelritix.baselib.database;

import java.sql.SQLException;
import java.util.Collection;

/**
 * 数据库表的基类<br>
 */
public abstract class BaseDBtable
{
    /**
     * 是否新连接
     */
    public boolean bNewDBConn = false;

    /**
     * 缓存大小
     */
    public final static int DAO_SQLBUF_LEN = 1800;

    /**
     * 数据库连接
     */
    protected DBConnection dbConnection = null;

    /**
     * 表名称
     */
    protected String tableName = "";

    /**
     * 向表中插入一条记录
     *
     * @param vb ValueBean对象
     * @return 插入结果
     * @throws SQLException 数据库操作时的异常
     */
    public abstract int insert(BaseValueBean vb) throws SQLException;

    /**
     * 更新表中的一条记录
     *
     * @param vb ValueBean对象
     * @return 更新结果
     * @throws SQLException 数据库操作时的异常
     */
    public abstract int update(BaseValueBean vb) throws SQLException;

    /**
     * 删除表中的一条记录
     *
     * @param vb ValueBean对象
     * @throws SQLException 数据库操作时的异常
     */
    public abstract int delete(BaseValueBean vb) throws SQLException;

    /**
     * 删除所有符合SQL条件的记录
     *
     * @param vb ValueBean对象
     * @return 影响的记录数
     * @throws SQLException 数据库操作时的异常
     */
    public abstract int deletes(BaseValueBean vb) throws SQLException;

    /**
     * 查找表中全部的记录
     *
     * @return Collection of ValueBean
     * @throws SQLException 数据库操作时的异常
     */
    public abstract Collection selectAll() throws SQLException;

    /**
     * 查找表中所有符合SQL条件的记录
     *
     * @param vb ValueBean对象
     * @return Collection of ValueBean
     * @throws SQLException 数据库操作时的异常
     */
    public abstract Collection select(BaseValueBean vb) throws SQLException;

    /**
     * 按主键查找表中的一条记录
     *
     * @param vb ValueBean对象
     * @return ValueBean
     * @throws SQLException 数据库操作时的异常
     */
    public abstract BaseValueBean selectByPK(BaseValueBean vb) throws SQLException;

}
