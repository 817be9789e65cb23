/*
 * Checked exception reporting DES or triple-DES decryption failures, with a message and an
 * optional underlying cause.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * DES/3DES解密异常
 */
public class DESDecryptException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * DES/3DES解密异常
     */
    public DESDecryptException(String msg) {
        super(msg);
    }

    public DESDecryptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
