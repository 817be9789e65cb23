package com.pelritix.baselib.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class BytesUtil 
{
	/*
	 * 8个字节的字节数组转成长整数.
	 */
	static private long bytesToLong(byte[] ba)
	{
		if(8 != ba.length)
		{
			return -1;
		}
		
		long a = (((long)ba[0]) << 56) |((((long)ba[1]) << 48) & 0xffffffffffffffL)
		        | ((((long)ba[2]) << 40) & 0xffffffffffffL) | ((((long)ba[3]) << 32) & 0xffffffffffL)
		        | ((((long)ba[4]) << 24) & 0xffffffffL) | ((((long)ba[5]) << 16) & 0xffffffL)
		        | ((((long)ba[6]) << 8) & 0xffffL) | (((long)ba[7]) & 0xffL);
		return a;		
	}
	/*
	 * 4个字节的字节数组转成整数.
	 */
	static public int bytesToInt(byte[] ba)
	{
		if(4 != ba.length)
		{
			return -1;
		}
		
		int a = (((int) ba[0]) << 24) | ((((int) ba[1]) << 16) & 0xffffff)
				| (((int) ba[2]) << 8) & 0xffff | (((int) ba[3]) & 0xff);
        
		return a;
	}
	
	/*
	 * 2个字节的字节数组转成短整数.
	 */
	static private short bytesToShort(byte[] ba)
	{
		if(2 != ba.length)
		{
			return -1;
		}
		
		short a = (short)((((short)ba[0]) << 8) | (((short)ba[1]) & 0xff));
				
		return a;
	}
	
	/*
	 * 字节数组转成字符串（编码用ISO-8859-1）
	 */
	static public String bytesToString(byte[] ba)
	{
		return bytesToString(ba, "ISO-8859-1");
	}
	
	/*
	 * 字节数组转成字符串（指定编码）
	 */
	static public String bytesToString(byte[] ba, String encoding)
	{
		String stream = "";
		
		try 
		{
			stream = new String(ba, encoding);
		} 
		catch (UnsupportedEncodingException ex) 
		{
			stream = new String(ba);
		}
		
		return stream;
	}
	
	/*
	 *获取字节数组中的长整数(8个字节表示).
	 * 注意：该方法获取指定位置后面8个字节所构成的整数 
	 */
	static public long getLongFromBytes(byte[] ba, int idx)
	{
		if(idx + 8 > ba.length)
		{
			return -1;
		}
		
		byte[] baLong = new byte[8];
		System.arraycopy(ba, idx, baLong, 0, 8);
		
		return bytesToLong(baLong);
	}
	
	/*
	 *获取字节数组中的整数(4个字节表示).
	 * 注意：该方法获取指定位置后面4个字节所构成的整数 
	 */
	static public int getIntFromBytes(byte[] ba, int idx)
	{
		if(idx + 4 > ba.length)
		{
			return -1;
		}
		
		byte[] baInt = new byte[4];
		System.arraycopy(ba, idx, baInt, 0, 4);
		
		return bytesToInt(baInt);
	}
	/*
	 *获取字节数组中的短整数(2个字节表示).
	 * 注意：该方法获取指定位置后面2个字节所构成的整数 
	 */
	static public short getShortFromBytes(byte[] ba, int idx)
	{
		if(idx + 2 > ba.length)
		{
			return -1;
		}
		
		byte[] baInt = new byte[2];
		System.arraycopy(ba, idx, baInt, 0, 2);
		
		return bytesToShort(baInt);
	}
	
	/*
	 * 获取字节数组中的字符串(指定长度).
	 */
	static public String getStringFromBytes(byte[] ba, int idx, int length)
	{
		byte[] baRet = new byte[length];
		System.arraycopy(ba, idx, baRet, 0, length);		
		return bytesToString(baRet);
	}
	
	/*
	 * 长整数转成字节数组.
	 */
	static public byte[] longToBytes(long value)
	{
	    byte[] b = new byte[8];  
		
		b[0] = (byte)((value >> 56) & 0xff);
		b[1] = (byte)((value >> 48) & 0xff);
		b[2] = (byte)((value >> 40) & 0xff);  
		b[3] = (byte)((value >> 32) & 0xff);
		b[4] = (byte)((value >> 24) & 0xff);
		b[5] = (byte)((value >> 16) & 0xff);  
		b[6] = (byte)((value >> 8) & 0xff);
		b[7] = (byte)(value & 0xff);
		
		return b;		
	}
	
	/*
	 * 整数转成字节数组.
	 */
	static public byte[] intToBytes(int value)
	{
	    byte[] b = new byte[4];  
		
		b[0] = (byte)((value >> 24) & 0xff);  
		b[1] = (byte)((value >> 16) & 0xff);  
		b[2] = (byte)((value >> 8) & 0xff);  
		b[3] = (byte)(value & 0xff);
		
		return b;		
	}
	
	/*
	 * 短整数转成字节数组.
	 */
	static public byte[] shortToBytes(short value)
	{
	    byte[] b = new byte[2];  
		
		b[0] = (byte)((value >> 8) & 0xff);  
		b[1] = (byte)(value & 0xff);  
		
		return b;		
	}
	
	/*
	 * 字符串转成字节数组（编码ISO-8859-1）.
	 */
	static public byte[] stringToBytes(String value)
	{
		return stringToBytes(value, "ISO-8859-1");
	}
	
	/*
	 * 字符串转成字节数组（指定编码）.
	 */
	static public byte[] stringToBytes(String value, String encoding)
	{
		byte[] baStream = null;
		
		try 
		{
			baStream = value.getBytes(encoding);
		} 
		catch (UnsupportedEncodingException ex) 
		{
			baStream = value.getBytes();
		}
		
		return baStream;
	}
	
	/*
	 * 将长整数填入指定的字节数组中.
	 */
	static public void setLongInBytes(long value, byte[] ba, int idx)
	{
		if(idx + 8 > ba.length)
		{
			return;
		}
		byte[] baLong = longToBytes(value);
		System.arraycopy(baLong, 0, ba, idx, 8);
		
		return;
	}
	
	/*
	 * 将整数填入指定的字节数组中.
	 */
	static public void setIntInBytes(int value, byte[] ba, int idx)
	{
		if(idx + 4 > ba.length)
		{
			return;
		}
		byte[] baInt = intToBytes(value);
		System.arraycopy(baInt, 0, ba, idx, 4);
		
		return;
	}
	
	/*
	 * 将短整数填入指定的字节数组中.
	 */
	static public void setShortInBytes(short value, byte[] ba, int idx)
	{
		if(idx + 2 > ba.length)
		{
			return;
		}
		byte[] baShort = shortToBytes(value);
		System.arraycopy(baShort, 0, ba, idx, 2);
		
		return;
	}
	
	/*
	 * 将字符串填入指定的字节数组中.
	 */
	static public void setStringInBytes(String value, byte[] ba, int idx)
	{
		if((null == value) || (true == "".equals(value)))
		{
			return;
		}
		
		if(idx + value.length() > ba.length)
		{
			return;
		}
		
		byte[] baString = stringToBytes(value);
		System.arraycopy(baString, 0, ba, idx, value.length());
		
		return;
	}
	
	/**
	 * 将字节数组合并在一起.
	 */
	static public byte[] linkByteArray(byte[] bufDes,byte[] bufSrc,int pos,int length){
		byte[] bufRet;
		int lenDes = bufDes.length;
		if(pos + length > bufSrc.length)
			length = bufSrc.length - pos;
		bufRet = new byte[lenDes + length];
		System.arraycopy(bufDes,0,bufRet,0,lenDes);
		System.arraycopy(bufSrc,pos,bufRet,lenDes,length);
		return bufRet;
	}
	
	/**
	 * 二进制数据转成16进制字串.
	 */
	static public String binary2hex(byte[] data){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < data.length;i++)
			sb.append(byte2hex(data[i]));
		return sb.toString();
	}
	
	/**
	 * 单个字节转成16进制字串.
	 */
	static public String byte2hex(byte b){
		String sd = "";
		sd += "0123456789abcdef".charAt(0xf & (b >> 4));
		sd += "0123456789abcdef".charAt(b & 0xf);
		return sd;
	}
	
	static public byte hex2byte(String hex) {
		byte l,r = 0;
		char c = (char) hex.charAt(0);
		l = (c >= 'A') ? (byte) (c - 'A' + 10) : (byte) (c - '0');
		c = (char) hex.charAt(1);
		r = (c >= 'A') ? (byte) (c - 'A' + 10) : (byte) (c - '0');
		return (byte) (((l & 0x0F) << 4) | (r & 0x0F));
	}

	static public byte[] hex2bytes(String hex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = 0; i < hex.length(); i++, i++)
			baos.write(hex2byte(hex.substring(i)));
		return baos.toByteArray();
	}
}
