/*
 * Holds one process-wide interceptor, loaded by class name in initialize, and applies it either by
 * wrapping Runnables in RunnableProxy or through direct before and after calls. Until initialize
 * succeeds, the intercept calls do nothing and createRunnable passes its input through.
 */
package com.pelritix.baselib.thread;

import com.pelritix.baselib.util.CommonUtil;

public class ThreadManager {

	private static ThreadInterceptor defThreadInterceptor = null;

	public static void initialize(String threadInterceptorName){
		if (!CommonUtil.isEmpty(threadInterceptorName)) {
			try {
				// The class needs an accessible no-argument constructor; any reflection failure
				// becomes a RuntimeException and leaves the field unchanged.
				defThreadInterceptor = (ThreadInterceptor) Class.forName(
						threadInterceptorName).newInstance();
			} catch (Exception e) {
				throw new RuntimeException("create thread interceptor error:"
						+ e.getMessage(), e);
			}
			if (defThreadInterceptor == null) {
				throw new RuntimeException("thread interceptor is null");
			}
		}else{
			throw new RuntimeException("initialize thread interceptor cannot be empty");
		}
	}

	public static void beforeIntercept() {
		if (null != defThreadInterceptor) {
			defThreadInterceptor.beforeRun();
		}
	}

	public static void afterIntercept() {
		if (null != defThreadInterceptor) {
			defThreadInterceptor.afterRun();
		}
	}
	
	public static Runnable createRunnable(Runnable runnable) {
		if (defThreadInterceptor == null) {
			// With no interceptor set, the same instance is returned unwrapped.
			return runnable;
		} else {
			return new RunnableProxy(runnable, defThreadInterceptor);
		}
	}
}
