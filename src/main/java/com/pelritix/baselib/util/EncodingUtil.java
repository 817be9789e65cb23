package com.pelritix.baselib.util;

import java.io.UnsupportedEncodingException;

public class EncodingUtil {
	
	//获取默认编码 --- ISO-8859-1
	public static String getDefEncoding(){
		return "ISO-8859-1";
	}
	
	/**
	 * 对字符串进行编码
	 * @param orgEncoding 原编码
	 * @param src 源字符串
	 * @param tagEncoding 目标编码
	 * @return String
	 */
	public static String encode(String orgEncoding, String src, String tagEncoding) {
		String ret = src;		
		// An unsupported encoding is swallowed, so src comes back unconverted.
		try {
			// A null source or equal encodings returns src unchanged.
			if(src != null && !tagEncoding.equals(orgEncoding))
				ret = new String(src.getBytes(orgEncoding), tagEncoding);
		} catch (UnsupportedEncodingException e) {}
		return ret;
	}
}
