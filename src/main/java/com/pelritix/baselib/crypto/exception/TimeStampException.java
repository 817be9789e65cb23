/*
 * Checked exception for time-stamp processing errors, carrying a message and, optionally, the
 * exception that caused it.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * 时间戳相关处理异常
 */
public class TimeStampException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * 时间戳异常
     */
    public TimeStampException(String msg) {
        super(msg);
    }
    
    public TimeStampException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
