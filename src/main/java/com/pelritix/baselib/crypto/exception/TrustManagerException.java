/*
 * Checked exception thrown by TrustManager for trust-store loading and certificate validation
 * failures, optionally wrapping the cause.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * TrustManager处理异常
 */
public class TrustManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 信任管理处理异常
     */
    public TrustManagerException(String msg) {
        super(msg);
    }
    
    public TrustManagerException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
