/*
 * Checks TaskSchedule and the task classes against config files written under a temporary sysRoot.
 * SYSDATA/Task.xml lists the task sections, SYSDATA/TaskType.xml maps each tasktype to its task
 * class, and job configFile names resolve inside SYSDATA/TASKS. One test runs the schedule thread
 * until the startup and period jobs report, one shows that a forbid time keeps a job from running,
 * and one checks the error code each bad section raises from init.
 */
package com.pelritix.baselib.task;

import static org.junit.Assert.*;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.database.TestPools;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskScheduleTest {

    static List<String> boundLoggers;

    /** Test job: records the config file it was handed. */
    public static class RecordingThd extends TaskThd {
        /**
         * Static, so it is shared by the RecordingThd instances the schedule creates, which the
         * test never sees; a blocking queue lets the test wait for them.
         */
        static final LinkedBlockingQueue<String> RAN = new LinkedBlockingQueue<String>();

        public void run() {
            RAN.add(cfgFilePath);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void bindLogger() {
        boundLoggers = TestPools.bindLoggers();
    }

    @AfterClass
    public static void unbindLogger() {
        TestPools.unbind(boundLoggers);
    }

    /** Writes SYSDATA/Task.xml (the given sections) and SYSDATA/TaskType.xml; returns the sysRoot. */
    private String sysRoot(String sections) throws Exception {
        // Each test gets a fresh temporary folder, so this folder name does not collide between
        // tests.
        File sysData = tmp.newFolder("SYSDATA");
        new File(sysData, "TASKS").mkdir();
        Files.write(new File(sysData, "Task.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ini>\n" + sections + "</ini>\n")
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(sysData, "TaskType.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<property>\n"
                        + "  <startup>com.pelritix.baselib.task.StartupTask</startup>\n"
                        + "  <once>com.pelritix.baselib.task.OnceTask</once>\n"
                        + "  <period>com.pelritix.baselib.task.PeriodTask</period>\n"
                        + "  <periodic>com.pelritix.baselib.task.PeriodicTask</periodic>\n"
                        + "</property>\n").getBytes(StandardCharsets.UTF_8));
        return tmp.getRoot().getAbsolutePath();
    }

    private static String section(String name, String type, String fields) {
        return "  <section name=\"" + name + "\">\n    <class>" + RecordingThd.class.getName()
                + "</class>\n    <tasktype>" + type + "</tasktype>\n" + fields + "  </section>\n";
    }

    @Test
    public void startupAndPeriodTasksRunTheirThreadWithItsConfigFile() throws Exception {
        String root = sysRoot(section("startupJob", "startup", "    <configFile>startup.xml</configFile>\n")
                + section("periodJob", "period",
                        "    <period>3600</period>\n    <configFile>period.xml</configFile>\n"));
        TaskSchedule schedule = TaskSchedule.getInstance();
        schedule.init(root);
        schedule.start();
        Set<String> ran = new HashSet<String>();
        try {
            for (int i = 0; i < 2; i++) {
                // The two jobs run on other threads in no fixed order, so results go into a set,
                // with up to 10 s of waiting for each.
                String cfg = RecordingThd.RAN.poll(10, TimeUnit.SECONDS);
                assertNotNull("task thread did not run", cfg);
                ran.add(cfg);
            }
        } finally {
            // stopThread comes first, then interrupt to wake the schedule thread if it is
            // sleeping, then a bounded join.
            schedule.stopThread();
            schedule.interrupt();
            schedule.join(10000);
            // The schedule's tasks are reachable only through its private field; each task's pool
            // is shut down so no job thread outlives the test.
            java.lang.reflect.Field f = TaskSchedule.class.getDeclaredField("tasks");
            f.setAccessible(true);
            for (Object t : (List<?>) f.get(schedule)) {
                ((Task) t).taskPool.shutdown();
            }
        }
        assertFalse(schedule.isAlive());
        // cfgFilePath is expected to be the configFile value resolved under the root's
        // SYSDATA/TASKS folder.
        String tasks = root + File.separator + "SYSDATA" + File.separator + "TASKS" + File.separator;
        Set<String> expected = new HashSet<String>();
        expected.add(tasks + "startup.xml");
        expected.add(tasks + "period.xml");
        assertEquals(expected, ran);
    }

    @Test
    public void taskInsideItsForbidTimeDoesNotRun() throws Exception {
        // A forbid window of 000000-235959 covers the whole day, so checkTask falls inside it
        // whenever the test runs.
        String root = sysRoot(section("forbidden", "startup",
                "    <forbidtime>000000-235959</forbidtime>\n    <configFile>f.xml</configFile>\n"));
        XmlIniSection sec = (XmlIniSection) XmlDocument.loadXmlIni(
                root + "/SYSDATA/Task.xml").listSection().get(0);
        StartupTask task = new StartupTask();
        task.init(sec, root);
        task.checkTask();
        task.taskPool.shutdown();
        // No job thread was made, nothing was submitted to the pool, and the task reports itself
        // unavailable.
        assertNull(task.thdTask);
        assertEquals(0, task.taskPool.getTaskCount());
        assertFalse(task.isAvailable());
    }

    @Test
    public void sectionWithBadFieldIsRefusedWithItsError() throws Exception {
        // In order, the sections carry month 13 in begintime, hour 25 in forbidtime, an unknown
        // periodtype, weekday 9, and a month period with excuteday 1. Each section is paired with
        // its task class and expected code below.
        String root = sysRoot(section("badBegin", "once", "    <begintime>20251301000000</begintime>\n")
                + section("badForbid", "startup", "    <forbidtime>250000-010000</forbidtime>\n")
                + section("badType", "periodic",
                        "    <periodtype>hour</periodtype>\n    <excutetime>080000</excutetime>\n")
                + section("badWeek", "periodic", "    <periodtype>week</periodtype>\n"
                        + "    <excutetime>080000</excutetime>\n    <excuteweek>9</excuteweek>\n")
                + section("badDay", "periodic", "    <periodtype>month</periodtype>\n"
                        + "    <excutetime>080000</excutetime>\n    <excuteday>1</excuteday>\n"));
        List<?> secs = XmlDocument.loadXmlIni(root + "/SYSDATA/Task.xml").listSection();
        Task[] tasks = { new OnceTask(), new StartupTask(), new PeriodicTask(), new PeriodicTask(),
                new PeriodicTask() };
        String[] codes = { "FRBL017", "FRBL018", "FRBL011", "FRBL010", "FRBL013" };
        List<String> got = new ArrayList<String>();
        // An init that does not throw records "accepted", so a mismatch shows which section got
        // through; the exception message is expected to be the code alone.
        for (int i = 0; i < tasks.length; i++) {
            try {
                tasks[i].init((XmlIniSection) secs.get(i), root);
                got.add("accepted");
            } catch (AppException e) {
                got.add(e.getMessage());
            }
            // The pool is shut down only if init created one.
            if (tasks[i].taskPool != null) {
                tasks[i].taskPool.shutdown();
            }
        }
        assertEquals(java.util.Arrays.asList(codes), got);
    }
}
