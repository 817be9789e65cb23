/*
 * Checked exception reporting RSA encryption failures, carrying a message and optionally the
 * exception that caused them.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * RSA加密异常
 */
public class RSAEncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * RSA加密异常
     */
    public RSAEncryptException(String msg) {
        super(msg);
    }
    
    public RSAEncryptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
