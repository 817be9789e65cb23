/*
 * Runs baselib end to end in a single main method, with each numbered console line marking one
 * finished stage. It registers the loggers and a connection pool in the shared ServiceRegistry
 * before building the database component, the task schedule and the packets. One real-time monitor
 * records a node after each stage. The program then stops the schedule, empties the pool and
 * exits.
 */
package example;

import com.pelritix.baselib.comPkg.ComPackage;
import com.pelritix.baselib.comPkg.DataPackage;
import com.pelritix.baselib.comPkg.ServicePackage;
import com.pelritix.baselib.component.PreparedDBComponent;
import com.pelritix.baselib.database.BasicConnectionPool;
import com.pelritix.baselib.database.DBCfgFormat;
import com.pelritix.baselib.database.DBResultSet;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.monitor.Monitor;
import com.pelritix.baselib.monitor.MonitorManager;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.task.TaskSchedule;
import com.pelritix.baselib.task.TaskThd;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.io.File;

/**
 * Starts baselib the way a service does: the caller binds the loggers and the pool,
 * then uses the database, the task schedule, a monitor and the packet classes.
 * Run from the repository root with the folder of the settings as argument (see README.md).
 */
public class Example {

    /** The task class named in SYSDATA/Task.xml: prints when the schedule runs it. */
    public static class PrintTask extends TaskThd {
        /**
         * Prints the current thread's name, so the output shows which schedule thread ran the
         * task.
         */
        public void run() {
            System.out.println("task: running (" + Thread.currentThread().getName() + ")");
        }
    }

    public static void main(String[] args) throws Exception {
        // The path is made absolute because it is later joined with File.separator and passed to
        // MonitorManager and TaskSchedule as a root folder.
        String root = new File(args.length > 0 ? args[0] : "example").getAbsolutePath();
        ServiceRegistry registry = ServiceRegistry.getInstance();

        String[] loggers = {"logger.FrameLog", "logger.BusinessLog", "logger.DAO", "logger.MonitorLog"};
        for (String name : loggers) {
            registry.bind(name, new CustomLogger(name));
        }
        System.out.println("1. loggers bound: " + String.join(", ", loggers));

        XmlIni ini = XmlDocument.loadXmlIni(root + File.separator + "dbpool.xml");
        // An invalid file stops startup here, before any pool is created from its section.
        if (!DBCfgFormat.checkFormat(ini)) {
            throw new IllegalStateException("dbpool.xml is not valid");
        }
        XmlIniSection section = ini.getSection("dbpool.BASICPOOL");
        // The pool is bound under the same name as its section. PreparedDBComponent takes no pool
        // argument, so the pool must already be in the registry when the component is built.
        BasicConnectionPool pool = new BasicConnectionPool("dbpool.BASICPOOL", section);
        registry.bind("dbpool.BASICPOOL", pool);
        System.out.println("2. pool dbpool.BASICPOOL bound, free connections: " + pool.getFreeConnectionCounter());

        MonitorManager monitors = new MonitorManager(root);
        Monitor monitor = monitors.getRealTimeMonitor("example");
        monitor.addNode(Example.class, "start");

        PreparedDBComponent db = new PreparedDBComponent();
        db.prepare("CREATE TABLE ACCOUNT (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        db.executeUpdate();
        // One prepared INSERT is reused: both parameters are set again before each executeUpdate,
        // which adds rows 1 alice and 2 bob.
        db.prepare("INSERT INTO ACCOUNT (ID, NAME) VALUES (?, ?)");
        db.setInt(1, 1);
        db.setString(2, "alice");
        db.executeUpdate();
        db.setInt(1, 2);
        db.setString(2, "bob");
        db.executeUpdate();
        db.prepare("SELECT ID, NAME FROM ACCOUNT ORDER BY ID");
        DBResultSet rs = db.executeQuery();
        while (rs.next()) {
            System.out.println("3. row: " + rs.getInt("ID") + " " + rs.getString("NAME"));
        }
        // The result set is closed before the component that produced it.
        rs.close();
        db.close();
        monitor.addNode(Example.class, "database");

        TaskSchedule schedule = TaskSchedule.getInstance();
        schedule.init(root);
        schedule.start();
        System.out.println("4. task schedule started; waiting 25 s");
        // The main thread sleeps 25 seconds so the schedule threads have time to run PrintTask.
        Thread.sleep(25 * 1000);
        monitor.addNode(Example.class, "tasks");

        String key = "0123456789abcdefghijklmn";
        StringBuilder body = new StringBuilder("<stream>");
        // The body starts at 8 chars and grows 25 at a time until it reaches 31744. That takes
        // 1270 appends, giving 31758 chars, or 31767 after the closing tag.
        while (body.length() < 31 * 1024) {
            body.append("<TXCODE>TRANSFER</TXCODE>");
        }
        body.append("</stream>");
        ServicePackage service = new ServicePackage();
        service.setServiceId("SVC00001");
        service.setChannelId(3);
        service.setUserId("user01");
        service.setService(body.toString());
        ComPackage frame = new ComPackage();
        frame.setSubpkgId("PKG00001");
        // The service text becomes a DataPackage, and that package's string becomes the frame's
        // sub-package body.
        frame.setSubpkgBody(new DataPackage(4, 1, service.toString(), key).toString());
        String wire = frame.toString();

        // Unpacks in reverse order: wire to ComPackage, sub-package data to DataPackage, then its
        // data to ServicePackage.
        DataPackage data = new DataPackage(new ComPackage(wire).getSubpkgData(), key);
        ServicePackage back = new ServicePackage(data.getData());
        System.out.println("5. packet: " + body.length() + " chars sent as " + wire.length()
                + " bytes (compress " + data.getCompressFlag() + ", crypt " + data.getCryptFlag()
                + "), parsed back: " + back.getServiceId() + " " + back.getUserId()
                + " same body " + body.toString().equals(back.getService()));
        monitor.addNode(Example.class, "packet");
        monitor.finish();

        // The schedule threads are stopped before the pool is emptied. System.exit then ends the
        // JVM even if other threads are still alive.
        schedule.stopThread();
        pool.emptyPool();
        System.out.println("6. schedule stopped, pool emptied");
        System.exit(0);
    }
}
