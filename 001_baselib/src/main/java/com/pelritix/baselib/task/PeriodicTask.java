package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.Calendar;
import java.util.Date;

/**
 * 任务类: 周期类任务,规定日期执行一次，时间为每天的一个特定时间，周期包括：每年的指定日期；每月的指定日期；每周的指定日期；每天
 */
public class PeriodicTask extends Task {
    private String periodType = ""; // 周期类型：year－每年；month－每月；week－每周；day－每天

    private long nextTime = 0; // 下次执行的时间点

    /**
     * 初始化周期日类任务
     * 
     * @param secTask
     *            任务表信息
     * @param sysDataPath
     *            系统根目录
     * @throws AppException
     * @see Task#init(XmlIniSection, String)
     */
    public void init(XmlIniSection secTask, String sysDataPath)
	    throws AppException {

	super.ParseParam(secTask, sysDataPath);

	periodType = secTask.getFieldValue("periodtype");

	// 执行时间
	String strExcuteTime = secTask.getFieldValue("excutetime");

	int iExcuteHour = Integer.parseInt(strExcuteTime.substring(0, 2));
	int iExcuteMinute = Integer.parseInt(strExcuteTime.substring(2, 4));
	int iExcuteSecond = Integer.parseInt(strExcuteTime.substring(4, 6));

	// 获取当前时间
	Date date = new Date();
	long lCurrentTime = date.getTime();

	// 完成初始化的下一次执行时间点
	Calendar calNextExce = Calendar.getInstance();
	calNextExce.setTime(date);
	calNextExce.set(Calendar.HOUR_OF_DAY, iExcuteHour);
	calNextExce.set(Calendar.MINUTE, iExcuteMinute);
	calNextExce.set(Calendar.SECOND, iExcuteSecond);

	// 周期类型：day－每天
	if (true == "day".equals(periodType)) {
	    // 当天的执行时间点已经过了，则第二天再执行
	    if (lCurrentTime > calNextExce.getTimeInMillis()) {
		calNextExce.add(Calendar.DAY_OF_MONTH, 1);
	    }
	}// 周期类型：week－每周
	else if (true == "week".equals(periodType)) {
	    String strExcuteWeek = secTask.getFieldValue("excuteweek");
	    int iExcuteWeek = Integer.parseInt(strExcuteWeek);
	    if (iExcuteWeek >= 8 || iExcuteWeek <= 0) {
		throw new AppException("FRBL010"); // 周期类任务执行时间的星期属性数据不合法
	    }
	    calNextExce.set(Calendar.DAY_OF_WEEK, iExcuteWeek);

	    // 本周的执行时间点已经过了，则下周再执行
	    if (lCurrentTime > calNextExce.getTimeInMillis()) {
		calNextExce.add(Calendar.DAY_OF_MONTH, 7);
	    }
	}// 周期类型：month－每月
	else if (true == "month".equals(periodType)) {
	    String strExcuteDay = secTask.getFieldValue("excuteday");
	    int iExcuteDay = Integer.parseInt(strExcuteDay);
	    calNextExce.set(Calendar.DAY_OF_MONTH, iExcuteDay);

	    // 本月的执行时间点已经过了，则下月再执行
	    if (lCurrentTime > calNextExce.getTimeInMillis()) {
		calNextExce.add(Calendar.MONTH, 1);
	    }
	}// 周期类型：year－每年
	else if (true == "year".equals(periodType)) {
	    String strExcuteDate = secTask.getFieldValue("excutedate");
	    int iExcuteMonth = Integer.parseInt(strExcuteDate.substring(0, 2));
	    int iExcuteDay = Integer.parseInt(strExcuteDate.substring(2, 4));
	    calNextExce.set(Calendar.MONTH, iExcuteMonth - 1);// 月份从0开始
	    calNextExce.set(Calendar.DAY_OF_MONTH, iExcuteDay);

	    // 本年的执行时间点已经过了，则下年再执行
	    if (lCurrentTime > calNextExce.getTimeInMillis()) {
		calNextExce.add(Calendar.YEAR, 1);
	    }
	}

	nextTime = calNextExce.getTimeInMillis();
    }

    public void checkTask() {

	if (false == this.bAvailable) {
	    return;
	}

	// 获取当前时间
	long lCurrentTime = (new Date()).getTime();

	if (lCurrentTime >= nextTime) {
	    // ----------到达执行时间，则取下一次的执行时间
	    startTask();

	    Calendar calExce = Calendar.getInstance();

	    // ---取当前系统时间
	    calExce.setTimeInMillis((new Date()).getTime());

	    // ---定义下一次的执行时间
	    if (true == "year".equals(periodType)) {
		calExce.add(Calendar.YEAR, 1);
	    } else if (true == "month".equals(periodType)) {
		calExce.add(Calendar.MONTH, 1);
	    } else if (true == "week".equals(periodType)) {
		calExce.add(Calendar.DAY_OF_MONTH, 7);
	    } else if (true == "day".equals(periodType)) {
		calExce.add(Calendar.DAY_OF_MONTH, 1);
	    }

	    // ----下一次执行时间点
	    nextTime = calExce.getTimeInMillis();
	}
    }

    /**
     * 检查数据合法性
     * 
     * @param secConfig
     *            任务表信息
     * @throws AppException
     */
    protected void checkFormat(XmlIniSection secConfig) throws AppException {

	super.checkFormat(secConfig);
	String periodType = secConfig.getFieldValue("periodtype");
	String sExcuteTime = secConfig.getFieldValue("excutetime");

	// 属性检查
	if (null == periodType || true == "".equals(periodType) || null == sExcuteTime
		|| true == "".equals(sExcuteTime)) {
	    throw new AppException("FRBL011"); // 周期类任务执行时间属性数据不能为空
	}

	// 周期类型：week－每周
	if (true == "week".equals(periodType)) {
	    String sExcuteWeek = secConfig.getFieldValue("excuteweek");
	    // 属性检查
	    if (null == sExcuteWeek || 1 != sExcuteWeek.length()) {
		throw new AppException("FRBL012"); // 周期类任务执行时间的星期属性数据不合法
	    }
	}

	// 周期类型：month－每月
	if (true == "month".equals(periodType)) {
	    String sExcuteDay = secConfig.getFieldValue("excuteday");
	    // 属性检查
	    if (null == sExcuteDay || 2 != sExcuteDay.length()) {
		throw new AppException("FRBL013"); // 周期类任务执行时间的天数属性数据不合法
	    }
	}

	// 周期类型：year－每年
	if (true == "year".equals(periodType)) {
	    String sExcuteDate = secConfig.getFieldValue("excutedate");
	    // 属性检查
	    if (null == sExcuteDate || 4 != sExcuteDate.length()) {
		throw new AppException("FRBL014"); // 周期类任务执行时间的日期属性数据不合法
	    }
	}
    }
}
