/*
 * Each getMutex call builds a new instance, so two calls never return the same lock object.
 */
package com.pelritix.baselib.util;

/**
 * 用于同步的类，每个调用getMutex()应该才有synchronized
 */
public class MutexBean {
	/**
	 * 每次调用都创建一个新的锁对象
	 * @return MutexBean
	 */
	public static MutexBean getMutex() {
		return new MutexBean();
    }
}
