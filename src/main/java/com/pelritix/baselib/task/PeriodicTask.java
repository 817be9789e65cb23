/*
 * Schedules a task at a fixed clock time each day, each week on one weekday, each month on one
 * day, or each year on one date. init parses the time and type, sets lNextExecTime to the first
 * such moment not before now and keeps the day of month in iExcuteDay; checkTask, called
 * repeatedly from outside, starts the task once that moment has passed and calls the update method
 * for its type to move it one period on. For a day the month lacks, that month's last day is used
 * instead.
 */
package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.Calendar;
import java.util.Date;

/**
 * 固定周期任务，支持每日，每周，每月和每年四个周期
 * 任务类: 周期类任务,规定日期执行一次，时间为每天的一个特定时间，周期包括：每年的指定日期；每月的指定日期；每周的指定日期；每天
 */
public class PeriodicTask extends Task
{
	//执行周期类型
	// 周期类型：year－每年；month－每月；week－每周；day－每天
	private String periodType = "";
	//下次执行时间
	// 下次执行的时间点
	private long lNextExecTime = 0;
	/**
	 * Configured day of month for the month and year types; the update methods restore it each
	 * period, so a run pushed to a short month's last day returns to the configured day later.
	 * Stays 0 for day and week.
	 */
	private int iExcuteDay = 0;

	/**
	 * 构造函数
	 */
	public PeriodicTask() 
	{
		super();
	}

