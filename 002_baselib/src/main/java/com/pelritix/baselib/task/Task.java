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
 * 定时任务管理基类
 */
public abstract class Task
{
	//任务名称
	protected String taskName = "";
	//任务可执行类名称
	protected String className = "";
	//任务类型
	protected String taskType = "";
	
	//最大并发数
	protected int maxCount = 1;
	
	AtomicInteger concurrentTaskCount = new AtomicInteger(0);//当前并发任务数
		
	//任务开始执行时间
	protected int iBeginYear;
	protected int iBeginMonth;
	protected int iBeginDay;
	protected int iBeginHour;
	protected int iBeginMinute;
	protected int iBeginSecond;
	
	//任务禁启动时间
	private String strForbidTime = null;
	
	//任务启动时间
	protected long lTaskStartTime = 0;
    //此任务是否有效
    protected boolean bAvailable = true;
    
    //任务配置文件
    protected String configFile = "";

    //处理模块
    protected TaskThd thdTask;
    
    ThreadPoolExecutor taskPool;
    
	//日志组件
	protected CustomLogger logger = null;

	/**
	 * 构造函数
	 */
	public Task()
	{
        //获取日志组件
        logger = (CustomLogger)ServiceRegistry.getInstance().lookup("logger.BusinessLog");
	}
	
	/**
	 * 初始化Task实例
	 * @param secTask	原始信息对象
	 * @param sysDataPath	系统数据目录
	 * @exception AppException 应用异常
	 */
	public abstract void init(XmlIniSection secTask, String sysDataPath) throws AppException;
	
	/**
	 * 判断当前任务是否有效
	 * @return boolean  true－本任务有效；false－本任务无效
	 */
	public boolean isAvailable()
	{
	    return bAvailable;
	}
	
	/**
	 * 解析参数信息
	 * @param secTask	原始信息对象
	 * @param sysDataPath	系统数据目录
	 * @exception AppException 应用异常
	 */
	protected void ParseParam(XmlIniSection secTask, String sysDataPath) throws AppException
	{
		//首先检查格式
		checkFormat(secTask);	
	    
		//任务名称
		taskName = secTask.getAttribute("name");
		//任务可执行类名称
		className = secTask.getFieldValue("class");
        
		//任务类型
		taskType = secTask.getFieldValue("tasktype");
		
		//任务配置文件
        configFile = secTask.getFieldValue("configFile");
        configFile = sysDataPath + File.separator + "SYSDATA" + File.separator + "TASKS" + File.separator + configFile;
        
        //任务开始执行时间
        String strBeginTime = secTask.getFieldValue("begintime");
        if(strBeginTime != null)
        { 
	        iBeginYear = Integer.parseInt(strBeginTime.substring(0,4));
	        iBeginMonth = Integer.parseInt(strBeginTime.substring(4,6))-1;
	        iBeginDay = Integer.parseInt(strBeginTime.substring(6,8));
	        iBeginHour = Integer.parseInt(strBeginTime.substring(8,10));
	        iBeginMinute = Integer.parseInt(strBeginTime.substring(10,12));
	        iBeginSecond = Integer.parseInt(strBeginTime.substring(12,14));
        }
        
        //任务禁启动时间(格式为 HHmmss-HHmmss)
        strForbidTime = secTask.getFieldValue("forbidtime");
        
        //任务线程池，队列满时由DiscardPolicy记录日志并丢弃
        taskPool = new ThreadPoolExecutor(maxCount, maxCount, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(1), new DiscardPolicy());
	}
	
	/**
         * 任务是否启动检查
         */  	
	protected abstract void checkTask();
	
