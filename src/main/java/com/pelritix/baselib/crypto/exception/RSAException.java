package com.pelritix.baselib.crypto.exception;

/**
 * RSA加解密、签名处理过程中出现的异常
 *
 */
public class RSAException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 * @param message 异常信息
	 */
	public RSAException(String message){
		super(message);
	}
	
	/**
	 * 构造方法
	 * @param message 异常信息
	 * @param parent 根异常
	 */
	public RSAException(String message,Throwable parent){
		// Keeps the underlying exception as the cause, which is available through getCause.
		super(message,parent);
	}
}