	/* (non-Javadoc)
	 * 初始化周期日类任务
	 * @see com.pelritix.baselib.task.Task#init(com.pelritix.baselib.xml.element.XmlIniSection, java.lang.String)
	 */
	public void init(XmlIniSection secTask, String sysDataPath) throws AppException
	{
		//调用父类实现
        super.ParseParam(secTask, sysDataPath);
        
        //任务执行周期类型
        periodType = secTask.getFieldValue("periodtype");

        //执行时间
        String strExcuteTime = secTask.getFieldValue("excutetime");
        // excutetime is read as HHmmss: 083000 runs at 08:30:00.
        int iExcuteHour = Integer.parseInt(strExcuteTime.substring(0,2));
        int iExcuteMinute = Integer.parseInt(strExcuteTime.substring(2,4));
        int iExcuteSecond = Integer.parseInt(strExcuteTime.substring(4,6));
        
        long lCurrentTime = new Date().getTime();
        // 完成初始化的下一次执行时间点
        Calendar calNextExce = Calendar.getInstance();
        calNextExce.setTimeInMillis(lCurrentTime);
        calNextExce.set(Calendar.HOUR_OF_DAY, iExcuteHour);
        calNextExce.set(Calendar.MINUTE, iExcuteMinute);
        calNextExce.set(Calendar.SECOND, iExcuteSecond);
        // Today at the configured time, taken before any date field is changed; the month and year
        // fallbacks start again from this instant.
        long currHms = calNextExce.getTimeInMillis();
        
        // 周期类型：day－每天
        if("day".equals(periodType))
        {//如果是日周期，则只需修正执行时间
        	// At 10:00 with a time of 08:30 today's run has passed and the first run is tomorrow
        	// at 08:30; an equal time still counts as due today.
        	long nextTime = currHms;

        	//如果取得的时间过去小于当前时间，则修改下次执行时间
            // 当天的执行时间点已经过了，则第二天再执行
            if(lCurrentTime > nextTime)
            	updateNextTimeForDay(nextTime);
            else
        	    lNextExecTime = nextTime;
        }// 周期类型：week－每周
        else if("week".equals(periodType))
        {//如果是周周期，则需计算周几和执行时间
        	//计算下次周期
            String strExcuteWeek = secTask.getFieldValue("excuteweek");
            int iExcuteWeek = Integer.parseInt(strExcuteWeek);
            if(iExcuteWeek>7 || iExcuteWeek<1)
            	// 周期类任务执行时间的星期属性数据不合法
            	throw new AppException("FRBL010");
                        
            // The value uses Calendar's day-of-week numbers, 1 for Sunday to 7 for Saturday; the
            // day is chosen inside the current week, whose first day follows the default locale,
            // so it can fall before today and is then moved on 7 days.
            calNextExce.set(Calendar.DAY_OF_WEEK, iExcuteWeek); 
            
            long nextTime = calNextExce.getTimeInMillis();
        	
        	//若设置周期相对于当前周是过期的，则增加7天
            // 本周的执行时间点已经过了，则下周再执行
            if(lCurrentTime > nextTime)
            	updateNextTimeForWeek(nextTime);
            else
        	    lNextExecTime = nextTime;
        }// 周期类型：month－每月
        else if("month".equals(periodType))
        {//如果是月周期，则需修正日期和时间

        	//计算下次月
            String strExcuteDay = secTask.getFieldValue("excuteday");
            iExcuteDay = Integer.parseInt(strExcuteDay);
            if(iExcuteDay>31 || iExcuteDay<1)
            	throw new AppException("FRBL013");
            
            //更新日期
            calNextExce.set(Calendar.DAY_OF_MONTH, iExcuteDay);  
            // The default calendar is lenient, so a day the month lacks rolls over: day 31 in
            // April becomes May 1.
            long nextTime = calNextExce.getTimeInMillis();
            
            int realMonth = calNextExce.get(Calendar.MONTH);
            int realYear = calNextExce.get(Calendar.YEAR);
            // After such a rollover the month differs from today's, and the first run falls back
            // to the last day of the current month at the configured time, April 30 in that
            // example.
            if(!checkFirstMonth(realMonth, realYear, currHms))
            {
            	nextTime = getNewFirstTimeForMonth(currHms);
            }
            
            //若设置日期相对于当前月是过期的，则增加一个月
        	// 本月的执行时间点已经过了，则下月再执行
        	if(lCurrentTime > nextTime)
        		updateNextTimeForMonth(nextTime);
        	else
        		lNextExecTime = nextTime;
        }// 周期类型：year－每年
        else if("year".equals(periodType))
        {//如果是年周期，则需修正月份，日期和时间

        	//计算下次执行日期
            String strExcuteDate = secTask.getFieldValue("excutedate");
            int iExcuteMonth = Integer.parseInt(strExcuteDate.substring(0,2));
            if(iExcuteMonth>12 || iExcuteMonth<1)
            	throw new AppException("FRBL014");	            	
            iExcuteDay = Integer.parseInt(strExcuteDate.substring(2,4));
            if(iExcuteDay>31 || iExcuteDay<1)
            	throw new AppException("FRBL014");

            //更新月份与日期
            // 月份从0开始
            calNextExce.set(Calendar.MONTH, iExcuteMonth-1);
            // Month and day are applied together when the time is computed, so 0229 in a non-leap
            // year becomes March 1, which the check below catches.
            calNextExce.set(Calendar.DAY_OF_MONTH, iExcuteDay);
            long nextTime = calNextExce.getTimeInMillis();
            
            int realMonth = calNextExce.get(Calendar.MONTH);
            int realYear = calNextExce.get(Calendar.YEAR);
            // When the date spilled into another month, the first run becomes the last day of the
            // configured month this year, February 28 in that example.
            if(!checkFirstYear(realMonth, realYear, currHms, iExcuteMonth))
        	{
        		nextTime = getNewFirstTimeForYear(currHms, iExcuteMonth);
        	}
            
            //若设置日期相对于当前年是过期的，则增加一年
            // 本年的执行时间点已经过了，则下年再执行
            if(lCurrentTime > nextTime)
            	updateNextTimeForYear(nextTime);
            else
        	    lNextExecTime = nextTime;
        }
        else
        {
            //非法的周期定义
        	throw new AppException("FRBL011");
        }
	}
	
