package com.pelritix.baselib.asynproc;

import java.util.concurrent.Callable;

/**
 * <P><B><I>异步执行模块基类</I></B></P>
 */
public abstract class AsynProcess implements Callable {
	public abstract void execute() throws Exception;

	@Override
	public String call() throws Exception {
		execute();
		return "Well done";
	}
}
