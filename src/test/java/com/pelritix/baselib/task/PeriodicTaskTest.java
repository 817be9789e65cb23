/*
 * Checks how PeriodicTask computes its next run for day, week, month and year periods. Each test
 * builds a task set for 08:30 from an inline section and checks the first run that init chose
 * relative to now. It then writes a fixed past date into the private lNextExecTime field and calls
 * checkTask repeatedly, reading back each next run.
 */
package com.pelritix.baselib.task;

import static org.junit.Assert.*;

import com.pelritix.baselib.database.TestPools;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PeriodicTaskTest {

    static List<String> boundLoggers;

    /** Test job doing nothing. */
    public static class NoopThd extends TaskThd {
        public void run() {
        }
    }

    @BeforeClass
    public static void bindLogger() {
        boundLoggers = TestPools.bindLoggers();
    }

    @AfterClass
    public static void unbindLogger() {
        TestPools.unbind(boundLoggers);
    }

    private static PeriodicTask task(String fields) throws Exception {
        // Every section carries the no-op job class, type periodic and execution time 083000; only
        // the period fields vary.
        XmlIniSection sec = (XmlIniSection) XmlDocument.parseXmlIni("<ini><section name=\"p\"><class>"
                + NoopThd.class.getName() + "</class><tasktype>periodic</tasktype>"
                + "<excutetime>083000</excutetime>" + fields + "</section></ini>").listSection().get(0);
        PeriodicTask task = new PeriodicTask();
        task.init(sec, "root");
        return task;
    }

    private static Field nextField() throws Exception {
        Field f = PeriodicTask.class.getDeclaredField("lNextExecTime");
        f.setAccessible(true);
        return f;
    }

    private static long at(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the milliseconds, so these values compare equal to computed times; month
        // is 1-based here, while Calendar's is 0-based.
        cal.clear();
        cal.set(year, month - 1, day, 8, 30, 0);
        return cal.getTimeInMillis();
    }

    /** First run from init: not in the past, at most maxDays away, at 08:30. */
    private static Calendar firstRun(PeriodicTask task, int maxDays) throws Exception {
        long now = System.currentTimeMillis();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(nextField().getLong(task));
        Calendar limit = Calendar.getInstance();
        limit.setTimeInMillis(now);
        limit.add(Calendar.DAY_OF_MONTH, maxDays);
        // One minute of slack below now tolerates the time taken between init and this check.
        assertTrue(next.getTimeInMillis() >= now - 60000 && !next.after(limit));
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        return next;
    }

    /** Sets the next run into the past, lets the task run and returns the following next run. */
    private static long[] runFrom(PeriodicTask task, long start, int runs) throws Exception {
        // A next-run time in the past makes each checkTask treat the task as due, start the job
        // and advance by one period.
        nextField().setLong(task, start);
        long[] next = new long[runs];
        for (int i = 0; i < runs; i++) {
            task.checkTask();
            next[i] = nextField().getLong(task);
        }
        // Stops the pool's job threads so the no-op runs do not outlive the test.
        task.taskPool.shutdown();
        assertTrue(task.isAvailable());
        return next;
    }

    @Test
    public void dailyRunsNextDay() throws Exception {
        PeriodicTask task = task("<periodtype>day</periodtype>");
        firstRun(task, 1);
        // 2025 is not a leap year, so the day after 28 February is 1 March.
        assertArrayEquals(new long[] { at(2025, 3, 1), at(2025, 3, 2) }, runFrom(task, at(2025, 2, 28), 2));
    }

    @Test
    public void weeklyRunsSameWeekdayNextWeek() throws Exception {
        PeriodicTask task = task("<periodtype>week</periodtype><excuteweek>4</excuteweek>");
        // excuteweek 4 equals Calendar.WEDNESDAY; 1 January 2025 is a Wednesday, so the next run
        // is 8 January.
        assertEquals(Calendar.WEDNESDAY, firstRun(task, 7).get(Calendar.DAY_OF_WEEK));
        assertArrayEquals(new long[] { at(2025, 1, 8) }, runFrom(task, at(2025, 1, 1), 1));
    }

    @Test
    public void monthlyDay31KeepsDayAfterFebruary() throws Exception {
        PeriodicTask task = task("<periodtype>month</periodtype><excuteday>31</excuteday>");
        Calendar first = firstRun(task, 31);
        // In a month shorter than 31 days the first run falls on its last day. After February's 28
        // the day 31 returns in March and May, while April is clamped to 30.
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), first.get(Calendar.DAY_OF_MONTH));
        assertArrayEquals(new long[] { at(2025, 2, 28), at(2025, 3, 31), at(2025, 4, 30), at(2025, 5, 31) },
                runFrom(task, at(2025, 1, 31), 4));
    }

    @Test
    public void yearly29FebruaryComesBackInLeapYear() throws Exception {
        PeriodicTask task = task("<periodtype>year</periodtype><excutedate>0229</excutedate>");
        Calendar first = firstRun(task, 366);
        assertEquals(Calendar.FEBRUARY, first.get(Calendar.MONTH));
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), first.get(Calendar.DAY_OF_MONTH));
        // From 29 February 2020 the runs fall on 28 February until the leap year 2024, where the
        // 29th comes back.
        assertArrayEquals(new long[] { at(2021, 2, 28), at(2022, 2, 28), at(2023, 2, 28), at(2024, 2, 29) },
                runFrom(task, at(2020, 2, 29), 4));
    }
}