    /** (non-Javadoc)
     * 检查任务是否达到执行周期
     * @see com.pelritix.baselib.task.Task#checkTask()
     */
    public void checkTask()
    {
        // A disabled task is skipped without moving its schedule; each next time is derived from
        // the previous scheduled time, so after a long pause overdue runs fire once per check
        // until the schedule passes now.
        if(!bAvailable)
            return;
        
        //当前时间
        long lCurrentTime = new Date().getTime();
        //如果当前时间在执行时间之后，则执行任务，并更新下次执行时间
        if(lCurrentTime >= lNextExecTime)
        {
            // ----------到达执行时间，则取下一次的执行时间
            // ---定义下一次的执行时间
            if("year".equals(periodType))
            {
            	//启动任务
                startTask();
                //更新下次执行时间
                updateNextTimeForYear(lNextExecTime);
            }
            else if("month".equals(periodType))
            {
            	//启动任务
                startTask();
                //更新下次执行时间
                updateNextTimeForMonth(lNextExecTime);
            }
            else if("week".equals(periodType))
            {
            	//启动任务
                startTask();
                //更新下次执行时间
                updateNextTimeForWeek(lNextExecTime);
            }
            else if("day".equals(periodType))
            {
            	//启动任务
                startTask();
                //更新下次执行时间
                updateNextTimeForDay(lNextExecTime);
            }
        }
    }

    /** (non-Javadoc)
     * 附加参数检查
     * @see com.pelritix.baselib.task.Task#checkFormat(com.pelritix.baselib.xml.element.XmlIniSection)
     */
    protected void checkFormat(XmlIniSection secConfig) throws AppException
    {
        super.checkFormat(secConfig);
        
        //任务执行周期类型
        String periodType = secConfig.getFieldValue("periodtype");

        //执行时间
        String sExcuteTime = secConfig.getFieldValue("excutetime");
        
        // Reads its own periodtype, shadowing the field; both it and excutetime must be non-empty,
        // while an unknown type passes here and is rejected by init.
        if( periodType == null || "".equals(periodType) ||
            sExcuteTime == null || "".equals(sExcuteTime))
        {//配置错误
        	throw new AppException("FRBL011"); // 周期类任务执行时间属性数据不能为空
        }
        
        // 周期类型：week－每周
        if("week".equals(periodType))
        {//配置周时检查周属性
            String sExcuteWeek = secConfig.getFieldValue("excuteweek");
            // Only lengths are checked: one character for excuteweek, two for excuteday, four for
            // excutedate in MMdd form; numeric ranges are checked in init.
            if( sExcuteWeek == null || 1!=sExcuteWeek.length() )
            	// 周期类任务执行时间的星期属性数据不合法
            	throw new AppException("FRBL012");
        }
         
        // 周期类型：month－每月
        if("month".equals(periodType))
        {//配置月时检查日属性
            String sExcuteDay = secConfig.getFieldValue("excuteday");
        	if( sExcuteDay == null || 2!=sExcuteDay.length() )
        		throw new AppException("FRBL013"); // 周期类任务执行时间的天数属性数据不合法
        }
        
        // 周期类型：year－每年
        if("year".equals(periodType))
        {//配置年时检查月日属性
            String sExcuteDate = secConfig.getFieldValue("excutedate");
        	if( sExcuteDate == null || 4!=sExcuteDate.length() )
                throw new AppException("FRBL014"); // 周期类任务执行时间的日期属性数据不合法
        }    
    }
    
    /**
     * 月周期下，检查设置执行日期后是否仍处于基准时间所在的月份
     * @param realMonth 计算下次时间的月份
     * @param realYear 计算下次时间的年份
     * @param millTime 基准时间
     * @return boolean true－未溢出到其他月份；false－已溢出
     */
    private boolean checkFirstMonth(int realMonth, int realYear, long millTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	
    	// The base time still holds today's date, so any month or year mismatch means the set day
    	// overflowed.
    	int expMonth = cal.get(Calendar.MONTH);
    	if(expMonth != realMonth)
    		return false;
    	
    	int expYear = cal.get(Calendar.YEAR);
    	if(expYear != realYear)
    		return false;

    	return true;
    }
    
