/*
 * Checks MonitorManager reading a Monitor.xml under a temporary root. A switched-on real-time
 * monitor writes one XML list of its nodes to the MonitorLog logger, while a switched-off one
 * writes nothing. A timer monitor with SysInfoNode reports JVM memory and the free connections of
 * bound pools. setUp points logger.MonitorLog at a CustomLogger whose log4j logger carries a
 * capturing appender, so each written message becomes one entry in lines.
 */
package com.pelritix.baselib.monitor;

import static org.junit.Assert.*;

import com.pelritix.baselib.database.TestPools;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MonitorTest {

    private static final String LOG_NAME = "test.dbmon.MonitorLog.capture";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> lines = new ArrayList<String>();
    private final AppenderSkeleton capture = new AppenderSkeleton() {
        protected void append(LoggingEvent event) {
            lines.add(event.getRenderedMessage());
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    };
    private Object previousMonitorLog;
    private List<String> boundLoggers;
    private MonitorManager manager;

    @Before
    public void setUp() throws Exception {
        boundLoggers = TestPools.bindLoggers();
        // Kept so tearDown can restore it; if bindLoggers had just bound this key, the later
        // unbind removes it again.
        previousMonitorLog = ServiceRegistry.getInstance().lookup("logger.MonitorLog");
        ServiceRegistry.getInstance().rebind("logger.MonitorLog", new CustomLogger(LOG_NAME));
        Logger.getLogger(LOG_NAME).addAppender(capture);
        File dir = tmp.newFolder("MONITOR");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ini>\n"
                + "<section name=\"payOn\"><switch>ON</switch><class>com.pelritix.baselib.monitor.TimeNode</class></section>\n"
                + "<section name=\"payOff\"><switch>OFF</switch><class>com.pelritix.baselib.monitor.TimeNode</class></section>\n"
                + "<section name=\"sysInfo\"><switch>ON</switch><class>com.pelritix.baselib.monitor.SysInfoNode</class></section>\n"
                + "</ini>\n";
        Files.write(new File(dir, "Monitor.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // The manager is given the root folder, and Monitor.xml sits in its MONITOR subfolder.
        manager = new MonitorManager(tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        Logger.getLogger(LOG_NAME).removeAppender(capture);
        // Restoring must come before the unbind: in the other order, a logger bound by bindLoggers
        // would be put back after being removed and left in the registry.
        ServiceRegistry.getInstance().rebind("logger.MonitorLog", previousMonitorLog);
        TestPools.unbind(boundLoggers);
    }

    @Test
    public void onMonitorWritesItsNodesAndOffMonitorNothing() {
        Monitor on = manager.getRealTimeMonitor("payOn");
        on.addNode(MonitorTest.class, "parse");
        on.addNode(String.class, "reply");
        on.finish();
        // finish writes a single message holding all nodes. The message is a list named after the
        // section, with one row per node and the class as its position; the first row's usetime is
        // expected to read 0ms.
        assertEquals(1, lines.size());
        XmlList list = XmlDocument.parseXmlList(lines.get(0));
        assertEquals("payOn", list.getListName());
        assertEquals(2, list.size());
        XmlRow first = list.getRow(0);
        assertEquals("parse", first.getName());
        assertEquals(MonitorTest.class.getName(), first.getFieldValue("position"));
        assertEquals("0ms", first.getFieldValue("usetime"));
        assertEquals("reply", list.getRow(1).getName());
        assertEquals("java.lang.String", list.getRow(1).getFieldValue("position"));

        Monitor off = manager.getRealTimeMonitor("payOff");
        off.addNode(MonitorTest.class, "parse");
        off.finish();
        // payOff is switched OFF, so its finish adds no line.
        assertEquals(1, lines.size());
    }

    @Test
    public void sysInfoNodeReportsBoundPool() throws Exception {
        String pool = "dbpool.DBMON_MON";
        // The pool starts with 2 connections and allows 3 at most, so the reported free count
        // should be 2.
        TestPools.bindPool(TestPools.writeIni(tmp.getRoot(), pool, TestPools.fields(TestPools.h2Url(), "pw", false, 1000, 2, 3)), pool);
        try {
            Monitor timer = manager.getTimerMonitor("sysInfo");
            timer.addNode(MonitorTest.class, "sys");
            // Handing the timer monitor back is what writes the line; the pool is dropped
            // afterwards, once the report is already captured.
            manager.returnTimerMonitor("sysInfo", timer);
        } finally {
            TestPools.dropPool(pool);
        }
        assertEquals(1, lines.size());
        XmlRow row = XmlDocument.parseXmlList(lines.get(0)).getRow(0);
        assertEquals("2", row.getFieldValue("DBPOOL_" + pool + "_FREE"));
        assertTrue(row.getFieldValue("TOTAL_JVM").endsWith("KB"));
        // The field name is DBPOOL_ plus the pool's registry name plus _FREE, and the memory
        // values carry a KB suffix.
        assertTrue(row.getFieldValue("USED_JVM").endsWith("KB"));
    }
}
