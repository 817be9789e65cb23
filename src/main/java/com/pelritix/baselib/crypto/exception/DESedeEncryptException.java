package com.pelritix.baselib.crypto.exception;

/**
 * 单倍长密钥加密异常
 *
 *
 */
public class DESedeEncryptException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 * @param msg 异常描述
	 */
	public DESedeEncryptException (String msg){
		super(msg);
	}
	
	/**
	 * 构造方法
	 * @param msg 异常描述
	 * @param ex 根异常
	 */
	public DESedeEncryptException (String msg,Throwable ex){
		// Keeps the root exception as the cause, visible through getCause() and stack traces.
		super(msg,ex);
	}
}
