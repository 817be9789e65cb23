/*
 * Checked exception for PKCS7 envelope signature errors; SignatureException extends it, so
 * catching this type also catches that one.
 */
package com.pelritix.baselib.crypto.exception;

public class PKCS7SignatureException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * PKCS7数字信封签名处理异常
     */
    public PKCS7SignatureException(String msg) {
        super(msg);
    }
    
    public PKCS7SignatureException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
