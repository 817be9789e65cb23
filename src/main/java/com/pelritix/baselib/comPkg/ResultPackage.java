package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

/**
 * <P><B><I>返回包</I></B></P>
 * 交易结果包体类<br>
 * 作用：封装交易结果包体的内容格式等<br>
 */
public class ResultPackage {
	// 8字节 交易号 + 1字节 渠道号 +20字节 用户ID + 1字节 封装数据包格式标识 +1字节 错误信息长度
	private static final int HEAD_LENGTH=31;
	/**
	 * 交易号
	 */
	private String serviceId="";
	// 发起渠道ID
	/**
	 * 渠道号
	 */
	private int channelId=0;
	
	/**
	 * 用户ID
	 */
	protected String userId="";
	
	// 包格式
	/**
	 * 封装数据包格式标识
	 */
	private int pkgFormat=1;

	/**
	 * 错误信息
	 */
	private String errorMsg="";
	// 请求响应内容
	/**
	 * 数据
	 */
	protected String reqResData="";
	
	/**
	 * 构造方法
	 */
	public ResultPackage(){
	}
	/**
	 * 构造方法
	 * @param stream
	 * @throws AppException CODE<br>
	 * 		  FRBL016-包串长度不够<br>
	 */
	public ResultPackage(String stream) throws AppException{
		// 包串长度
		int length=stream.length();
		// The header is 31: service ID 8, channel 1, user ID 20, format 1, error length 1.
		if(HEAD_LENGTH>length)
			throw new AppException("FRBL016");
		// 包串转换为字节型
		byte[] baStream=BytesUtil.stringToBytes(stream);
		int idx=0;
		// ID
		serviceId=BytesUtil.getStringFromBytes(baStream, idx, 8);
		idx+=8;
		// 渠道ID
		channelId=baStream[idx++];
		// 用户ID
		userId=BytesUtil.getStringFromBytes(baStream, idx, 20).trim();
		idx += 20;
		// 包格式
		pkgFormat=baStream[idx++];
		// 错误信息长
		int errLength=baStream[idx++] & 0xFF;
		if(0>errLength || HEAD_LENGTH+errLength>length)
			throw new AppException("FRBL016");
		// 错误信息
		errorMsg=BytesUtil.getStringFromBytes(baStream, idx, errLength);
		// 其它内容
		int bodyLength=length-(errLength+HEAD_LENGTH);
		// The body starts after the error text, at 31 + errLength; for example, length 50 and
		// error 4 give 15 chars from offset 35.
		reqResData=BytesUtil.getStringFromBytes(baStream, length-bodyLength, bodyLength);
	}
	
	/**
	 * 取出交易号
	 * 得服务ID
	 * @return 交易号
	 */
	public String getServiceId() {
		return serviceId;
	}
	
	/**
	 * 取出渠道号
	 * 得渠道ID
	 * @return 渠道号
	 */
	public int getChannelId() {
		return channelId;
	}
	
	/**
	 * 取出用户id
	 * 得用户ID
	 * @return 用户ID
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * 取出包格式
	 * 得包格式
	 * @return 包格式
	 */
	public int getPkgormat() {
		return pkgFormat;
	}

	/**
	 * 取出错误信息
	 * 得错误信息
	 * @return 错误信息
	 */
	public final String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * 取出返回数据
	 * 得结果信息
	 * @return 数据
	 */
	public final String getResult() {
		return reqResData;
	}

	/**
	 * 设置交易号
	 * 设服务ID
	 * @param sid 交易号
	 */
	public void setServiceId(String sid) {
		serviceId=sid;
	}

	/**
	 * 设置包格式
	 * 设包格式
	 * @param format 包格式
	 */
	public void setPkgFormat(int format) {
		pkgFormat=format;
	}
	
	/**
	 * 设置渠道号
	 * 设渠道ID
	 * @param chid 渠道号
	 */
	public void setChannelId(int chid) {
		channelId=chid;
	}

	/**
	 * 设置错误信息
	 * 设错误信息
	 * @param error 错误信息
	 */
	public final void setErrorMsg(String error) {
		errorMsg=error;
		// 若有出错信息则为错误包，包格式无用
		pkgFormat=1;
		// 返回信息设为空
		reqResData="";
	}

	/**
	 * 设置返回数据
	 * 设结果信息
	 * @param data 数据
	 */
	public final void setResult(String data) {
		// setResult and setErrorMsg clear each other, so the last one called wins.
		reqResData=data;
		// 无出错信息
		errorMsg="";
	}

	/**
	 * 对象流化
	 * 拼成报文信息
	 */
	public String toString(){
		// The capacity leaves out the error text; StringBuffer grows as needed.
		int pkgLength=HEAD_LENGTH+reqResData.length();
		// 错误信息长只占1字节，最多255
		short errLength = (short)Math.min(errorMsg.length(), 255);
		// Only the first 255 error chars are written, so 300 chars become 255, matching the
		// one-char length slot.
		StringBuffer sbBuf=new StringBuffer(pkgLength);
		// ID
		BaseFunc.append(sbBuf, serviceId,8);
		// 渠道ID
		sbBuf.append((char)channelId);
		// 用户ID
		BaseFunc.append(sbBuf, userId,20);
		// 包格式
		sbBuf.append((char)pkgFormat);
		// 错误信息长
		sbBuf.append((char)errLength);
		// 错误信息
		sbBuf.append(errorMsg.substring(0, errLength));
		// 结果
		sbBuf.append(reqResData);
		return sbBuf.toString();
	}

}
