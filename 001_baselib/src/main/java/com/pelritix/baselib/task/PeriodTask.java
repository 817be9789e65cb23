package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.Calendar;
import java.util.Date;

/**
 * 任务类: 周期类任务,每隔一段时间执行一次
 */
public class PeriodTask extends Task {

    private long periodMillis = 0; // 周期的单位是[毫秒]

    private long nextTime = 0; // 下次执行的时间点

    /**
     * 初始化周期类任务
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

	String strPeriod = secTask.getFieldValue("period");
	periodMillis = Long.parseLong(strPeriod) * 1000;

	// 获取当前时间
	long lCurrentTime = (new Date()).getTime();

	// 起始时间为空视为从现在开始
	if (0 == iBeginYear) {
	    nextTime = lCurrentTime;
	} else {

	    Calendar calLastExce = Calendar.getInstance();
	    calLastExce.set(iBeginYear, iBeginMonth, iBeginDay, iBeginHour,
		    iBeginMinute, iBeginSecond);
	    nextTime = calLastExce.getTimeInMillis();

	    // 起始时间不为空视为从起始时间开始
	    while (nextTime < lCurrentTime) {
		nextTime += periodMillis;
	    }
	}
    }

    public void checkTask() {

	if (false == this.bAvailable) {
	    return;
	}

	long lCurrentTime = (new Date()).getTime();

	if (lCurrentTime >= nextTime) {
	    startTask();

	    // 下一次执行时间点向后推迟一个周期
	    nextTime += periodMillis;
	}
    }
}
