package com.pelritix.baselib.service;

/**
 * Both lifecycle methods may throw any checked Exception, so callers must handle or declare it.
 */
public interface Service {

    /**
     * 初始化Service服务
     * 
     * @param sysRoot
     *        当前系统根目录
     * @throws Exception
     */
    public void init(String sysRoot) throws Exception;

    /**
     * 销毁Service服务
     * 
     * @throws Exception
     */
    public void destroy() throws Exception;

}
