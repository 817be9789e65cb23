package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

/**
 * <P><B><I>通讯包</I></B></P>
 */
public class ComPackage {
	/**
	 * 请求报文标识
	 */
	public static final boolean REQUEST_FLAG = true;

	/**
	 * 响应报文标识
	 */
	public static final boolean RESPONSE_FLAG = false;
	
	/**
	 * 子包标识
	 */
	private boolean subpkgFlag=true;
	/**
	 * 子包ID
	 */
	private String subpkgId="";
	/**
	 * 子包序列号
	 */
	private short subpkgSn=0;
	/**
	 * 子包总数
	 */
	private short subpkgTotal=1;
	/**
	 * 子包数据
	 */
	protected String subpkgData="";
	
	public ComPackage(String stream) throws AppException {
		parseStream(stream);
	}
	public ComPackage(){
	}
	
	/**
	 * 设置子包标志
	 * @param flag 是否是子包
	 */
	public void setSubpkgFlag(boolean flag){
		subpkgFlag=flag;
	}
	/**
	 * 设置子包ID
	 * @param id 子包ID
	 */
	public void setSubpkgId(String id){
		subpkgId=id;
	}
	/**
	 * 设置子包序号
	 * @param sn 子包序号
	 */
	public void setSubpkgSn (short sn){
		subpkgSn=sn;
	}
	/**
	 * 设置子包总数
	 * @param total 子包总数
	 */
	public void setSubpkgTotal(short total){
		subpkgTotal=total;
	}
	/**
	 * 设置子包数据
	 * @param data 子包数据
	 */
	public void setSubpkgBody(String data){
		subpkgData=data;
	}

	/**
	 * 取出子包ID
	 * @return 子包ID
	 */
	public String getSubpkgId(){
		return subpkgId;
	}
	/**
	 * 取出子包序号
	 * @return 子包序号
	 */
	public short getSubpkgSn(){
		return subpkgSn;
	}
	/**
	 * 取出子包总数
	 * @return 子包总数
	 */
	public short getTotalNumber(){
		return subpkgTotal;
	}
	/**
	 * 取出子包数据
	 * @return 子包数据
	 */
	public String getSubpkgData(){
		return subpkgData;
	}
	
	/**
	 * 判断是否为子包
	 */
	public boolean isSubpkg() {
		// 当子包总数大于1或子包标识为false时，为子包
		return 1<subpkgTotal 
				|| RESPONSE_FLAG == subpkgFlag;
	}
	/**
	 * 判断是否为最后一个子包
	 */
	public boolean isEndSubpkg() {
		return subpkgTotal-1==subpkgSn;
	}
	
	/**
	 * 取出包标识
	 * @return 包标识
	 */
	public boolean getPackageFlag() {
		return subpkgFlag;
	}
		
	/**
	 * 流化对象
	 */
	public String toString() {
		int pkgLength=subpkgData.length()+4+1+8+2+2;
		StringBuffer sbBuf=new StringBuffer(pkgLength);
		sbBuf.append((char)(REQUEST_FLAG==subpkgFlag?0:1));
		BaseFunc.append(sbBuf, subpkgId,8);
		BaseFunc.append(sbBuf, subpkgSn);
		BaseFunc.append(sbBuf, subpkgTotal);
		sbBuf.append(subpkgData);
		
		// 计算校验和
		int checkSum = BaseFunc.calculateCheckSum(sbBuf, 0, pkgLength-4);
		
		BaseFunc.append(sbBuf, checkSum);

		return sbBuf.toString();
	}

	/**
	 * 解析报文
	 * @param stream 待解析报文
	 * @throws AppException
	 */
	private void parseStream(String stream) throws AppException {
		int length=stream.length();
		if(17>length)
			throw new AppException("FRBL005");
		
		byte[] baStream=BytesUtil.stringToBytes(stream);
		
		// 校验和校验
		if(false==BaseFunc.isValidPackage(baStream))
			throw new AppException("FRBL006");
		
		int idx=0;
		subpkgFlag= (0==baStream[idx++]);
		subpkgId=BytesUtil.getStringFromBytes(baStream, idx, 8);
		idx+=8;
		subpkgSn= BytesUtil.getShortFromBytes(baStream, idx);
		idx+=2;
		subpkgTotal=BytesUtil.getShortFromBytes(baStream, idx);
		idx+=2;
		subpkgData=BytesUtil.getStringFromBytes(baStream, idx, length-17);

		if(0<=subpkgSn && 0<=subpkgTotal && subpkgSn<=subpkgTotal) return;
		
		throw new AppException("FRBL007");
	}
}
