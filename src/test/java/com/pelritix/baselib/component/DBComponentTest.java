/*
 * Runs DBComponent and PreparedDBComponent against an H2 database that TestPools binds as a named
 * pool. It covers typed parameters and reads, commit and rollback, cleanup of a pending batch on
 * close, and the error for an unknown pool. The pool and its loggers are bound once for the class
 * and unbound afterwards; each test closes its own components.
 */
package com.pelritix.baselib.component;

import static org.junit.Assert.*;

import com.pelritix.baselib.database.DBConnection;
import com.pelritix.baselib.database.DBResultSet;
import com.pelritix.baselib.database.TestPools;
import com.pelritix.baselib.exception.AppException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Statement;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBComponentTest {

    private static final String POOL = "dbpool.DBMON_SQL";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> boundLoggers;

    @BeforeClass
    public static void bindPool() throws Exception {
        // The list is kept so that dropPool can unbind exactly the loggers bound here.
        boundLoggers = TestPools.bindLoggers();
        // no <encoding>: DBCfgFormat defaults it, and getString must work with it
        TestPools.bindPool(TestPools.writeIni(tmp.getRoot(), POOL, TestPools.fields(TestPools.h2Url(), "pw", false, 1000, 1, 3)), POOL);
    }

    @AfterClass
    public static void dropPool() {
        TestPools.dropPool(POOL);
        TestPools.unbind(boundLoggers);
    }

    /**
     * Runs a statement without parameters through prepare and executeUpdate, as used for DDL and
     * fixed inserts.
     */
    private static void run(PreparedDBComponent db, String sql) throws AppException {
        db.prepare(sql);
        db.executeUpdate();
    }

    private static int count(PreparedDBComponent db, String table) throws Exception {
        db.prepare("SELECT COUNT(*) FROM " + table);
        DBResultSet rs = db.executeQuery();
        assertTrue(rs.next());
        int n = rs.getInt(1);
        // The result set is closed before returning, so no cursor stays open on the component.
        rs.close();
        return n;
    }

    @Test
    public void createInsertSelectUpdate() throws Exception {
        PreparedDBComponent db = new PreparedDBComponent(POOL);
        try {
            // Each test uses its own table name, and no table is dropped.
            run(db, "CREATE TABLE ACCT (ID INT PRIMARY KEY, NAME VARCHAR(20), BAL DECIMAL(10,2), CNT BIGINT, RATE DOUBLE, OPENED DATE)");
            db.prepare("INSERT INTO ACCT VALUES (?, ?, ?, ?, ?, ?)");
            db.setInt(1, 7);
            db.setString(2, " alice ");
            db.setBigDecimal(3, new BigDecimal("12.50"));
            // 5000000000 is beyond the int range, so this checks that setLong and BIGINT carry
            // 64-bit values.
            db.setLong(4, 5000000000L);
            db.setDouble(5, 0.25);
            db.setDate(6, Date.valueOf("2024-02-29"));
            assertEquals(1, db.executeUpdate());

            db.prepare("SELECT * FROM ACCT WHERE ID = ?");
            db.setInt(1, 7);
            DBResultSet rs = db.executeQuery();
            assertTrue(rs.next());
            // " alice " comes back as "alice", so the surrounding spaces are trimmed on the way in
            // or on the way out.
            assertEquals("alice", rs.getString("NAME"));
            // BigDecimal.equals compares scale, so the value must come back as 12.50 with two
            // decimals, not 12.5.
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("BAL"));
            assertEquals(5000000000L, rs.getLong("CNT"));
            assertEquals(0.25, rs.getDouble("RATE"), 0.0);
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate("OPENED"));
            assertFalse(rs.next());
            rs.close();

            db.prepare("UPDATE ACCT SET NAME = ? WHERE ID = ?");
            db.setString(1, "bob");
            db.setInt(2, 7);
            assertEquals(1, db.executeUpdate());
            db.prepare("SELECT NAME FROM ACCT");
            rs = db.executeQuery();
            assertTrue(rs.next());
            assertEquals("bob", rs.getString(1));
            rs.close();
        } finally {
            db.close();
        }
    }

    @Test
    public void transactionCommittedAndCancelled() throws Exception {
        PreparedDBComponent db = new PreparedDBComponent(POOL);
        try {
            run(db, "CREATE TABLE TX (ID INT)");
            db.beginTransaction();
            run(db, "INSERT INTO TX VALUES (1)");
            db.endTransaction();
            db.beginTransaction();
            run(db, "INSERT INTO TX VALUES (2)");
            // The same component sees its own uncommitted row, giving a count of 2.
            assertEquals(2, count(db, "TX"));
            db.cancelTransaction();
            // cancelTransaction rolls back only row 2; row 1 was already committed by
            // endTransaction.
            assertEquals(1, count(db, "TX"));
        } finally {
            db.close();
        }
        PreparedDBComponent other = new PreparedDBComponent(POOL);
        try {
            // A separate component on the same pool also sees 1, so the commit is visible outside
            // the first component.
            assertEquals(1, count(other, "TX"));
        } finally {
            other.close();
        }
    }

    @Test
    public void closeClosesBatchNotExecuted() throws Exception {
        DBComponent db = new DBComponent(POOL);
        // addBatch only queues the statement; it is never executed here, so the table is never
        // created.
        db.dbCon.addBatch("CREATE TABLE BATCHED (ID INT)");
        Field field = DBConnection.class.getDeclaredField("batchStatement");
        field.setAccessible(true);
        // The batch Statement is private in DBConnection, so it is read by reflection to check its
        // state after close.
        Statement batch = (Statement) field.get(db.dbCon);
        db.close();
        assertTrue(batch.isClosed());
    }

    @Test
    public void unknownPoolRaisesFRBL008() {
        try {
            new DBComponent("dbpool.DBMON_NO_SUCH_POOL");
            fail("no exception");
        } catch (AppException e) {
            // The message is "FRBL008", a space, then the pool name.
            assertEquals("FRBL008 dbpool.DBMON_NO_SUCH_POOL", e.getMessage());
        }
    }
}
