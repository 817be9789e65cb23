package com.pelritix.baselib.comPkg;

import java.io.UnsupportedEncodingException;

/**
 * 加解密数据封装类<br>
 * 作用：加解密数据封装成一个值对象（key / Data）<br>
 */
public class CryptData {
	//公共密钥
	private byte[] key          = null;
	//明文
	private byte[] data        	= null;
	
	
	/**
     * 构造方法(用以加密)
     * @param key 公共密钥
     * @param data 明文数据
     * @throws UnsupportedEncodingException 
     */
	CryptData(String key, String data, String enCode) throws UnsupportedEncodingException
	{
		// An unknown charset name throws UnsupportedEncodingException; a null key, data or enCode
		// throws NullPointerException.
		this.key = key.getBytes(enCode);
		this.data = data.getBytes(enCode);
	}
	
	/**
     * 构造方法（用以解密）
     * @param key 公共密钥
     * @param data 密文数据
     */
	CryptData(byte[] key, byte[] data)
	{
		// Arrays are stored without copying, so later changes by the caller show up in this
		// object.
		this.key = key;
		this.data = data;
	}
	
	/**
     * 得公共密钥
     */
	byte[] getKey()
	{
		return key;
	}
	
	/**
     * 得数据
     */
	byte[] getData()
	{
		return data;
	}
	
}
