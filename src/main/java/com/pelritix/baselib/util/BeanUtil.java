/*
 * Reads and writes bean properties through reflection on public get, is and set methods. Every
 * lookup goes through findMethod. On the first use of a class, findMethod scans that class's
 * methods into a name map and stores it in the shared classInfos cache, so later calls skip the
 * scan. The mode decides whether names must match exactly (originalCase) or after
 * StringUtil.upperCase on both sides (any other value, the default). Lookup and invocation
 * failures are logged and rethrown as NoSuchMethodException, with a message built from the
 * property and class names.
 */
package com.pelritix.baselib.util;

import com.pelritix.baselib.log.LogHelper;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BeanUtil {
	
	private static final Logger logger = LogHelper.getFrameLogger(BeanUtil.class);
	
	/**
	 * Any mode other than ORIGINAL_CASE_MODE, including null, gives case-insensitive matching.
	 */
	public static final String IGNORE_CASE_MODE = "ignoreCase";
	public static final String ORIGINAL_CASE_MODE = "originalCase";
	
	/**
	 * 记录bean的信息，如method集合
	 */
	private static ClassInfos classInfos;
	
	static{
		classInfos = new ClassInfos();
	}
	
	/**
	 * 初始化
	 */
	public static void initialize(){
		// Only checks that the static initializer created the cache; nothing else is set up.
		if (classInfos == null) {
			throw new NullPointerException("classInfos cannot be null");
		}
	}
	
	/**
	 * 获取属性
	 * 
	 * @param bean
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Object getProperty(Object bean, String propName) throws NoSuchMethodException{
		return getProperty(bean,propName,IGNORE_CASE_MODE);
	}

	/**
	 * 获取属性
	 * 
	 * @param bean
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Object getProperty(Object bean, String propName, String mode) throws NoSuchMethodException {
		if (bean == null) {
			throw new NoSuchMethodException("bean is null");
		}
		Method method = getPropOutMethod(bean.getClass(), propName, mode);
		return getProperty(method,bean,propName);
	}

	/**
	 * 获取属性
	 * 
	 * @param outMethod
	 * @param bean
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Object getProperty(Method outMethod, Object bean, String propName) throws NoSuchMethodException {
		if (bean == null) {
			throw new NoSuchMethodException("bean is null");
		}
		Object prop = null;
		try {
			// A null argument array means a no-argument call. Invocation errors, including
			// exceptions thrown by the getter itself, are rethrown without their cause, so only
			// the log entry keeps it.
			prop = outMethod.invoke(bean, null);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new NoSuchMethodException(getPropExMsg(propName,bean.getClass(),true));
		}
		return prop;
	}

	/**
	 * 获取属性出方法
	 * 
	 * @param clazz
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Method getPropOutMethod(Class clazz, String propName) throws NoSuchMethodException {
		return getPropOutMethod(clazz, propName, IGNORE_CASE_MODE);
	}

	/**
	 * 获取属性出方法
	 * 
	 * @param clazz
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Method getPropOutMethod(Class clazz, String propName, String mode) throws NoSuchMethodException {
		if (clazz == null) {
			throw new NoSuchMethodException("getPropOutMethod error:class is null");
		}
		if (CommonUtil.isEmpty(propName)) {
			throw new NoSuchMethodException("getPropOutMethod error:propName cannot be empty");
		}
		if (null==mode) {
			mode = IGNORE_CASE_MODE;
		}

		Method outMethod = null;
		try {
			// The property name is appended as given, so "name" finds getName only in
			// case-insensitive mode. An is-prefixed method is tried only when no get method
			// matches.
			outMethod = findMethod(clazz,"get" + propName, mode);
			if (outMethod == null) {
				outMethod = findMethod(clazz,"is" + propName, mode);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new NoSuchMethodException(getPropMethodExMsg(propName,clazz,true));
		}
		
		// findMethod returns null for an unknown name rather than throwing, so this check raises
		// the not-found error.
		if (outMethod == null) {
			throw new NoSuchMethodException(getPropMethodExMsg(propName,clazz,true));
		}
		return outMethod;
	}
	
	/**
	 * 设置属性
	 * 
	 * @param bean
	 * @param propName
	 * @param value
	 * @throws NoSuchMethodException
	 */
	public static void setProperty(Object bean, String propName, Object value) throws NoSuchMethodException {
		setProperty(bean,propName, value, IGNORE_CASE_MODE);
	
	}
	
	/**
	 * 设置属性
	 * 
	 * @param bean
	 * @param propName
	 * @param value
	 * @throws NoSuchMethodException
	 */
	public static void setProperty(Object bean, String propName, Object value, String mode) throws NoSuchMethodException {
		if (bean == null) {
			throw new NoSuchMethodException("bean is null");
		}
		Method method = getPropInMethod(bean.getClass(), propName, mode);
		setProperty(method,bean,propName,value);
	}

	/**
	 * 设置属性
	 * 
	 * @param inMethod
	 * @param bean
	 * @param propName
	 * @param value
	 * @throws NoSuchMethodException
	 */
	public static void setProperty(Method inMethod, Object bean, String propName,
			Object value) throws NoSuchMethodException {
		if (bean == null) {
			throw new NoSuchMethodException("bean is null");
		}
		try {
			// The value becomes the single argument; a type mismatch, or null passed to a
			// primitive parameter, fails here and is rethrown as NoSuchMethodException.
			inMethod.invoke(bean, value);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new NoSuchMethodException(getPropExMsg(propName,bean.getClass(),false));
		}
	}

	/**
	 * 获取属性入方法
	 * 
	 * @param clazz
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Method getPropInMethod(Class clazz, String propName)
			throws NoSuchMethodException {
		return getPropInMethod(clazz,propName,IGNORE_CASE_MODE);
	}
	
	/**
	 * 获取属性入方法
	 * 
	 * @param clazz
	 * @param propName
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Method getPropInMethod(Class clazz, String propName, String mode)
			throws NoSuchMethodException {
		if (clazz == null) {
			throw new NoSuchMethodException("getPropInMethod error:class is null");
		}
		if (CommonUtil.isEmpty(propName)) {
			throw new NoSuchMethodException("getPropInMethod error:propName cannot be empty");
		}
		if (null==mode) {
			mode = IGNORE_CASE_MODE;
		}
		Method inMethod = null;
		try {
			// Only set-prefixed names are tried, and the map holds set methods only when they take
			// exactly one parameter.
			inMethod = findMethod(clazz,"set" + propName, mode);
			} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new NoSuchMethodException(getPropMethodExMsg(propName,clazz,false));
		}
		if (inMethod == null) {
			throw new NoSuchMethodException(getPropMethodExMsg(propName,clazz,false));
		}
		return inMethod;
	}
	
	/**
	 * 查找Method
	 * 
	 * @param clazz
	 * @param methodName
	 * @param mode
	 * @return
	 * @throws IntrospectionException
	 */
	private static Method findMethod(Class clazz, String methodName, String mode)
			throws IntrospectionException {

		Map<String,Method> methodMap = null;

		// Locking on the Class object means that, for threads racing on the same class, the scan
		// and store happen once; lookups for different classes do not wait on each other here.
		synchronized (clazz) {
			methodMap = classInfos.getMethodMap(clazz);

			if (methodMap == null) {
				// getMethods returns public methods only, inherited ones included.
				Method methods[] = clazz.getMethods();
				methodMap = new HashMap<String, Method>();
				for (int i = 0; i < methods.length; i++) {
					Method method = methods[i];
					String name = method.getName();
					// Keeps get and is methods with no parameters, and set methods with one
					// parameter, whose names are longer than the bare prefix; getClass is left
					// out, so it is never found as a property.
					if (((name.startsWith("get")) && (!"getClass".equals(name)) 
							&& (name.length() > 3)
							&& (method.getParameterTypes().length == 0))
							|| ((name.startsWith("is")) && (name.length() > 2)
							&& (method.getParameterTypes().length == 0))
							|| ((name.startsWith("set")) && (name.length() > 3)
							&& (method.getParameterTypes().length == 1))) {

						// Each method is stored under both its upper-cased name and its exact
						// name, so one map serves both modes; same-named overloads overwrite each
						// other, and whichever getMethods lists last is kept.
						methodMap.put(StringUtil.upperCase(name), method);
						methodMap.put(name, method);
					}
				}

				classInfos.setMethodMap(clazz, methodMap);
			}
		}
		
		// Example: in the default mode, "getusername" finds getUserName whenever
		// StringUtil.upperCase maps both to the same key. In originalCase only the exact spelling
		// matches; otherwise null is returned.
		if (!ORIGINAL_CASE_MODE.equals(mode))
			return methodMap.get(StringUtil.upperCase(methodName));
		return methodMap.get(methodName);
	}

	/**
	 * 获取属性异常信息
	 * 
	 * @param propName
	 * @param clazz
	 * @return
	 */
	private static String getPropExMsg(String propName, Class clazz, boolean isGetter) {
		
		// isGetter picks the get or set wording, and a null class prints as [null].
		if (isGetter) {
			if (clazz == null)
				return "get property [" + propName + "] from [null] fail";
			return "get property [" + propName + "] from [" + clazz.getName()
					+ "] fail";
		}else {
			if (clazz == null)
				return "set property [" + propName + "] to [null] fail";
			return "set property [" + propName + "] to [" + clazz.getName()
					+ "] fail";
		}
	}
	
	/**
	 * 获取属性setter/getter异常信息
	 * 
	 * @param propName
	 * @param clazz
	 * @return
	 */
	private static String getPropMethodExMsg(String propName, Class clazz, boolean isGetter) {
		
		// Used when no accessor is found or the lookup throws; isGetter picks the getter or setter
		// wording.
		if (isGetter) {
			if (clazz == null)
				return "get property [" + propName + "] getter method from [null] fail";
			return "get property [" + propName + "] getter method from [" + clazz.getName()
					+ "] fail";
		}else {
			if (clazz == null)
				return "get property [" + propName + "] setter method from [null] fail";
			return "get property [" + propName + "] setter method from [" + clazz.getName()
					+ "] fail";
		}
	}
}
