/*
 * A ResultPackage whose payload is exposed as service data. setService writes reqResData directly,
 * so unlike setResult it leaves errorMsg unchanged.
 */
package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;

/**
 * <P><B><I>服务包</I></B></P>
 */
public class ServicePackage extends ResultPackage{
	public ServicePackage(String stream) throws AppException{
		super(stream);
		
	}
	
	public ServicePackage(){
		super();
	}
	
	public void setService(String data){
		reqResData=data;
	}
	
	public final String getService(){
		return reqResData;
	}
	
	public void setUserId(String id){
		userId=id;
	}
	
}
