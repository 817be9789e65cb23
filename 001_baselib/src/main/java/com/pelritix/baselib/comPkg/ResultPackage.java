package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

/**
 * <P><B><I>返回包</I></B></P>
 */
public class ResultPackage {
	// 8字节 交易号 + 1字节 渠道号 +20字节 用户ID + 1字节 封装数据包格式标识 +1字节 错误信息长度
	private static final int HEAD_LENGTH=31;
	/**
	 * 交易号
	 */
	private String serviceId="";
	/**
	 * 渠道号
	 */
	private int channelId=0;
	
	/**
	 * 用户ID
	 */
	protected String userId="";
	
	/**
	 * 封装数据包格式标识
	 */
	private int pkgFormat=1;

	/**
	 * 错误信息
	 */
	private String errorMsg="";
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
		int length=stream.length();
		if(HEAD_LENGTH>length)
			throw new AppException("FRBL016");
		byte[] baStream=BytesUtil.stringToBytes(stream);
		int idx=0;
		serviceId=BytesUtil.getStringFromBytes(baStream, idx, 8);
		idx+=8;
		channelId=baStream[idx++];
		userId=BytesUtil.getStringFromBytes(baStream, idx, 20).trim();
		idx += 20;
		pkgFormat=baStream[idx++];
		int errLength=baStream[idx++] & 0xFF;
		if(0>errLength || HEAD_LENGTH+errLength>length)
			throw new AppException("FRBL016");
		errorMsg=BytesUtil.getStringFromBytes(baStream, idx, errLength);
		int bodyLength=length-(errLength+HEAD_LENGTH);
		reqResData=BytesUtil.getStringFromBytes(baStream, length-bodyLength, bodyLength);
	}
	
	/**
	 * 取出交易号
	 * @return 交易号
	 */
	public String getServiceId() {
		return serviceId;
	}
	
	/**
	 * 取出渠道号
	 * @return 渠道号
	 */
	public int getChannelId() {
		return channelId;
	}
	
	/**
	 * 取出用户id
	 * @return 用户ID
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * 取出包格式
	 * @return 包格式
	 */
	public int getPkgormat() {
		return pkgFormat;
	}

	/**
	 * 取出错误信息
	 * @return 错误信息
	 */
	public final String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * 取出返回数据
	 * @return 数据
	 */
	public final String getResult() {
		return reqResData;
	}

	/**
	 * 设置交易号
	 * @param sid 交易号
	 */
	public void setServiceId(String sid) {
		serviceId=sid;
	}

	/**
	 * 设置包格式
	 * @param format 包格式
	 */
	public void setPkgFormat(int format) {
		pkgFormat=format;
	}
	
	/**
	 * 设置渠道号
	 * @param chid 渠道号
	 */
	public void setChannelId(int chid) {
		channelId=chid;
	}

	/**
	 * 设置错误信息
	 * @param error 错误信息
	 */
	public final void setErrorMsg(String error) {
		errorMsg=error;
		pkgFormat=1;
		reqResData="";
	}

	/**
	 * 设置返回数据
	 * @param data 数据
	 */
	public final void setResult(String data) {
		reqResData=data;
		errorMsg="";
	}

	/**
	 * 对象流化
	 */
	public String toString(){
		int pkgLength=HEAD_LENGTH+reqResData.length();
		short errLength = (short)errorMsg.length();
		StringBuffer sbBuf=new StringBuffer(pkgLength);
		BaseFunc.append(sbBuf, serviceId,8);
		sbBuf.append((char)channelId);
		BaseFunc.append(sbBuf, userId,20);
		sbBuf.append((char)pkgFormat);
		sbBuf.append((char)errLength);
		sbBuf.append(errorMsg);
		sbBuf.append(reqResData);
		return sbBuf.toString();
	}

}
