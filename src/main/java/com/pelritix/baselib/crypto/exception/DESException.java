package com.pelritix.baselib.crypto.exception;

/**
 * DES加解密处理过程中出现的异常
 *
 *
 */
public class DESException extends Exception {
	/**
	 * Fixed serialVersionUID keeps serialized instances compatible while the class shape stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法
	 * @param message 异常信息
	 */
	public DESException(String message){
		super(message);
	}
	
	/**
	 * 构造方法
	 * @param message 异常信息
	 * @param parent 根异常
	 */
	public DESException(String message,Throwable parent){
		super(message,parent);
	}
}
