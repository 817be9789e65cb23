/*
 * Runs one background thread that polls configured tasks every ten seconds. Tasks are queued by
 * init, which reads Task.xml and TaskType.xml under the SYSDATA folder of the system root. It
 * creates each section's task class by reflection and keeps only the tasks that report themselves
 * available after their own init. run then calls checkTask on each queued task in order, and each
 * task decides for itself whether it is due. Both stopThread and a failed init set the volatile
 * stop flag that ends the loop.
 */
package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;
import com.pelritix.baselib.xml.element.XmlProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务调度器
 */
public class TaskSchedule extends Thread {
    // 线程停止标志
    private volatile boolean stopped = false;

    // 任务队列
    private ArrayList tasks = new ArrayList(5);

    // 日志文件
    private CustomLogger logger = null;

    // 实例
    private static TaskSchedule instance = null;

    /**
     * 任务调度
     * 
     * @throws AppException
     */
    private TaskSchedule() throws AppException {
        super("TaskSchedule");
        // The registered object is cast to CustomLogger, so it must be of that type or
        // construction fails.
        logger = (CustomLogger) ServiceRegistry.getInstance().lookup("logger.BusinessLog");
    }

    /**
     * 创建一个任务调度器对象实例，该方法为Singleton模式所需
     * 
     * @return 任务调度器对象实例
     */
    public static TaskSchedule getInstance() throws AppException {
        // Created on the first call; later calls return the same instance.
        if (null == instance) {
            instance = new TaskSchedule();
        }
        return instance;
    }

    /**
     * 循环观察当前时间是否要执行某个任务
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        while (false == stopped) {
            // An interrupt only cuts the sleep short; the loop then rechecks the flag and keeps
            // polling.
            try {
                // The size is read once per pass, so a task added during a pass is first checked
                // on the next pass.
                int iSize = tasks.size();
                for (int i = 0; i < iSize; i++) {
                    Task task = (Task) tasks.get(i);

                    task.checkTask();
                }

                // 每10秒检查一次
                sleep(10 * 1000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 停止线程
     */
    public void stopThread() {
        // Takes effect only when the loop condition is next tested, after the current pass and its
        // sleep; the thread is not interrupted.
        this.stopped = true;
    }

    /**
     * 初始化：根据任务表和任务类别表配置信息生成任务实例
     * 
     * @param sysDataPath
     *            系统根路径
     * @throws AppException
     */
    public void init(String sysDataPath) throws AppException {

        // 当前系统根目录
        String sysRoot = sysDataPath;

        // sysRoot keeps the original root for task init, while sysDataPath becomes root/SYSDATA,
        // so a root of /app reads /app/SYSDATA/Task.xml.
        try {

            // 数据配置文件目录
            sysDataPath = new StringBuffer().append(sysDataPath).append(File.separator).append(
                    "SYSDATA").toString();

            logger.info("init tasks....");

            // 任务表配置文件
            String taskFile = new StringBuffer().append(sysDataPath).append(File.separator).append(
                    "Task.xml").toString();

            // 任务类别配置文件
            String taskTypeFile = new StringBuffer().append(sysDataPath).append(File.separator)
                    .append("TaskType.xml").toString();

            // 任务表配置信息
            XmlIni iniTasks = XmlDocument.loadXmlIni(taskFile);

            // 任务类别配置信息
            XmlProperty propTaskType = XmlDocument.loadXmlProperty(taskTypeFile);

            List taskList = iniTasks.listSection();

            // 在任务表中逐个寻找配置的任务
            for (int i = 0; i < taskList.size(); i++) {
                XmlIniSection secTask = (XmlIniSection) taskList.get(i);

                // 任务类别
                String taskType = secTask.getFieldValue("tasktype");

                Task task = null;

                try {
                    // The tasktype value is a key into TaskType.xml whose value names the task
                    // class, created through its no-argument constructor.
                    task = (Task) Class.forName(propTaskType.getFieldValue(taskType)).newInstance();
                } catch (Exception ex) {
                    // Any failure here aborts the rest of init, but tasks queued before it stay
                    // queued.
                    throw new AppException("FRBL019 " + taskType + " ;" + ex.getMessage()); // 配置的类([taskType])不存在,请检查配置
                }

                // 生成任务实例时，失败会抛出异常
                task.init(secTask, sysRoot);

                // 返回参数表示，任务是否正确建立了
                if (true == task.isAvailable()) {
                    // 将任务加入任务队列
                    tasks.add(task);
                } else {
                    // An unavailable task, such as a once task whose start time has passed, is
                    // logged and skipped rather than failing init.
                    logger.error("add task failed: " + task.taskName);
                }

            }

        } catch (AppException e) {
            // Marking the thread stopped makes a later run exit at once; the error is rethrown
            // wrapped with code FRBL020.
            stopped = true;
            throw new AppException("FRBL020 " + (e.getMessage()), e);
        }
    }
}
