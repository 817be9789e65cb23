/*
 * Encodes bytes as a standard Base64 string with java.util.Base64.
 */
package com.pelritix.baselib.util;

/*
 * BASE64 编码.
 */
public class Base64 
{
	public static String encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
