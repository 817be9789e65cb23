/*
 * Checked exception that carries a message and, through the second constructor, the underlying
 * cause of the failure.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * 电子凭证加解密处理过程中出现的异常
 *
 *
 */
public class EBCryptoProcessorException extends Exception {
	private static final long serialVersionUID = 1L;

	public EBCryptoProcessorException(String message){
		super(message);
	}
	
	public EBCryptoProcessorException(String message,Throwable parent){
		super(message,parent);
	}
}
