/*
 * Runs a task once: init only parses the shared parameters, and the first checkTask while the task
 * is available clears bAvailable before starting it, so later calls return at once.
 */
package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

/**
 * 启动任务
 * 任务类:服务启动类任务,服务启动后运行一次
 */
public class StartupTask extends Task
{
	/**
	 * 构造函数
	 */
	public StartupTask()
	{
		super();
	}
	
	/* (non-Javadoc)
	 * 初始化服务启动类任务
	 * @see com.pelritix.baselib.task.Task#init(com.pelritix.baselib.xml.element.XmlIniSection, java.lang.String)
	 */
	public void init(XmlIniSection secTask, String sysDataPath) throws AppException
	{
		ParseParam(secTask, sysDataPath);			
	}

    /** (non-Javadoc)
     * 检查任务是否达到执行周期
     * @see com.pelritix.baselib.task.Task#checkTask()
     */
    public void checkTask()
    {
        // Because the flag is cleared before startTask, a later check never starts the task again,
        // even if startTask throws.
        if(!bAvailable)
            return;
        
        //标识为失效
        // 服务启动类任务
        bAvailable = false;
        //启动任务
        startTask();
    }
}
