/*
 * Holds a data string, a key and a numeric crypt type, and turns the data into ciphertext or
 * plaintext on request. Only type 4 does real work: key and data become ISO-8859-1 bytes in a
 * CryptData, DESede transforms them, and the bytes are rebuilt into a string with the same
 * charset. Every other type, and type 4 without a key, returns the data unchanged. The key-only
 * constructor leaves data null, so setData must come before encrypt or decrypt.
 */
package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.crypto.algorithm.DESede;
import com.pelritix.baselib.crypto.exception.DESedeException;

/**
 * 加解密类<br>
 * 作用：加解密处理，目前仅用DES（Triple DES）加解密<br>
 */
public class CryptHandler {
	//明文
	private String data = null;
	//公共密钥
	private String key = null;
	//加密方式
	private int type = 0;
	
	/**
     * 构造方法(加解密用)
     * @param data 明文/密文
     * @param key 公共密钥
     * @param type 加密方式
     */
	public CryptHandler(String data, String key, int type)
	{
		this.data = data;
		this.key = key;
		this.type = type;
	}
	
	/**
     * 构造方法
     * @param key 公共密钥
     * @param type 加密方式
     */
	public CryptHandler(String key, int type)
	{
		this.key = key;
		this.type = type;
	}
	
	/**
     * 效验
     */
	public boolean check()
	{
		// Only type 4 with a null key fails the check; any other type passes, even with no key.
		boolean f = true;

		switch(type)
		{
			case 4:
				if (key == null)
				{
					f = false;
				}
				break;				
		}
		return f;
		
	}
	
	/**
     * 加密
     * @return 密文
     */
	public String encrypt()
	{
		String eData = null;
		
		// Encoding errors, DESede failures and a null data string are all rethrown as an unchecked
		// RuntimeException that keeps the original cause.
		try{
			switch(type)
			{
				case 1:
					eData = data;
					break;
					
				case 2:
					eData = data;
					break;
					
				case 3:
					eData = data;
					break;
					
				// Triple DES
				case 4:
					// With no key the data is passed through as-is rather than failing.
					if (key != null)
					{
						CryptData cd = new CryptData(key, data, "ISO-8859-1");
						byte[] encryptBytes = desEdeEncrypt(cd);
						cd = null;
						// ISO-8859-1 maps each byte 0-255 to exactly one char, so the ciphertext
						// survives the trip into a String and back to bytes in decrypt.
						eData = new String(encryptBytes, "ISO-8859-1");
					}
					else
					{
						eData = data;
					}
					break;	
				default:
					eData = data;
					break;
			}
		}catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		
		return eData;
		
	}
	
	/**
     * 解密
     * @return 明文
     */
	public String decrypt()
	{
		String dData = null;
		
		try{
			switch(type)
			{
				case 1:
					dData = data;
					break;
					
				case 2:
					dData = data;
					break;
					
				case 3:
					dData = data;
					break;
					
				// Triple DES
				case 4:
					if (key != null)
					{
						// Decrypt reuses the string-based CryptData constructor, so the ciphertext
						// string is turned back into its bytes with the same ISO-8859-1 mapping.
						CryptData cd = new CryptData(key, data, "ISO-8859-1");
						byte[] decryptBytes = desEdeDecrypt(cd);
						cd = null;
						dData = new String(decryptBytes, "ISO-8859-1");
					}
					else
					{
						dData = data;
					}
					break;	
				default:	
					dData = data;
					break;
			}
		}catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		
		return dData;
		
	}
	
	/**
     * 放入密文（数据），以便得明文
     * @param data 密文
     */
	public void setData(String data)
	{
		this.data = data;	
	}
	
	// Triple DES 加密处理
	private byte[] desEdeEncrypt(CryptData cryptData) throws DESedeException
	{
		byte[] keyBytes = cryptData.getKey();
		byte[] dataBytes = cryptData.getData();
		return DESede.encrypt(dataBytes, keyBytes);
	}
	
	// Triple DES 解密处理
	private byte[] desEdeDecrypt(CryptData cryptData) throws DESedeException
	{
		byte[] keyBytes = cryptData.getKey();
		byte[] dataBytes = cryptData.getData();
		return DESede.decrypt(dataBytes, keyBytes);
	}
}
