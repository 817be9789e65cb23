/*
 * Tests BasicConnectionPool built from XmlIni sections written to a temporary folder, each
 * pointing at its own in-memory H2 database. It covers lending and returning, password decryption,
 * a blocked borrower that is woken by a return or fails after the wait time, emptying, and
 * DBCfgFormat's key check. Pools go through the pool helper so the @After method unbinds and
 * empties them. The registry loggers are bound once per class, and only those bound here are
 * unbound.
 */
package com.pelritix.baselib.database;

import static org.junit.Assert.*;

import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicConnectionPoolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> boundLoggers;
    private final List<String> pools = new ArrayList<String>();

    @BeforeClass
    public static void bindLoggers() {
        boundLoggers = TestPools.bindLoggers();
    }

    @AfterClass
    public static void unbindLoggers() {
        TestPools.unbind(boundLoggers);
    }

    @After
    public void dropPools() {
        // Runs even after a failed test, so no open H2 connection or registry entry leaks into the
        // next one.
        for (String name : pools) {
            TestPools.dropPool(name);
        }
    }

    private BasicConnectionPool pool(String name, String fields) throws Exception {
        // The name is recorded before binding, so cleanup also covers a name whose bind failed;
        // dropPool then finds no pool and just unbinds the name.
        pools.add(name);
        return TestPools.bindPool(TestPools.writeIni(tmp.getRoot(), name, fields), name);
    }

    /** DBCfgFormat's hex form: each char shifted by (index ^ 1), upper-case hex bytes split by '-'. */
    private static String encrypt(String plain) {
        StringBuilder sb = new StringBuilder();
        // Example: for "ab", index 0 gives 'a'+1 = 0x62 and index 1 gives 'b'+0 = 0x62, so the
        // result is "62-62".
        for (int i = 0; i < plain.length(); i++) {
            sb.append(i == 0 ? "" : "-").append(String.format("%02X", plain.charAt(i) + (i ^ 1)));
        }
        return sb.toString();
    }

    /**
     * The pool starts with 1 connection and allows 2 at most, so the second loan creates a
     * connection. A double return must count only once, and the connection returned last is
     * expected to be lent first.
     */
    @Test
    public void poolFromConfigLendsAndReturnsConnections() throws Exception {
        BasicConnectionPool pool = pool("dbpool.DBMON_LEND",
                TestPools.fields(TestPools.h2Url(), "pw", false, 1000, 1, 2) + "<encoding>ISO-8859-1</encoding>");
        assertEquals(1, pool.getFreeConnectionCounter());
        Connection first = pool.getConnection();
        Connection second = pool.getConnection();
        assertNotSame(first, second);
        assertEquals(0, pool.getFreeConnectionCounter());
        pool.returnConnection(first);
        pool.returnConnection(second);
        pool.returnConnection(second);
        assertEquals(2, pool.getFreeConnectionCounter());
        assertSame(second, pool.getConnection());
    }

    @Test
    public void encryptedPasswordIsDecrypted() throws Exception {
        String url = TestPools.h2Url();
        // This first connection sets the password on the new H2 database, which DB_CLOSE_DELAY=-1
        // keeps alive; the pool can connect only if it decrypts the hex value to the same text.
        Connection owner = DriverManager.getConnection(url, "sa", "s3cret");
        try {
            XmlIni ini = TestPools.writeIni(tmp.getRoot(), "dbpool.DBMON_ENC",
                    TestPools.fields(url, encrypt("s3cret"), true, 1000, 1, 1));
            pools.add("dbpool.DBMON_ENC");
            BasicConnectionPool pool = TestPools.bindPool(ini, "dbpool.DBMON_ENC");
            // After binding, the section itself holds the plain password and encrypted=false, and
            // with no encoding field the pool reports ISO-8859-1.
            XmlIniSection section = ini.getSection("dbpool.DBMON_ENC");
            assertEquals("s3cret", section.getFieldValue("password"));
            assertEquals("false", section.getFieldValue("encrypted"));
            assertEquals("ISO-8859-1", pool.getDBEncoding());
            assertFalse(pool.getConnection().isClosed());
        } finally {
            owner.close();
        }
    }

    @Test
    public void waitingBorrowerGetsConnectionReturnedMeanwhile() throws Exception {
        final BasicConnectionPool pool = pool("dbpool.DBMON_WAIT", TestPools.fields(TestPools.h2Url(), "pw", false, 20000, 1, 1));
        Connection lent = pool.getConnection();
        // Holds either the connection or the SQLException, so a failure inside the thread shows up
        // in the final assertSame.
        final AtomicReference<Object> got = new AtomicReference<Object>();
        Thread borrower = new Thread(new Runnable() {
            public void run() {
                try {
                    got.set(pool.getConnection());
                } catch (SQLException e) {
                    got.set(e);
                }
            }
        });
        borrower.start();
        long deadline = System.currentTimeMillis() + 10000;
        // The connection is returned only once the borrower is waiting; otherwise the borrower
        // would just take a free connection and the wake-up would go untested. The 10 s cap stops
        // a broken pool from hanging the test.
        while (borrower.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        assertEquals(Thread.State.TIMED_WAITING, borrower.getState());
        pool.returnConnection(lent);
        borrower.join(10000);
        assertFalse(borrower.isAlive());
        assertSame(lent, got.get());
    }

    @Test
    public void borrowerFailsAfterWaitTimeWhenNoneReturns() throws Exception {
        BasicConnectionPool pool = pool("dbpool.DBMON_TIMEOUT", TestPools.fields(TestPools.h2Url(), "pw", false, 300, 1, 1));
        pool.getConnection();
        long start = System.currentTimeMillis();
        try {
            pool.getConnection();
            fail("second borrower got a connection");
        } catch (SQLException e) {
            assertEquals("DBPool is empty!", e.getMessage());
        }
        // The failed borrow should take about connWaitTime of 300 ms; the 250 ms bound leaves room
        // for clock granularity.
        assertTrue(System.currentTimeMillis() - start >= 250);
    }

    @Test
    public void connectionReturnedAfterPoolEmptiedIsClosed() throws Exception {
        BasicConnectionPool pool = pool("dbpool.DBMON_EMPTIED", TestPools.fields(TestPools.h2Url(), "pw", false, 1000, 1, 1));
        Connection lent = pool.getConnection();
        // After emptyPool, a connection from an earlier loan is closed when returned instead of
        // being kept.
        pool.emptyPool();
        pool.returnConnection(lent);
        assertTrue(lent.isClosed());
    }

    @Test
    public void configWithMissingKeyIsRefused() throws Exception {
        String full = TestPools.fields(TestPools.h2Url(), "pw", false, 300, 1, 1);
        assertTrue(DBCfgFormat.checkFormat(TestPools.writeIni(tmp.getRoot(), "dbpool.DBMON_OK", full)));
        // Dropping only the user element makes checkFormat refuse fields that it accepts with the
        // element present.
        XmlIni missing = TestPools.writeIni(tmp.getRoot(), "dbpool.DBMON_BAD", full.replace("<user>sa</user>", ""));
        assertFalse(DBCfgFormat.checkFormat(missing));
    }
}
