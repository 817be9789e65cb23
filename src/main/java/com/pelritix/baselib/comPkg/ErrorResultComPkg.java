/*
 * Builds a ComPackage that carries only an error message. The message goes into a ResultPackage,
 * which clears any result data, and that package's text is wrapped in a DataPackage and stored as
 * subpkgData.
 */
package com.pelritix.baselib.comPkg;

/**
 * <P><B><I>处理结果错误包</I></B></P>
 */
public class ErrorResultComPkg extends ComPackage {
	public ErrorResultComPkg(String errMsg){
		if (null == errMsg)
			errMsg="Null exception";
		
		// 设置返回包
		ResultPackage resPkg = new ResultPackage();

		// 设置错误信息
		resPkg.setErrorMsg(errMsg);
		
		// 封装返回包（不压缩、不加密）
		DataPackage dataPkg = new DataPackage(0,0,resPkg.toString());
		
		// 设置子包数据
		subpkgData = dataPkg.toString();
	}
}
