/*
 * Runs a task again and again at a fixed interval: init reads the period in seconds and picks the
 * first run time from the inherited begin fields, and checkTask, called repeatedly from outside,
 * starts the task once that time is reached and moves it on by one period.
 */
package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.Calendar;
import java.util.Date;

/**
 * 周期性定时任务
 * 任务类: 周期类任务,每隔一段时间执行一次
 */
public class PeriodTask extends Task
{
    //执行间隔
    // 周期的单位是[毫秒]
    private long lPeriod = 0;
    //下次执行时间
    // 下次执行的时间点
    private long lNextExecTime = 0;
    
	/**
	 * 构造函数
	 */
	public PeriodTask()
	{
		super();
	}
	
	/* (non-Javadoc)
	 * 初始化周期类任务
	 * @see com.pelritix.baselib.task.Task#init(com.pelritix.baselib.xml.element.XmlIniSection, java.lang.String)
	 */
	public void init(XmlIniSection secTask, String sysDataPath) throws AppException
	{
		//调用父类实现
		super.ParseParam(secTask, sysDataPath);
		
		//任务执行周期
        String strPeriod = secTask.getFieldValue("period");
        // The period is configured in seconds; times 1000 gives milliseconds, so 60 becomes 60000.
        lPeriod = Long.parseLong(strPeriod) * 1000;
		
        long lCurrentTime = new Date().getTime();
        // A begin year of zero means no begin time, and the first run is due at once.
        if(iBeginYear != 0)
        {
	        //读取日期时间信息
	        Calendar calLastExce = Calendar.getInstance();
	        calLastExce.set(iBeginYear, iBeginMonth, iBeginDay, iBeginHour,
	                        iBeginMinute, iBeginSecond);
	        // A past begin time is advanced in whole periods to the first point not before now,
	        // keeping its phase: begin 10:00 with period 3600 at 12:30 gives 13:00.
	        lNextExecTime = calLastExce.getTimeInMillis();
	        
	        //如果首次任务执行时间已经过去，则按周期顺延至当前时间之后
	        // 起始时间不为空视为从起始时间开始
	        while(lNextExecTime < lCurrentTime)
	            lNextExecTime += lPeriod;
        }
        else
        	// 起始时间为空视为从现在开始
        	lNextExecTime = lCurrentTime;
	}

    /** (non-Javadoc)
     * 检查任务是否达到执行时间
     * @see com.pelritix.baselib.task.Task#checkTask()
     */
    public void checkTask()
    {
        // The next time is advanced from the scheduled time, not from now, so after a long pause
        // each following check fires once until the schedule passes now again.
        if(!bAvailable)
            return;
        
        //当前时间
        long lCurrentTime = new Date().getTime();
        //如果当前时间在执行时间之后，则执行任务
        if(lCurrentTime >= lNextExecTime)
        {
            //启动任务
            startTask();
            //设置下次执行时间
            // 下一次执行时间点向后推迟一个周期
            lNextExecTime += lPeriod;
        }
    }
}
