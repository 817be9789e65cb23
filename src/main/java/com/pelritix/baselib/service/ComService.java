/*
 * Abstract base for services that repeats the Service lifecycle and exposes a token manager for
 * subclasses to use.
 */
package com.pelritix.baselib.service;

import com.pelritix.baselib.token.TokenManager;

public abstract class ComService implements Service {

    /**
     * Never assigned here, so the getter returns null until a subclass sets it.
     */
    protected TokenManager tokenManager;

    /**
     * 初始化Service服务
     * 
     * @param sysRoot
     *            当前系统根目录
     */
    public abstract void init(String sysRoot) throws Exception;

    /**
     * 销毁Service服务
     */
    public abstract void destroy() throws Exception;

    public TokenManager getTokenManager() {
	return tokenManager;
    }
}
