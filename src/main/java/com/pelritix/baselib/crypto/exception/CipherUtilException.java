/*
 * Checked exception for symmetric encryption and decryption failures, carrying a message and, when
 * given, the underlying cause.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * 对称加解密处理异常
 */
public class CipherUtilException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 对称加解密处理异常
     */
    public CipherUtilException(String msg) {
        super(msg);
    }
    
    public CipherUtilException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
