/*
 * Runs AsynProcess tasks on a cached thread pool and returns their Future. The pool is static, so
 * each new instance replaces it for all instances.
 */
package com.pelritix.baselib.asynproc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * <P><B><I>异步执行管理器</I></B></P>
 */
public class AsynManager<V> {
	private static ExecutorService executor;
	
	public AsynManager() {
		executor = Executors.newCachedThreadPool();
	}
	
	public Future<V> execute(AsynProcess thread) {
		return executor.submit(thread);
	}
}
