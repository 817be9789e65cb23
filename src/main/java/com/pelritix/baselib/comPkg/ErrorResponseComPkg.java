/*
 * Builds a ComPackage that carries only an error message. The message goes into a ResponsePackage,
 * which clears any response, and that package's text is wrapped in a DataPackage and stored as
 * subpkgData.
 */
package com.pelritix.baselib.comPkg;

/**
 * <P><B><I>响应错误包</I></B></P>
 */
public class ErrorResponseComPkg extends ComPackage {
	public ErrorResponseComPkg(String errMsg){
		if (null == errMsg)
			errMsg="Null exception";
		
		// 设置响应包
		ResponsePackage resPkg = new ResponsePackage();

		// 设置错误信息
		resPkg.setErrorMsg(errMsg);
		
		// 封装响应包（不压缩、不加密）
		DataPackage dataPkg = new DataPackage(0,0,resPkg.toString());
		
		// 设置子包数据
		subpkgData = dataPkg.toString();
	}
}
