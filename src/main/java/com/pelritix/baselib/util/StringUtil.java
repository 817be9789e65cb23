/*
 * Upper-cases a string in the default locale; null input throws NullPointerException.
 */
package com.pelritix.baselib.util;

public class StringUtil {

	/**
	 * 字符串转大写
	 */
	public static String upperCase(String str) {
		return str.toUpperCase();
	}
}
