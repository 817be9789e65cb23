/*
 * Runs a subclass's execute() as a Callable, bracketing it with ThreadManager.beforeIntercept and
 * afterIntercept and returning a fixed success string.
 */
package com.pelritix.baselib.asynproc;

import com.pelritix.baselib.thread.ThreadManager;

import java.util.concurrent.Callable;

/**
 * 异步执行的任务，执行前后由ThreadManager拦截
 * <P><B><I>异步执行模块基类</I></B></P>
 */
public abstract class AsynProcess implements Callable {
	
	/**
     * 任务内容
     */
	public abstract void execute() throws Exception;
	
	/**
	 * Call方式
	 */
	public String call() throws Exception {
		String result = null;
		ThreadManager.beforeIntercept();
		try {
			execute();
			result = "Well done";
		} finally {
			ThreadManager.afterIntercept();
		}
		return result;
	}
	
}
