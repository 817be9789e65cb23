package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.util.BaseFunc;

/**
 * <P><B><I>响应包</I></B></P>
 * 响应包体类<br>
 * 作用：封装响应包体的内容格式等<br>
 */
public class ResponsePackage {
	// 8字节 请求ID + 1字节 封装数据包格式标识 +1字节 错误信息长度 +2字节 备用
	// 响应包头长
	private static final int RESPONSE_HEAD_LENGTH=12;
	/**
	 * 请求ID
	 */
	private String requestId="";
	
	/**
	 * 包格式
	 */
	private int pkgFormat=1;

	/**
	 * 响应错误信息
	 */
	private String errorMsg="";
	/**
	 * 响应报文
	 */
	private String response="";

	/**
	 * 设置请求ID
	 * 设请求ID
	 * @param id 请求ID
	 */
	public void setRequestId(String id) {
		requestId=id;
	}
	
	/**
	 * 设置包格式
	 * @param format 包格式
	 */
	public void setPkgFormat(int format) {
		pkgFormat=format;
	}
	
	/**
	 * 设置响应错误信息
	 * @param error 响应错误信息
	 */
	public void setErrorMsg(String error) {
		errorMsg=error;
		// 若有出错信息则为错误包，包格式无用
		pkgFormat=1;
		// 返回信息设为空
		response="";
	}

	/**
	 * 设置响应报文
	 * 设响应信息
	 * @param response 响应报文
	 * @param response 响应信息
	 */
	public void setResponse(String response) {
		// setResponse and setErrorMsg clear each other, so the last one called decides the
		// content.
		this.response=response;
		// 无出错信息
		this.errorMsg="";
	}
	
	/**
	 * 取出包格式
	 * @return 包格式
	 */
	public int getPkgormat() {
		return pkgFormat;
	}

	/**
	 * 取出响应报文
	 * 得响应信息
	 * @return 响应报文
	 */
	public String getResponse() {
		return response;
	}
	
	/**
	 * 对象流化
	 */
	public String toString(){
		// The header holds the error length in a single char slot.
		short errLength=(short)errorMsg.length();
		// The header is 12: ID 8, format 1, error length 1, reserved short 2.
		int pkgLength=RESPONSE_HEAD_LENGTH+errLength+response.length();
		StringBuffer sbBuf=new StringBuffer(pkgLength);
		// ID
		BaseFunc.append(sbBuf, requestId, 8);
		// 包格式
		sbBuf.append((char)pkgFormat);
		// 错误信息长
		sbBuf.append((char)errLength);
		// 保留位
		BaseFunc.append(sbBuf, (short)0);
		// 错误信息
		sbBuf.append(errorMsg);
		// 其它内容
		sbBuf.append(response);
		return sbBuf.toString();
	}
}
