/*
 * Hooks around a task's execution: beforeRun first, then afterRun.
 */
package com.pelritix.baselib.thread;

public interface ThreadInterceptor {
	public void beforeRun();
	public void afterRun();
}
