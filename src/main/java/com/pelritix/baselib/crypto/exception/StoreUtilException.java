/*
 * Checked exception for signature store utility failures, constructed with a message and
 * optionally the underlying cause.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * StoreUtil处理异常
 */
public class StoreUtilException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 签名存储处理异常
     */
    public StoreUtilException(String msg) {
        super(msg);
    }

    public StoreUtilException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
