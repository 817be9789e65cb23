/*
 * Checked exception, so each method that throws it must declare it; it holds a message and
 * optionally a root cause.
 */
package com.pelritix.baselib.crypto.exception;

/**
 * 数字凭证加解密处理过程中出现的异常
 *
 */
public class VoucherCryptoProcessorException extends Exception {
	private static final long serialVersionUID = 1L;

	public VoucherCryptoProcessorException(String message) {
		super(message);
	}
	
	public VoucherCryptoProcessorException(String message,Throwable parent) {
		super(message,parent);
	}
}
