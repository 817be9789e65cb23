/*
 * Keeps an ordered list of error messages whose first entry is the constructor's message, returned
 * by getMessage. The wrapping constructors copy the inner exception's stack trace and append its
 * messages, and getAllMessage joins the list with CRLF.
 */
package com.pelritix.baselib.exception;

import java.util.Collection;
import java.util.Vector;

public class AppException extends Exception {

	private Vector vecErrMsg = new Vector(2);

	/*
	 * 用于手工抛出异常
	 */
	public AppException(String errorMsg) {
		super();
		vecErrMsg.add(errorMsg);
	}

	/*
	 * 包装BIZ抛出的异常，取的异常堆栈到该例外中，并将其包含的所有异常信息追加到列表中
	 */
	public AppException(String errorMsg, AppException ex) {
		this(errorMsg);
		setStackTrace(ex.getStackTrace());
		vecErrMsg.addAll(ex.getErrorList());
	}

	/*
	 * 包装其它异常，如果错误信息以7位错误码开头，则也放到列表中
	 */
	public AppException(String errorMsg, Exception ex) {
		this(errorMsg);
		setStackTrace(ex.getStackTrace());
		String msg = ex.getMessage();
		// The message is kept only if it is exactly seven characters long or has a space at index
		// seven, as in "E000123 failed". A null message is skipped.
		if (msg != null
				&& (msg.length() == 7 || (msg.length() > 7 && ' ' == msg
						.charAt(7)))) {
			vecErrMsg.add(msg);
		}

	}

	public String getMessage() {
		return (String) vecErrMsg.firstElement();
	}

	/**
	 * Returns the internal vector itself, so changes to it change this exception's list.
	 */
	public Collection getErrorList() {
		return vecErrMsg;
	}
    //打印异常信息
	public String getAllMessage() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < vecErrMsg.size(); i++) {
			result.append((String) vecErrMsg.get(i));
			if(i != vecErrMsg.size()-1){
				result.append("\r\n");
			}
		}
		return result.toString();
	}
}
