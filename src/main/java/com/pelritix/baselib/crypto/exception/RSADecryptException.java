/*
 * Checked exception reporting RSA decryption failures, carrying a message and optionally the
 * exception that caused them.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * RSA解密异常
 */
public class RSADecryptException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * RSA解密异常
     */
    public RSADecryptException(String msg) {
        super(msg);
    }
    
    public RSADecryptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
