package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

/**
 * 任务类:服务启动类任务,服务启动后运行一次
 */
public class StartupTask extends Task {

    /**
     * 初始化服务启动类任务
     * 
     * @param secTask
     *            任务表信息
     * @param sysDataPath
     *            系统根目录
     * @see Task#init(XmlIniSection, String)
     */
    public void init(XmlIniSection secTask, String sysDataPath)
	    throws AppException {

	ParseParam(secTask, sysDataPath);
    }

    public void checkTask() {

	if (false == this.bAvailable) {
	    return;
	}

	// 服务启动类任务
	bAvailable = false; // 下次不需再执行
	startTask();
    }
}
