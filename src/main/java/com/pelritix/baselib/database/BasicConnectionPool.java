/*
 * Keeps a bounded set of JDBC connections for one configured database. The constructor reads the
 * settings, loads the driver class and opens initCapacity connections onto a stack. getConnection
 * pops a live connection, or opens a new one while connCount is below maxCapacity; when the pool
 * is full it first waits once for a return. returnConnection pushes a connection back or closes
 * it. emptyPool closes the idle connections and leaves the pool null until resetPool builds a new
 * stack, and returnConnection detects such a change by comparing stack references.
 */
package com.pelritix.baselib.database;

import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Stack;

/**
 * 基本数据库连接池<br>
 */
public class BasicConnectionPool implements ConnectionPool
{
    /**
     * 数据库的URL
     */
    private String url = null;

    /**
     * 数据库的访问用户
     */
    private String user = null;

    /**
     * 数据库的访问密码
     */
    private String password = null;

    /**
     * 连接池的初始大小
     */
    private int initCapacity = 0;

    /**
     * 连接池的最大数量
     */
    private  int maxCapacity = 0;

    /**
     * 连接池将连接最大等待时间(单位为毫秒)
     */
    private long connWaitTime = 3000;

    /**
     * 连接池的名称
     */
    private String poolName = "";

    /**
     * 编码
     */
    private String encoding = "ISO-8859-1";

    /**
     * 当前已获取的连接对象的总数，包括正在使用的连接池的连接和已经被归还的连接
     */
    private int connCount = 0;

    /**
     * 连接池管理的连接栈，新的连接或被归还的连接放在栈顶，获取连接从栈顶获取
     */
    private Stack pool = null;

    private CustomLogger logger = null;

    /**
     * 构造函数
     * @param name 连接池名称
     * @param iniSectionConfig 数据库连接配置信息
     * @throws SQLException
     */
    public BasicConnectionPool(String name, XmlIniSection iniSectionConfig)
            throws SQLException
    {
        this.poolName = name;
        this.url = iniSectionConfig.getFieldValue("url");
        String dbDriver = iniSectionConfig.getFieldValue("driver");

        this.user = iniSectionConfig.getFieldValue("user");
        this.password = iniSectionConfig. getFieldValue("password");
        // parseInt is not caught here, so a missing or non-numeric connWaitTime, initCapacity or
        // maxCapacity aborts construction with NumberFormatException rather than SQLException.
        this.connWaitTime = Integer.parseInt(iniSectionConfig.getFieldValue("connWaitTime"));
        this.initCapacity = Integer.parseInt(iniSectionConfig.getFieldValue("initCapacity"));
        this.maxCapacity = Integer.parseInt(iniSectionConfig.getFieldValue("maxCapacity"));
        this.encoding = iniSectionConfig.getFieldValue("encoding");

        this.logger = (CustomLogger) ServiceRegistry.getInstance().lookup("logger.DAO");
        try
        {
            //registers a JDBC driver for the database program
            Class.forName(dbDriver);

        }
        catch (ClassNotFoundException ex)
        {
            logger.error("Failed to initialize the pool: " + ex.getMessage());
            // A missing driver class is reported as SQLException, the exception the constructor
            // declares.
            throw new SQLException("createConnectionPool failed. error:" + ex.getMessage());
        }

        // The initial connections are opened now, so construction fails if the database cannot be
        // reached.
        createConnectionPool();
    }

