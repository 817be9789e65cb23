/*
 * Subclass of PKCS7SignatureException for signature errors; it shares its simple name with
 * java.security.SignatureException, so imports decide which one is meant.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * 非法签名异常
 */
public class SignatureException extends PKCS7SignatureException {

    private static final long serialVersionUID = 1L;

    /**
     * 数字签名处理异常
     */
    public SignatureException(String msg) {
        super(msg);
    }
    
    public SignatureException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
