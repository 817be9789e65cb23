package com.pelritix.baselib.service;

/**
 * 服务注册器
 * 
 * 功能描述： 1. 该类必须为Singleton； 2. 保存服务实例；
 * 
 */
public class ServiceRegistry extends BaseRegistry {
    private static ServiceRegistry instance = null;

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        if (null == instance) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

}
