/*
 * Makes the registry one shared instance: the constructor is private and the synchronized
 * getInstance creates it on first call, so every caller uses the same map.
 */
package com.pelritix.baselib.service;

/**
 * 注册服务，通过服务名称获取服务对象
 * 服务注册器
 * 功能描述： 1. 该类必须为Singleton； 2. 保存服务实例；
 */
public class ServiceRegistry extends BaseRegistry {
	private static ServiceRegistry registry = null;

	private ServiceRegistry() {
	}

	/**
	 * 获得ServiceRegistry单实例对象
	 * @return ServiceRegistry
	 */
	public static synchronized ServiceRegistry getInstance() {
		if (registry == null) registry = new ServiceRegistry();
		return registry;
	}
}
