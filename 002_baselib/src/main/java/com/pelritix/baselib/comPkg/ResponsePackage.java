package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.util.BaseFunc;

/**
 * 响应包体类<br>
 * 作用：封装响应包体的内容格式等<br>
 */
public class ResponsePackage
{
    // 响应包头长
    private final static int RES_PKGHEAD_LENGTH = 12;
    // 请求ID
	private String requestId = "";
	// 包格式
	private int    pkgFormat = 1;
	// 错误信息
	private String errorMsg = "";
	
    private  String responseData   = "";
   
	
	/**
	 * 设请求ID
	 * @param requestId 请求ID
	 */	
	public void setRequestId(String requestId)
	{
		this.requestId = requestId;
	}  
    
    /**
	 * 设包格式
	 * @param pkgFormat 包格式
	 */	
	public void setPkgFormat(int pkgFormat)
	{
		this.pkgFormat = pkgFormat;
	}
	
	/**
	 * 设错误信息
	 * @param errorMsg 错误信息
	 */	
	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
		// 若有出错信息则为错误包，包格式无用
		this.pkgFormat = 1;
		// 返回信息设为空
		this.responseData = "";
	}
	
	/**
	 * 设响应信息
	 * @param response 响应信息
	 */	
	public void setResponse(String response)
	{
		this.responseData = response;
		// 无出错信息
		this.errorMsg = "";
	}
	
	 /**
	 * 得包格式
	 */	
	public int getPkgormat()
	{
		return this.pkgFormat; 
	}
	
	/**
	 * 得响应信息
	 */	
	public String getResponse()
	{
		return this.responseData; 
	}

	/**
	 * 拼成报文信息　
	 */
	public String toString()
	{
		short errLength = (short)errorMsg.length();
		int pkgLength = RES_PKGHEAD_LENGTH + errLength + responseData.length();
		StringBuffer sbBuf = new StringBuffer(pkgLength);
		// ID
		BaseFunc.append(sbBuf, this.requestId, 8);
		// 包格式
		sbBuf.append((char)this.pkgFormat);
		
		// 错误信息长
		sbBuf.append((char)errLength);
		// 保留位
		BaseFunc.append(sbBuf, (short)0);
		// 错误信息
		sbBuf.append(this.errorMsg);
		// 其它内容
		sbBuf.append(this.responseData);
		return sbBuf.toString();
	}
}
