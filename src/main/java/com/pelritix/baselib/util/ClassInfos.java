/*
 * Keeps one String-to-Method map per class in a HashMap guarded by synchronized get and set;
 * setting a map replaces any earlier map for that class.
 */
package com.pelritix.baselib.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 将类信息放入本对象中
 */
public class ClassInfos {
	private Map<Class, Map<String, Method>> inOutMethodCache = 
		new HashMap<Class, Map<String, Method>>();//in/out 方法的缓存

	ClassInfos() {
	}

    public synchronized Map<String, Method> getMethodMap(Class clazz)
	{
		return inOutMethodCache.get(clazz);	
	}

    public synchronized void setMethodMap(Class clazz, Map<String, Method> map)
	{
		inOutMethodCache.put(clazz, map);
	}
}
