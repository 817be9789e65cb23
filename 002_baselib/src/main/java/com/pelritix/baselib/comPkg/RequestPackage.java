package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

/**
 * 请求包体类<br>
 * 作用：封装请求包体的内容格式等<br>
 */
public class RequestPackage
{
	private final static int REQ_PKGHEAD_LENGTH = 12; // 请求包头长
	private String requestId            = "";   // 请求ID
	private int    pkgFormat            = 1;    // 包格式
	private String signPkcs7            = "";   // 签名
	private String reqResData           = "";   // 请求响应内容
	
	/**
     * 构造方法
     */
	public RequestPackage(String stream) throws AppException
	{
		int length = stream.length();
		if (REQ_PKGHEAD_LENGTH > length)
		{
			throw new AppException("FRBL015");
		}
		byte[] baStream	= BytesUtil.stringToBytes(stream);
		
		// 读请求ID
		requestId = BytesUtil.getStringFromBytes(baStream, 0, 8);

		// 包格式
		pkgFormat = (int)baStream[8];
		
		// 错误信息长
		byte errLength  = baStream[9];
		// 签名长及签名
		short signLength = BytesUtil.getShortFromBytes(baStream,10);
		signPkcs7 = BytesUtil.getStringFromBytes(baStream, REQ_PKGHEAD_LENGTH+errLength, signLength).trim();
		
		// 其它内容
		int bodyLength = length - (errLength + signLength + REQ_PKGHEAD_LENGTH);
		reqResData = BytesUtil.getStringFromBytes(baStream, length-bodyLength, bodyLength);
	}
	
	/**
	 * 得请求ID
	 */	
	public String getRequestId()
	{
		return this.requestId;
	}
	
	/**
	 * 得包格式
	 */	
	public int getPkgormat()
	{
		return this.pkgFormat; 
	}
	
	/**
	 * 得签名
	 */	
	public String getPKCS7Signature()
	{
		return this.signPkcs7; 
	}
	
	/**
	 * 得请求信息
	 */	
	public String getRequest()
	{
		return this.reqResData; 
	}
	
	/**
	 * 拼成报文信息　
	 */
	public String toString()
	{
		
		short signLength = (short)signPkcs7.length();
		int pkgLength = REQ_PKGHEAD_LENGTH + signLength + reqResData.length();
		StringBuffer sbBuf = new StringBuffer(pkgLength);
		// ID
		BaseFunc.append(sbBuf, this.requestId, 8);
		// 包格式
		sbBuf.append((char)this.pkgFormat);
		// 保留位
		sbBuf.append((char)0);
		// 签名长度
		BaseFunc.append(sbBuf, signLength);
		// 签名
		sbBuf.append(this.signPkcs7);
		
		// 请求响应内容
		sbBuf.append(this.reqResData);
		return sbBuf.toString();
	}
}