	class DiscardPolicy implements RejectedExecutionHandler
	{
		/* (non-Javadoc)
		 * @see java.util.concurrent.RejectedExecutionHandler#rejectedExecution(java.lang.Runnable, java.util.concurrent.ThreadPoolExecutor)
		 */
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) 
		{
			logger.error(" Task [" + taskName + "] with " + taskPool.getActiveCount() + " instances is running, last submit time is: " + new Date(lTaskStartTime));
		}
		
	}
	
	/**
     * 启动一个任务线程
     */
    protected boolean startTask()
    {
    	boolean ret = true;
        //启动异步调用线程
    	try
    	{//每启动一个任务线程，均新建配置运行对象
    		//当前时间不在禁启动时间段内才启动
    		if(!isForbidTime())
    		{
	    		thdTask = (TaskThd)Class.forName(className).newInstance();
	    		thdTask.setConfig(configFile);      
		    	
		        //启动线程
	    		taskPool.submit(ThreadManager.createRunnable(thdTask));
	    	    
	            lTaskStartTime = new MyDate().getMilliSecond(); 
    			logger.info("Task [" + taskName + "] starts at " + new Date(lTaskStartTime));
    		}
    	}
    	catch (Exception e)
    	{//如果启动线程失败，则该任务失效
    		bAvailable = false;
    		logger.error("Task [" + taskName + "] starts fail: " + e.getMessage(), e);
    		ret = false;
    	}
    	
    	return ret;
    }
    
    /**
     * 判断当前时间是否在禁启动时间段内
     * @return boolean  true－当前时间在禁启动时间段内；false－当前时间不在禁启动时间段内
     */
    private boolean isForbidTime()
    {
    	boolean ret = false;
    	if(strForbidTime != null)
    	{
    		MyDate current = new MyDate();
    		long currentTime = current.getHour()*3600 + current.getMinute()*60 + current.getSecond();
    		
    		String strForbidStartTime = strForbidTime.substring(0,6);
    		String strForbidEndTime = strForbidTime.substring(7);
    		
    		int forbidStartHour = Integer.parseInt(strForbidStartTime.substring(0,2));
    		int forbidStartMinute = Integer.parseInt(strForbidStartTime.substring(2,4));
    		int forbidStartSecond = Integer.parseInt(strForbidStartTime.substring(4));
    		long forbidStartTime = forbidStartHour*3600 + forbidStartMinute*60 + forbidStartSecond;
    		
    		int forbidEndHour = Integer.parseInt(strForbidEndTime.substring(0,2));
    		int forbidEndMinute = Integer.parseInt(strForbidEndTime.substring(2,4));
    		int forbidEndSecond = Integer.parseInt(strForbidEndTime.substring(4));
    		long forbidEndTime = forbidEndHour*3600 + forbidEndMinute*60 + forbidEndSecond;
    		
    		if(forbidEndTime >= forbidStartTime)
    		{//同天，如禁启动时间为8:00：00 到 9:00：59
    			ret = currentTime>=forbidStartTime && currentTime<=forbidEndTime;
    		}
    		else
    		{//跨天，如禁启动时间为22:00：00 到 01:59：59
    			ret = currentTime>=forbidStartTime || currentTime<=forbidEndTime;
    		}    		
    	}
    	
    	return ret;
    }
    
    /**
     * 附加参数检查
     * @param secConfig 配置信息
     * @throws AppException
     */
    protected void checkFormat(XmlIniSection secConfig) throws AppException
    {
        //任务可执行类名称
        String className = secConfig.getFieldValue("class");
        //任务类型
        String taskType = secConfig.getFieldValue("tasktype");
        //任务开始执行时间
        String strBeginTime = secConfig.getFieldValue("begintime");
        //任务禁启动时间(格式为 HHmmss-HHmmss)
        String strForbidTime = secConfig.getFieldValue("forbidtime");

        if( className == null || "".equals(className) ||
            taskType == null || "".equals(taskType) ||
            (strBeginTime != null && !MyDate.isDateTime(strBeginTime,"yyyyMMddHHmmss")) ||
            (strForbidTime != null && strForbidTime.length()!=13))
        {//配置错误，抛出应用异常
        	throw new AppException("FRBL017");
        }

        if( strForbidTime != null )
        {
            String strForbidStartTime = strForbidTime.substring(0,6);
            String strForbidEndTime = strForbidTime.substring(7);
            
            if( !MyDate.isDateTime(strForbidStartTime,"HHmmss") ||
                !MyDate.isDateTime(strForbidEndTime,"HHmmss"))
            {//禁启动时间格式错误
                throw new AppException("FRBL018");
            }
        }        
    }
}
