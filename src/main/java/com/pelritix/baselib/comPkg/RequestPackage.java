/*
 * Parses and rebuilds a request frame. It holds a 12-byte header (8-byte ID, format byte,
 * error-length byte, 2-byte signature length), then error bytes, the signature and the body. The
 * constructor reads these fields from a string, and toString writes them back with the error
 * length set to zero, so a rebuilt frame has no error area.
 */
package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

/**
 * <P><B><I>请求包</I></B></P>
 * 请求包体类<br>
 * 作用：封装请求包体的内容格式等<br>
 */
public class RequestPackage {
	// 8字节 请求ID + 1字节 封装数据包格式标识 + 1字节 错误信息长度
	// + 2字节 PKCS7数字签名长度
	private static final int REQUEST_HEAD_LENGTH=12;
	/**
	 * 请求ID
	 */
	private String requestId="";
	
	/**
	 * 封装数据包格式标识
	 */
	private int pkgFormat=1;

	/**
	 * PKCS7数字签名
	 */
	private String signature="";
	/**
	 * 请求报文
	 */
	private String requestBody="";

	/**
     * 构造方法
     */
	public RequestPackage(String stream) throws AppException {
		int length=stream.length();
		if(REQUEST_HEAD_LENGTH>length)
			throw new AppException("FRBL015");
		byte[] baStream=BytesUtil.stringToBytes(stream);
		int idx=0;
		// 读请求ID
		requestId=BytesUtil.getStringFromBytes(baStream, idx, 8);
		idx += 8;
		// 包格式
		pkgFormat=baStream[idx++];
		// 错误信息长
		byte errLength=baStream[idx++];
		// 签名长及签名
		short signLength=BytesUtil.getShortFromBytes(baStream, idx);
		idx+=2;
		// A length byte above 127 reads as negative and is rejected, as is any header whose
		// declared lengths run past the end of the string.
		if(0>errLength || 0>signLength
				|| REQUEST_HEAD_LENGTH+errLength+signLength>length)
			throw new AppException("FRBL015");
		// Adding errLength to idx skips the error area. The signature is trimmed, so trailing
		// blanks are lost when the frame is serialized again.
		signature=BytesUtil.getStringFromBytes(baStream, idx+errLength, signLength).trim();
		// 其它内容
		int bodyLength=length-(errLength + signLength+REQUEST_HEAD_LENGTH);
		// The body is whatever remains. For example, length 30 with errLength 0 and signLength 10
		// puts the signature at 12..21 and an 8-char body from 22.
		requestBody=BytesUtil.getStringFromBytes(baStream, length-bodyLength, bodyLength);
	}
	
	/**
	 * 取出请求ID
	 * 得请求ID
	 * @return 请求ID
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * 取出包格式
	 * @return 包格式
	 */
	public int getPkgormat() {
		return pkgFormat;
	}


	/**
	 * 取出PKCS7数字签名
	 * 得签名
	 * @return PKCS7数字签名
	 */
	public String getPKCS7Signature() {
		return signature;
	}

	/**
	 * 取出请求报文
	 * 得请求信息
	 * @return 请求报文
	 */
	public String getRequest() {
		return requestBody;
	}
	
	/**
	 * 对象流化
	 */
	public String toString(){
		short signLength=(short)signature.length();
		int pkgLength=REQUEST_HEAD_LENGTH+signLength+requestBody.length();
		StringBuffer sbBuf=new StringBuffer(pkgLength);
		// ID
		BaseFunc.append(sbBuf, requestId, 8);
		// 包格式
		sbBuf.append((char)pkgFormat);
		// 保留位
		sbBuf.append((char)0);
		// 签名长度
		BaseFunc.append(sbBuf, signLength);
		// 签名
		sbBuf.append(signature);
		// 请求响应内容
		sbBuf.append(requestBody);
		
		return sbBuf.toString();
	}
}
