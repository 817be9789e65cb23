package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.Calendar;
import java.util.Date;

/**
 * 任务类:定时类任务,任务执行一次
 * 单次定时任务
 */
public class OnceTask extends Task {

    //下次执行时间
    protected long lBeginTime = 0;

    /**
     * 构造函数
     */
    public OnceTask() {
	super();
    }

    /**
     * 初始化定时类任务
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

	// ParseParam leaves the begin fields at 0 when begintime is absent; the time built from them
	// then lies far in the past, so the task is marked unavailable.
	super.ParseParam(secTask, sysDataPath);

	// 定时类任务激活时间小于当前时间,任务不可用
	Calendar calLastExce = Calendar.getInstance();
	calLastExce.set(iBeginYear, iBeginMonth, iBeginDay, iBeginHour,
		iBeginMinute, iBeginSecond);

	// 获取当前时间
	long lCurrentTime = (new Date()).getTime();

	lBeginTime = calLastExce.getTimeInMillis();
	//如果下次任务执行时间在当前时间之前，则该任务失效
	if (lBeginTime < lCurrentTime) { // 激活时间小于当前时间,任务不可用
	    bAvailable = false;
	}
    }

    /** (non-Javadoc)
     * 检查任务是否达到执行时间
     * @see com.pelritix.baselib.task.Task#checkTask()
     */
    public void checkTask() {

	if (false == this.bAvailable) {
	    return;
	}

	// 定时类任务
	long lCurrentTime = (new Date()).getTime();
	// The flag is cleared before starting, so the task runs at most once. It also stays off if the
	// start fails or falls in the forbidden period.
	if (lBeginTime <= lCurrentTime) { // 到达激活时间
	    bAvailable = false; // 下次不需再执行
	    startTask();
	}
    }

}