    /**
     * 实现ConnectionPool的getConnection方法，从连接池获取一个连接,多线程访问时实现同步<br>
     * 此连接用完后必须由调用者通过returnConnection方法归还给连接池
     *
     * @return 连接池管理的数据库连接
     * @throws SQLException 数据库异常
     */
    public synchronized Connection getConnection() throws SQLException
    {
        Connection conn = null;

        if (null == pool)
        {
            logger.error("DBPool is null!");
            throw new SQLException("DBPool is null!");
        }

        // Waiting uses the stack's monitor, which returnConnection also takes, so a returned
        // connection can wake a waiter; the lock on this stays held while waiting, so other
        // getConnection calls queue behind it.
        synchronized(pool)
        {
            // 如果栈空，并且当前的已获取连接总数达到了连接池最大数量，则等待一段
            // 时间，如果等待期间有其他连接归还会被唤醒
            if ((true == pool.empty()) && (this.connCount >= this.maxCapacity))
            {
                try
                {
                    // Waits at most connWaitTime, only once; whether woken or timed out, the code
                    // then tries the stack. Example: with maxCapacity 5, all 5 lent out and
                    // nothing returned within 3000 ms, the "DBPool is empty!" exception below
                    // follows.
                    pool.wait(connWaitTime);
                } catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    logger.error(e.getMessage());
                }
            }

            // 循环从栈顶获取连接，过滤已经被关闭的连接
            while (false == pool.empty())
            {

                // Connections that closed while idle are dropped and no longer counted, which
                // frees room to open a replacement.
                conn = (Connection) pool.pop();
                if (false == conn.isClosed())
                    break;

                // 被关闭的连接从已获取连接总数中减去
                this.connCount--;
            }

            // 没有可用的连接时，如果已达到连接池最大数量则获取失败；
            // 否则返回一个新的连接
            if ((null == conn) || (true == conn.isClosed()))
            {
                // The cap is checked against connCount, which counts lent and idle connections,
                // not just the stack size.
                if (this.connCount >= this.maxCapacity)
                {
                    logger.error("DBPool is empty!");
                    throw new SQLException("DBPool is empty!");
                }
                else
                {
                    // If url is null, getNewConnection returns null and this method returns that
                    // null.
                    conn = getNewConnection();
                }
            }

            return conn;
        }
    }

    /**
     * 返回连接池的名称
     *
     * @return 连接池的名称
     */
    public String getPoolName()
    {
        return poolName;
    }

    /**
     * 获取一个新的数据库连接<br>
     * 此连接用完后必须由调用者通过returnConnection方法归还给连接池
     * @return 连接池管理的数据库连接
     * @throws SQLException
     */
    public synchronized Connection getNewConnection() throws SQLException
    {
        // 如果未配置数据库连接URL，返回null
        if (null == url)
        {
            return null;
        }

        Connection conn = null;

        // The three-argument form is used only when both user and password are set; otherwise only
        // the URL is passed.
        if ((null != user) && (null != password))
            conn = DriverManager.getConnection(url, user, password);
        else
            conn = DriverManager.getConnection(url);

        if ((null == conn) || (true == conn.isClosed()))
        {
            throw new SQLException("DBPool get new connection failed.");
        }


        // connCount rises only after a live connection is obtained, so a failure leaves the count
        // unchanged. getConnection already holds the lock on this, so its nested call re-enters
        // the same lock.
        this.connCount++;

        return conn;
    }

    /**
     * 实现ConnectionPool的returnConnection方法，归还一个连接；如果已达到连接池最大数量，调用连接
     * 的close方法真正释放；多线程访问时实现同步
     *
     * @param conn 数据库连接
     */
    public void returnConnection(Connection conn) throws SQLException
    {
        // The stack reference is captured before locking, so a reset in between can be detected by
        // comparing it with pool again.
        Stack stack = pool;
        if (null != conn)
        {
            // 连接池已被清空时，直接关闭连接
            if (null == stack)
            {
                conn.close();
                return;
            }
            synchronized(stack)
            {
                // A connection already on the stack is ignored, so returning it twice does not add
                // it twice.
                if ((stack == pool) && (false == containsConnection(conn)))
                {
                    // 如果连接池连接数量没有达到最大数量，把连接放入栈顶
                    // 以便后继使用，然后唤醒等待连接的线程；否则关闭连接
                    if (pool.size() < maxCapacity)
                    {
                        // notify wakes one getConnection waiting on this stack; once the stack is
                        // at maxCapacity, returned connections are closed instead.
                        pool.push(conn);
                        pool.notify();
                    }
                    else
                        conn.close();
                }
                // 等待期间连接池已被清空或重建时，关闭连接
                else if (stack != pool)
                    conn.close();
            }
        }
    }

    /**
     * 实现ConnectionPool的emptyPool方法，关闭所有连接并将其从连接池中删除，之后连接池变为未初始化状态；
     * 多线程访问时实现同步
     */
    public synchronized void emptyPool()
    {
        // Only idle connections on the stack are closed; a connection lent out now is closed when
        // it is returned, because pool is then null or a different stack.
        logger.info("empty the basic pool!");
        if (null == pool)
            return;
        synchronized(pool)
        {
            // 循环关闭所有连接；某个连接关闭异常不影响下一个的关闭
            while ((null != pool) && (false == pool.empty()))
            {
                Connection conn = (Connection) pool.pop();
                try
                {
                    conn.close();
                    conn = null;
                }
                catch (SQLException e)
                {
                    logger.error(e.getMessage());
                }
            }

            // With pool null, getConnection throws "DBPool is null!" until resetPool builds a new
            // stack.
            pool = null;

            // 将已获取的连接总数置为0
            connCount = 0;
        }
    }

    /**
     * 重新初始化该连接池，该方法 多线程访问时实现同步
     * @throws SQLException
     */
    public synchronized void resetPool() throws SQLException
    {
        logger.info("reset the basic pool! " + this.poolName);
        // emptyPool runs first, so connCount restarts at 0 and counts only the new connections;
        // both calls run under the lock on this.
        emptyPool();
        createConnectionPool();
    }

    /**
     * 获得空闲连接数
     * @return int 空闲数
     */
    public int getFreeConnectionCounter()
    {
        // Valid only while a stack exists, that is, between construction or resetPool and the next
        // emptyPool.
        return this.pool.size();
    }

    /**
     * 获得编码格式
     * @return
     */
    public String getDBEncoding()
    {
        return this.encoding;
    }

    /**
     * 创建数据库连接池，并建立初始数量的连接
     * @throws SQLException
     */
    protected void createConnectionPool() throws SQLException
    {
        try{
            // A new Stack object each time is what lets returnConnection tell an old pool from the
            // current one.
            this.pool =  new Stack();
            Connection conn = null;
            logger.info("createConnectionPool! poolname:" + this.poolName);
            for (int i = 0; i < initCapacity; i++)
            {
                // Unlike getNewConnection, this always passes user and password.
                conn = DriverManager.getConnection(url, user, password);
                this.pool.push(conn);

                this.connCount++;
            }
        }

        catch (SQLException e1)
        {
            logger.error("Failed to initialize the pool: " + e1.getMessage());
            // Any failure, including one part way through the loop, is wrapped as SQLException;
            // connections opened before it stay on the new stack.
            throw new SQLException("createConnectionPool failed. error:" + e1.getMessage());
        }

        catch (Exception e2)
        {
            logger.error("Failed to initialize the pool: " + e2.getMessage());
            throw new SQLException("createConnectionPool failed. error:" + e2.getMessage());
        }
    }

    /**
     * 检测连接是否存在池中
     * @param conn
     * @return
     */
    private boolean containsConnection(Connection conn)
    {
        boolean bExist = false;
        int size = pool.size();
        for (int i=0; i<size;i++)
        {
            // Compares by identity, not equals, so only the same connection object counts as
            // present; the caller holds the stack's lock.
            if ( (Connection)pool.elementAt(i) == conn )
            {
                bExist = true;
                break;
            }
        }

        return bExist;
    }
}
