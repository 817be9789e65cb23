package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

/**
 * 交易结果包体类<br>
 * 作用：封装交易结果包体的内容格式等<br>
 */
public class ResultPackage {
	private final static int PKGHEAD_LENGTH = 31; // 包头长
	private String serviceId = "";
	
	// 发起渠道ID
	private int  channelId = 0;
	
	// 用户ID
	protected String userId = "";
	
	// 包格式
	private int pkgFormat = 1;
	
	// 错误信息
	private String errorMsg = "";	
	
	// 请求响应内容
	protected String reqResData = "";
	
	/**
	 * 构造方法
	 */
	public ResultPackage() {
	}
	
	/**
	 * 构造方法
	 * @param stream
	 * @throws AppException CODE<br>
	 * 		  FRBL016-包串长度不够<br>
	 */
	public ResultPackage(String stream) throws AppException {
		
		// 包串长度
		int length = stream.length();
		if (PKGHEAD_LENGTH > length) {
			throw new AppException("FRBL016");
		}
		
		// 包串转换为字节型
		byte[] baStream	= BytesUtil.stringToBytes(stream);
		// ID
		serviceId = BytesUtil.getStringFromBytes(baStream, 0, 8);
		
		// 渠道ID
		channelId = (int) baStream[8];
		
		// 用户ID
		userId = BytesUtil.getStringFromBytes(baStream, 9, 20).trim();
		
		// 包格式
		pkgFormat = (int)baStream[29];
		
		// 错误信息长
		byte errLength  = baStream[30];
		
		// 错误信息
		errorMsg = BytesUtil.getStringFromBytes(baStream, PKGHEAD_LENGTH, errLength);
		
		// 其它内容
		int bodyLength = length - (errLength + PKGHEAD_LENGTH);
		reqResData = BytesUtil.getStringFromBytes(baStream, length-bodyLength, bodyLength);		
		
	}
	
	/**
	 * 得服务ID
	 */	
	public String getServiceId() {
		return this.serviceId;
	}
	
	
	/**
	 * 得渠道ID
	 */
	public int getChannelId() {
		return this.channelId;
	}
	
	
	/**
	 * 得用户ID
	 */	
	public String getUserId() {
		return this.userId; 
	}
	
	/**
	 * 得包格式
	 */	
	public int getPkgormat() {
		return this.pkgFormat; 
	}
	
	/**
	 * 得错误信息
	 */	
	public final String getErrorMsg() {
		return this.errorMsg; 
	}
	
	/**
	 * 得结果信息
	 */	
	public final String getResult() {
		return this.reqResData; 
	}
	
	
	/**
	 * 设服务ID
	 * @param serviceId 服务ID
	 */	
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}  
	
	/**
	 * 设包格式
	 * @param pkgFormat 包格式
	 */	
	public void setPkgFormat(int pkgFormat) {
		this.pkgFormat = pkgFormat;
	}
	
	/**
	 * 设渠道ID
	 * @param channelId 渠道ID
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * 设错误信息
	 * @param errorMsg 错误信息
	 */	
	public final void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		// 若有出错信息则为错误包，包格式无用
		this.pkgFormat = 1;
		// 返回信息设为空
		this.reqResData = "";
	}
	
	/**
	 * 设结果信息
	 * @param reqResData 结果信息
	 */	
	public final void setResult(String reqResData) {
		this.reqResData = reqResData;
		// 无出错信息
		this.errorMsg = "";
	}
	
	/**
	 * 拼成报文信息　
	 */
	public String toString() {
		int pkgLength = PKGHEAD_LENGTH + reqResData.length();
		short errLength = (short)errorMsg.length();
		StringBuffer sbBuf = new StringBuffer(pkgLength);
		// ID
		BaseFunc.append(sbBuf, this.serviceId, 8);
		// 渠道ID
		sbBuf.append((char)this.channelId);
		// 用户ID
		BaseFunc.append(sbBuf, this.userId, 20);
		// 包格式
		sbBuf.append((char)this.pkgFormat);
		// 错误信息长
		sbBuf.append((char)errLength);
		// 错误信息
		sbBuf.append(this.errorMsg);
		// 结果
		sbBuf.append(this.reqResData);
		
		return sbBuf.toString();
	}
}
