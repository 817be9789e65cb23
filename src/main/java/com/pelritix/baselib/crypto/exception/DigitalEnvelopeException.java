/*
 * Checked exception for digital envelope failures, so callers must catch or declare it.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * 数字信封异常类
 *
 *
 */
public class DigitalEnvelopeException extends Exception {
	private static final long serialVersionUID = 1L;

	public DigitalEnvelopeException(String message){
		super(message);
	}
	
	/**
	 * Keeps the underlying cause so it shows in stack traces.
	 */
	public DigitalEnvelopeException(String message,Throwable parent){
		super(message,parent);
	}
}
