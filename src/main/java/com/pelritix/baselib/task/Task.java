package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.thread.ThreadManager;
import com.pelritix.baselib.util.MyDate;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务基类：所有真正的任务需继承该类
 * 定时任务管理基类
 */
public abstract class Task {
    //任务名称
    protected String taskName = "";

    //任务可执行类名称
    protected String className = "";

    //任务类型
    protected String taskType = "";

    // 最大线程数
    //最大并发数
    protected int maxCount = 1;

    // 当前运行的线程数
    AtomicInteger concurrentTaskCount = new AtomicInteger(0);

    // 起始时间：年月日时分秒
    //任务开始执行时间
    protected int iBeginYear;

    /**
     * The month is zero-based to match Calendar. All begin fields stay 0 when begintime is absent,
     * and PeriodTask relies on year 0 to detect that.
     */
    protected int iBeginMonth;

    protected int iBeginDay;

    protected int iBeginHour;

    protected int iBeginMinute;

    protected int iBeginSecond;

    // 禁止执行任务的时段。该项有值时，若当前系统时间处于该时段，该次任务直接不做
    //任务禁启动时间
    private String forbidTime = null;

    //任务启动时间
    protected long lTaskStartTime = 0;

    // 任务是否可用
    //此任务是否有效
    protected boolean bAvailable = true;

    // 修改的配置文件
    //任务配置文件
    protected String configFile = "";

    // 任务线程实例
    //处理模块
    protected TaskThd thdTask;

    // 线程池
    ThreadPoolExecutor taskPool;

    //日志组件
    protected CustomLogger logger = null;

    /**
     * 任务类构造函数
     */
    public Task() {
        //获取日志组件
        logger = (CustomLogger) ServiceRegistry.getInstance().lookup("logger.BusinessLog");
    }

    /**
     * 初始化任务
     * 初始化Task实例
     * 
     * @param secConfig
     *            任务表信息
     * @param sysRoot
     *            系统根目录
     * @throws AppException
     * @exception AppException 应用异常
     */
    public abstract void init(XmlIniSection secConfig, String sysRoot) throws AppException;

    /**
     * 观察任务当前状态
     * 判断当前任务是否有效
     * 
     * @return 当前状态 true-正常 false-错误，玩完不能用了
     * @return boolean  true－本任务有效；false－本任务无效
     */
    public boolean isAvailable() {
        // This turns false after a failed start, and subclasses also clear it once their run is
        // used up.
        return bAvailable;
    }

    /**
     * 从任务表信息中解析出类名和其他参数
     * 解析参数信息
     * 
     * @param secTask
     *            任务表信息
     * @param secTask	原始信息对象
     * @param sysDataPath
     *            系统根目录
     * @param sysDataPath	系统数据目录
     * @throws AppException
     * @exception AppException 应用异常
     */
    protected void ParseParam(XmlIniSection secTask, String sysDataPath) throws AppException {

        // 检查数据合法性
        //首先检查格式
        checkFormat(secTask);
        // 任务名
        taskName = secTask.getAttribute("name");

        // 类名
        className = secTask.getFieldValue("class");

        // 配置任务类型
        taskType = secTask.getFieldValue("tasktype");

        // 修改的配置文件
        //任务配置文件
        configFile = secTask.getFieldValue("configFile");
        // The resulting path is <sysDataPath>/SYSDATA/TASKS/<configFile>.
        configFile = new StringBuffer().append(sysDataPath).append(File.separator).append("SYSDATA").append(
                File.separator).append("TASKS").append(File.separator).append(configFile)
                .toString();

        // 起始时间
        //任务开始执行时间
        String strBeginTime = secTask.getFieldValue("begintime");

        // checkFormat has already verified that begintime matches yyyyMMddHHmmss.
        if (strBeginTime != null) {
            iBeginYear = Integer.parseInt(strBeginTime.substring(0, 4));
            iBeginMonth = Integer.parseInt(strBeginTime.substring(4, 6)) - 1;// 月份从0开始!!!
            iBeginDay = Integer.parseInt(strBeginTime.substring(6, 8));
            iBeginHour = Integer.parseInt(strBeginTime.substring(8, 10));
            iBeginMinute = Integer.parseInt(strBeginTime.substring(10, 12));
            iBeginSecond = Integer.parseInt(strBeginTime.substring(12, 14));
        }

        //任务禁启动时间(格式为 HHmmss-HHmmss)
        this.forbidTime = secTask.getFieldValue("forbidtime");

        //任务线程池，队列满时由DiscardPolicy记录日志并丢弃
        taskPool = new ThreadPoolExecutor(maxCount, maxCount, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(1), new DiscardPolicy());
    }

    /**
     * 观察当前系统时间，确定任务是否需要开启
     * 任务是否启动检查
     */
    protected abstract void checkTask();

    /**
     * 启动一个任务线程
     */
    protected boolean startTask() {

        // Returns false only when loading, creating or submitting the thread failed. A start
        // skipped by the forbidden period returns true.
        boolean ret = true;

        //启动异步调用线程
        try {
            //当前时间不在禁启动时间段内才启动
            if (false == isForbiddenNow()) {

                // 生成线程实例
                thdTask = (TaskThd) Class.forName(this.className).newInstance();

                // 配置文件路径赋值
                thdTask.setConfig(configFile);

                // 运行线程,防反复
                //启动线程
                taskPool.submit(ThreadManager.createRunnable(thdTask));

                // This is set after submit returns. A rejection logged inside submit therefore
                // reports the previous start time.
                lTaskStartTime = (new MyDate()).getMilliSecond();

                logger.info(new StringBuffer().append("Task [").append(this.taskName).append(
                        "] starts at ").append(new Date(this.lTaskStartTime)).toString());
            }

        } catch (Exception e) {
            //如果启动线程失败，则该任务失效
            bAvailable = false;

            // Any failure to load the class, create it, or submit the run disables the task for
            // good. checkTask then returns at once on every later pass.
            logger.error(
                    new StringBuffer().append("Task [").append(this.taskName).append(
                            "] starts fail: ").append(e.getMessage()).toString(), e);
            ret = false;
        }

        return ret;
    }

