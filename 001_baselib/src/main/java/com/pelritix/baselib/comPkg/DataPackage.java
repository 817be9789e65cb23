package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.compress.lzw.Lzw;
import com.pelritix.baselib.exception.AppException;

/**
 * <P><B><I>数据包</I></B></P>
 */
public class DataPackage {
	// 1字节 压缩标识 + 1字节 加密标识 + 4字节 校验和 + 6字节 为封装的字符串（含有校验和）
	// 注：若压缩标识或加密标识改变，两者的长度应相应变化
	private static final int PKG_HEAD_LENGTH=12;
	
	public static final int RESULT_PKGHEAD_LENGTH=PKG_HEAD_LENGTH-1;
	
	/**
	 * 压缩标识
	 */
	private int compressFlag=0;
	
	/**
	 * 加密标识
	 */
	private int cryptFlag=0;
	
	
	private String data="";
	
	/**
	 * 压缩阀值
	 */
	private static final int COMPRESS_THRESHOLD = 1024*30;
	
	public DataPackage(int cryptAlg,int compressAlg,String data) {
		cryptFlag=cryptAlg;
		
		// 加密
		this.data = encrypt(data,cryptFlag);	
		
		// 视数据情况进行压缩
		if (data.length() >= COMPRESS_THRESHOLD){  
			compressFlag = compressAlg;
			this.data = compressData(this.data, compressFlag);
		}else
			compressFlag = 0;
	}

	public DataPackage(String stream) throws AppException {
		if(2>stream.length())
			throw new AppException("FRBL009");
		int idx=0;
		compressFlag=stream.charAt(idx++);
		cryptFlag=stream.charAt(idx++);
		data= stream.substring(idx);
	}
	
	public int getCompressFlag(){
		return compressFlag;
	}
	
	public int getCryptFlag(){
		return cryptFlag;
	}
	
	public String getData() throws AppException{
		String stream = expandData(data, compressFlag);
		
		//解密
		stream = decrypt(stream, cryptFlag);
		
		return stream;
	}
	
	public int size(){
		return data.length()+2;
	}
	
	public String toString(){
		StringBuffer sbBuf=new StringBuffer(data.length()+2);
		sbBuf.append((char)compressFlag);
		sbBuf.append((char)cryptFlag);
		sbBuf.append(data);
		
		return sbBuf.toString();
	}
	
	private String expandData(String data,int flag){
		String tmpString=null;
		switch(flag){
		case 1:
			Lzw lzw = new Lzw(data);
			tmpString = lzw.expand();
			data = tmpString;
			break;
		default:
			break;
		}
		return data;
	}
	
	private String decrypt(String data,int flag){
		switch(flag){
		default:
			break;
		}
		return data;
	}
	
	private String compressData(String data,int flag){
		String tmpString=null;
		switch(flag){
		case 1: 
			Lzw lzw = new Lzw(data);
			tmpString = lzw.compress();
			data = tmpString;
			break;
		default:
			break;
		}
		return data;
	}
	
	private String encrypt(String data,int flag){
		switch(flag){
		default:
			break;
		}
		return data;
	}
}