    /**
     * 年周期下，检查设置执行日期后是否仍处于指定执行月份
     * @param realMonth 计算下次时间的月份
     * @param realYear 计算下次时间的年份
     * @param millTime 基准时间
     * @param iExcuteMonth 指定执行月份(1-12)
     * @return boolean true－未溢出到其他月份；false－已溢出
     */
    private boolean checkFirstYear(int realMonth, int realYear, long millTime, int iExcuteMonth)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	// Day 1 is set before the month so the expected month cannot spill: on the 31st, asking
    	// for February would otherwise give March.
    	cal.set(Calendar.DAY_OF_MONTH, 1);
    	cal.set(Calendar.MONTH, iExcuteMonth-1);
    	
    	int expMonth = cal.get(Calendar.MONTH);
    	if(expMonth != realMonth)
    		return false;
    	
    	int expYear = cal.get(Calendar.YEAR);
    	if(expYear != realYear)
    		return false;

    	return true;
    }
        
    /**
     * 月周期下，当月不存在指定日期时，取当月最后一天作为首次执行时间
     * @param millTime 基准时间
     * @return long 首次执行时间
     */
    private long getNewFirstTimeForMonth(long millTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	
    	// Day 1, one month on, one day back gives the last day of the base month whatever its
    	// length: April 10 gives May 1 and then April 30, keeping the time of day.
    	cal.set(Calendar.DAY_OF_MONTH, 1);
    	cal.add(Calendar.MONTH, 1);
    	cal.add(Calendar.DAY_OF_MONTH, -1);

    	return cal.getTimeInMillis();
    }
    
    /**
     * 年周期下，执行月份不存在指定日期时，取该月最后一天作为首次执行时间
     * @param millTime 基准时间
     * @param iExcuteMonth 指定执行月份(1-12)
     * @return long 首次执行时间
     */
    private long getNewFirstTimeForYear(long millTime, int iExcuteMonth)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	
    	cal.set(Calendar.DAY_OF_MONTH, 1);
    	cal.set(Calendar.MONTH, iExcuteMonth-1);
    	cal.add(Calendar.MONTH, 1);
    	cal.add(Calendar.DAY_OF_MONTH, -1);

    	return cal.getTimeInMillis();
    }
    
    /**
     * 更新下次执行时间(日)
     * @param nextTime 本次执行时间
     */
    private void updateNextTimeForDay(long nextTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(nextTime);
    	// Adds a calendar day rather than a fixed count of milliseconds, keeping the same clock
    	// time.
    	cal.add(Calendar.DAY_OF_MONTH, 1);
    	
    	lNextExecTime = cal.getTimeInMillis();
    }
    
    /**
     * 更新下次执行时间(周)
     * @param nextTime 本次执行时间
     */
    private void updateNextTimeForWeek(long nextTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(nextTime);
    	cal.add(Calendar.DAY_OF_MONTH, 7);
    	
    	lNextExecTime = cal.getTimeInMillis();
    }
    
    /**
     * 更新下次执行时间(月)
     * @param nextTime 本次执行时间
     */
    private void updateNextTimeForMonth(long nextTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(nextTime);
    	// add clamps to the target month's length, so January 31 becomes February 28 or 29; the
    	// next line restores iExcuteDay where the month allows, so February 28 moves on to March
    	// 31, not March 28.
    	cal.add(Calendar.MONTH, 1);
    	cal.set(Calendar.DAY_OF_MONTH, Math.min(iExcuteDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

    	long updatedNextTime = cal.getTimeInMillis();
    	int realMonth = cal.get(Calendar.MONTH);
    	int realYear = cal.get(Calendar.YEAR);
        // The result must lie in the month right after the current run's month; otherwise the last
        // day of that next month is used.
        if(!checkNextMonth(realMonth, realYear, nextTime))
        	updatedNextTime = getNewNextTimeForMonth(nextTime);
        
        lNextExecTime = updatedNextTime;
    }
    
    /**
     * 更新下次执行时间(年)
     * @param nextTime 本次执行时间
     */
    private void updateNextTimeForYear(long nextTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(nextTime);
    	// Same pattern per year: a run on February 28 in a non-leap year with iExcuteDay 29 moves
    	// to February 29 when the next year is a leap year.
    	cal.add(Calendar.YEAR, 1);
    	cal.set(Calendar.DAY_OF_MONTH, Math.min(iExcuteDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

    	long updatedNextTime = cal.getTimeInMillis();
    	int realMonth = cal.get(Calendar.MONTH);
    	int realYear = cal.get(Calendar.YEAR);
        // The result must stay in the same month one year on; otherwise that month's last day next
        // year is used.
        if(!checkNextYear(realMonth, realYear, nextTime))
        	updatedNextTime = getNewNextTimeForYear(nextTime);
        
        lNextExecTime = updatedNextTime;
    }
    
    /**
     * 月周期下，检查计算得到的下次执行时间是否落在下一个月
     * @param realMonth 计算下次时间的月份
     * @param realYear 计算下次时间的年份
     * @param millTime 本次执行时间
     * @return boolean true－落在下一个月；false－未落在下一个月
     */
    private boolean checkNextMonth(int realMonth, int realYear, long millTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	// Day 1 first so adding a month never clamps; December rolls into January of the next
    	// year, which the year check covers.
    	cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, 1);
    	
    	int expMonth = cal.get(Calendar.MONTH);
    	if(expMonth != realMonth)
    		return false;
    	
    	int expYear = cal.get(Calendar.YEAR);
    	if(expYear != realYear)
    		return false;

    	return true;
    }
    
    /**
     * 年周期下，检查计算得到的下次执行时间是否落在下一年的同一月份
     * @param realMonth 计算下次时间的月份
     * @param realYear 计算下次时间的年份
     * @param millTime 本次执行时间
     * @return boolean true－落在下一年同一月份；false－未落在下一年同一月份
     */
    private boolean checkNextYear(int realMonth, int realYear, long millTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.YEAR, 1);
    	
    	int expMonth = cal.get(Calendar.MONTH);
    	if(expMonth != realMonth)
    		return false;
    	
    	int expYear = cal.get(Calendar.YEAR);
    	if(expYear != realYear)
    		return false;

    	return true;
    }
    
    /**
     * 月周期下，取下一个月的最后一天作为下次执行时间
     * @param millTime 本次执行时间
     * @return long 下次时间
     */
    private long getNewNextTimeForMonth(long millTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	
    	// Day 1, two months on, one day back gives the last day of the month after millTime's:
    	// March 31 gives May 1 and then April 30.
    	cal.set(Calendar.DAY_OF_MONTH, 1);
    	cal.add(Calendar.MONTH, 2);
    	cal.add(Calendar.DAY_OF_MONTH, -1);

    	return cal.getTimeInMillis();
    }
    
    /**
     * 年周期下，取下一年同一月份的最后一天作为下次执行时间
     * @param millTime 本次执行时间
     * @return long 下次时间
     */
    private long getNewNextTimeForYear(long millTime)
    {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millTime);
    	
    	// Day 1, then one year and one month on, then one day back gives the last day of the same
    	// month next year: February gives March 1 of the next year and then February 28 or 29.
    	cal.set(Calendar.DAY_OF_MONTH, 1);
    	cal.add(Calendar.YEAR, 1);
    	cal.add(Calendar.MONTH, 1);
    	cal.add(Calendar.DAY_OF_MONTH, -1);

    	return cal.getTimeInMillis();
    }
}
