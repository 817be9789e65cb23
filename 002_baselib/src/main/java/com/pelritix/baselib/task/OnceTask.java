package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.Calendar;
import java.util.Date;

/**
 * 单次定时任务
 */
public class OnceTask extends Task
{
    //下次执行时间
    protected long lBeginTime = 0;

	/**
	 * 构造函数
	 */
	public OnceTask()
	{
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.pelritix.baselib.task.Task#init(com.pelritix.baselib.xml.element.XmlIniSection, java.lang.String)
	 */
	public void init(XmlIniSection secTask, String sysDataPath) throws AppException
	{
		//调用父类实现
		super.ParseParam(secTask, sysDataPath);
		
        Calendar calLastExce = Calendar.getInstance();        
        calLastExce.set(iBeginYear, iBeginMonth, iBeginDay, iBeginHour,
                        iBeginMinute, iBeginSecond);
        long lCurrentTime = new Date().getTime();
        lBeginTime = calLastExce.getTimeInMillis();

        //如果下次任务执行时间在当前时间之前，则该任务失效      
        if (lBeginTime < lCurrentTime)
        {
            bAvailable = false;
        }
	}

    /** (non-Javadoc)
     * 检查任务是否达到执行时间
     * @see com.pelritix.baselib.task.Task#checkTask()
     */
    public void checkTask()
    {
        if(!bAvailable)
            return;
        
        //当前时间
        long lCurrentTime = new Date().getTime();
        //如果当前时间在执行时间之后，则执行任务
        if(lBeginTime <= lCurrentTime)
        {
            //标识为失效
            bAvailable = false;
            //启动任务
            startTask();
        }
    }
}