    /**
     * 当前时刻是否处于任务禁止执行时段
     * 判断当前时间是否在禁启动时间段内
     * 
     * @return
     * @return boolean  true－当前时间在禁启动时间段内；false－当前时间不在禁启动时间段内
     */
    private boolean isForbiddenNow() {
        // Times are compared as seconds of the day, and both ends are inclusive. Example for
        // 220000-015959: start 79200, end 7199. 23:00 (82800) is forbidden, and 03:00 (10800) is
        // not.
        boolean ret = false;

        // 任务禁止时段有值，任务不能在该时段之内执行
        if (null != forbidTime) {
            // 当前时间
            MyDate current = new MyDate();

            // 当前时间
            long currentTime = current.getHour() * 3600 + current.getMinute() * 60
                    + current.getSecond();

            // 禁止时段：始
            String strForbidStartTime = forbidTime.substring(0, 6);

            // 禁止时段：绝
            String strForbidEndTime = forbidTime.substring(7);

            // 禁止时段始：时分秒
            int forbidStartHour = Integer.parseInt(strForbidStartTime.substring(0, 2));
            // The characters at index 6 and beyond 12 are not read, so the separator can be any
            // character.
            int forbidStartMinute = Integer.parseInt(strForbidStartTime.substring(2, 4));
            int forbidStartSecond = Integer.parseInt(strForbidStartTime.substring(4));

            // 禁止时段始：总秒
            long forbidStartTime = forbidStartHour * 3600 + forbidStartMinute * 60
                    + forbidStartSecond;

            // 禁止时段绝：总秒
            int forbidEndHour = Integer.parseInt(strForbidEndTime.substring(0, 2));
            int forbidEndMinute = Integer.parseInt(strForbidEndTime.substring(2, 4));
            int forbidEndSecond = Integer.parseInt(strForbidEndTime.substring(4));

            // 禁止时段绝：总秒
            long forbidEndTime = forbidEndHour * 3600 + forbidEndMinute * 60 + forbidEndSecond;

            // 不跨零点
            if (forbidEndTime >= forbidStartTime) {
                //同天，如禁启动时间为8:00：00 到 9:00：59
                ret = ((currentTime >= forbidStartTime) && (currentTime <= forbidEndTime));
            }
            // 跨零点
            else {
                //跨天，如禁启动时间为22:00：00 到 01:59：59
                ret = ((currentTime >= forbidStartTime) || (currentTime <= forbidEndTime));
            }

        }

        return ret;
    }

    /**
     * 检查数据合法性
     * 
     * @param secConfig
     *            任务表信息
     * @param secConfig 配置信息
     * @throws AppException
     */
    protected void checkFormat(XmlIniSection secConfig) throws AppException {

        //任务可执行类名称
        String className = secConfig.getFieldValue("class");
        //任务类型
        String taskType = secConfig.getFieldValue("tasktype");
        //任务开始执行时间
        String strBeginTime = secConfig.getFieldValue("begintime");
        //任务禁启动时间(格式为 HHmmss-HHmmss)
        String strForbidTime = secConfig.getFieldValue("forbidtime");

        // 属性检查
        if (null == className || true == "".equals(className) || null == taskType
                || true == "".equals(taskType)
                || (null != strBeginTime && false == MyDate.isDateTime(strBeginTime,
                        "yyyyMMddHHmmss"))
                || null != strForbidTime && strForbidTime.length() != 13) {
            // forbidtime must be exactly 13 characters: HHmmss, one separator, HHmmss.
            throw new AppException("FRBL017"); // 任务属性数据不合法（类名、任务类别、开始时间、禁止时段）
        }

        if (null != strForbidTime) {
            // 禁止时段：始
            String strForbidStartTime = strForbidTime.substring(0, 6);

            // 禁止时段：绝
            String strForbidEndTime = strForbidTime.substring(7);

            // The separator character itself is not checked.
            if (false == MyDate.isDateTime(strForbidStartTime, "HHmmss") || false == MyDate.isDateTime(strForbidEndTime, "HHmmss")) {
                throw new AppException("FRBL018"); // 任务属性数据不合法（禁止时段）
            }
        }
    }

    /**
     * The pool has maxCount threads (1 by default) and a queue of one. A start that finds every
     * thread busy and one run already waiting comes here: it is logged and dropped, not run later.
     */
    class DiscardPolicy implements RejectedExecutionHandler {
        /* (non-Javadoc)
         * @see java.util.concurrent.RejectedExecutionHandler#rejectedExecution(java.lang.Runnable, java.util.concurrent.ThreadPoolExecutor)
         */
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            logger.error(new StringBuffer().append(" Task [").append(taskName).append("] with ")
                    .append(taskPool.getActiveCount()).append(
                            " instances is running, last submit time is: ").append(
                            new Date(lTaskStartTime)).toString());
        }
    }

}
