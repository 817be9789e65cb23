/*
 * Checked exception reporting DES or triple-DES encryption failures, built from a message and
 * optionally the cause that triggered it.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * DES/3DES加密异常
 */
public class DESEncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * DES/3DES加密异常
     */
    public DESEncryptException(String msg) {
        super(msg);
    }
    
    public DESEncryptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
