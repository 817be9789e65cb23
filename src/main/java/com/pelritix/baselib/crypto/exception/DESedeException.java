package com.pelritix.baselib.crypto.exception;

/**
 * 三重密钥的加解密异常
 *
 */
public class DESedeException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 * @param msg 异常信息
	 */
	public DESedeException(String msg){
		// Without a cause, getCause() returns null, so use the two-argument form when wrapping.
		super(msg);
	}
	
	/**
	 * 构造方法
	 * @param msg 异常信息
	 * @param ex 根异常
	 */
	public DESedeException(String msg,Throwable ex){
		super(msg,ex);
	}
}
