/*
 * Checked exception for errors in EC crypto processing, holding a message and, when given, the
 * underlying cause exception.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * ECCrypto处理异常
 */
public class ECCryptoProcessorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * ECCrypto处理异常
     */
    public ECCryptoProcessorException(String msg) {
        super(msg);
    }
    
    public ECCryptoProcessorException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
