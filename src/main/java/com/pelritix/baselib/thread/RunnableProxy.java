/*
 * Wraps a Runnable so that the interceptor's beforeRun is called before it and afterRun after it,
 * whether the task returns or throws.
 */
package com.pelritix.baselib.thread;

public class RunnableProxy implements Runnable {

	private Runnable runnable = null;
	private ThreadInterceptor threadInterceptor = null;

	/**
	 * Package-private; a null task or interceptor is rejected with NullPointerException.
	 */
	RunnableProxy(Runnable runnable, ThreadInterceptor threadInterceptor) {
		if (runnable == null) {
			throw new NullPointerException("runnable cannot be null");
		}
		if (threadInterceptor == null) {
			throw new NullPointerException("thread interceptor cannot be null");
		}
		this.runnable = runnable;
		this.threadInterceptor = threadInterceptor;
	}

	public void run() {
		threadInterceptor.beforeRun();
		try {
			runnable.run();
		} finally {
			threadInterceptor.afterRun();
		}
	}
}
