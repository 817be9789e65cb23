package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

import java.io.UnsupportedEncodingException;

/**
 * 公共包体类<br>
 * 作用：封装公共包体的内容格式等
 * <P><B><I>通讯包</I></B></P>
 */
public class ComPackage
{
	// 包标志（是否为主动发送包）
	// true：请求包；false：响应包
	/**
	 * 子包标识
	 */
	private boolean flag              = true;
	// 报文ID
	/**
	 * 子包ID
	 */
	private String subpkgId        	  = "";
	// 序列号
	/**
	 * 子包序列号
	 */
	private short  subpkgSn           = 0x0000;
	// 包个数
	/**
	 * 子包总数
	 */
	private short  totalNumber        = 0x0001;
	// 包内容
	/**
	 * 子包数据
	 */
	protected String subpkgData 	  = "";
	// 校验和（程序处理用不传递）
	private int chkSum				  = 0;
	
	// 常量
	/**
	 * 请求报文标识
	 */
	public static final boolean REQUEST_FLAG  = true;
	/**
	 * 响应报文标识
	 */
	public static final boolean RESPONSE_FLAG = false;
	
	/**
     * 构造方法（发送包处理用）
     */
	public ComPackage()
	{
	}
	
	/**
     * 构造方法（接收包处理用）
     * @param str 发送串
     */
	public ComPackage(String str) throws AppException
	{
		// 拆分包串
		parseSubpkg(str);
	}
	
	/**
     * 设置包标志
     * 设置子包标志
     * @param flag 包标志（true:主动发送；false:应答）
     * @param flag 是否是子包
     */
	public void setSubpkgFlag(boolean flag)
	{
		this.flag = flag;
	}
	/**
     * 设报文ID
     * 设置子包ID
     * @param subpkgId 包ID
     */
	public void setSubpkgId(String subpkgId)
	{
		this.subpkgId = subpkgId;
	}
	
	/**
     * 设序列号
     * 设置子包序号
     * @param sn 序列号
     * @param sn 子包序号
     */
	public void setSubpkgSn(short sn)
	{
		subpkgSn = sn;
	}
	
	/**
     * 设包个数
     * 设置子包总数
     * @param totalNumber 包个数
     */
	public void setSubpkgTotal(short totalNumber)
	{
		this.totalNumber = totalNumber;
	}
	
	/**
     * 设包内容
     * 设置子包数据
     * @param data 包体
     * @param data 子包数据
     */
	public void setSubpkgBody(String data)
	{
		this.subpkgData = data;
	}
	
	/**
     * 得报文ID
     * 取出子包ID
     * @return 子包ID
     */
	public String getSubpkgId()
	{
		return subpkgId;
	}
	
	/**
	 * 得序列号
	 * 取出子包序号
	 * @return 子包序号
	 */
	public short getSubpkgSn() {
		return subpkgSn;
	}
	
	/**
	 * 得包个数
	 * 取出子包总数
	 * @return 子包总数
	 */
	public short getTotalNumber() {
		return totalNumber;
	}
	
	/**
     * 得包内容
     * 取出子包数据
     * @return 子包数据
     */
	public String getSubpkgData()
	{
		return subpkgData;
	}
	
	/**
     * 是不是分段包
     * 判断是否为子包
     */
	public boolean isSubpkg()
	{
		boolean f = false;
		// 当子包总数大于1或子包标识为false时，为子包
		if (1 < totalNumber || !flag)
		{
			f = true;
		}
		return f;
	}
		
	/**
     * 是不是最后一包
     * 判断是否为最后一个子包
     */
	public boolean isEndSubpkg()
	{
		boolean f = false;
		// The serial is zero-based, so with a total of 3 the last sub-package has serial 2.
		if (totalNumber - 1 == subpkgSn)
		{
			f = true;
		}
		return f;
	}
	
	/**
     * 得包标志
     * 取出包标识
     * @return 包标识
     */
	public boolean getPackageFlag()
	{
		return flag;
	}
	
	/**
	 * 打包，返回公共包串
	 * 流化对象
	 * @return 包串
	 */
	public String toString()
	{
		// Fixed overhead of 17: 1 flag char, 8 ID chars, 2 for the serial, 2 for the total and a
		// 4-char checksum at the end. For example, 100 data chars give 117.
		int pkgLength = 17 + subpkgData.length();
		StringBuffer sbBuf = new StringBuffer(pkgLength);
		String pQualifier = "";
		if (flag)
		{
			pQualifier = "0";
		}
		else	
		{
			pQualifier = "1";
		}
		// 符标
		int k = Integer.valueOf(pQualifier).intValue();
		sbBuf.append((char)k);
		// 包ID
		BaseFunc.append(sbBuf, subpkgId, 8);
		// 序列号
		BaseFunc.append(sbBuf, subpkgSn);
		// 包个数
		BaseFunc.append(sbBuf, totalNumber);
		// 包内容
		sbBuf.append(this.subpkgData);
		// 校验和
		// 计算校验和
		int checkSum = BaseFunc.calculateCheckSum(sbBuf, 0, pkgLength - 4);
		BaseFunc.append(sbBuf, checkSum);
		// Cached so getInf can report the checksum of the last package built.
		this.chkSum = checkSum;
		return sbBuf.toString();
	}
	
	/**
	 * 包信息
	 * @return 包体信息
	 */
	public String getInf()
	{
		// 符标（检验用）
		StringBuffer sb = new StringBuffer(5);
		String flagStr = null;
		if (flag)
		{
			flagStr = "0";
		}
		else
		{
			flagStr = "1";
		}
		// 包ID字符数组（检验用）
		byte[] oByte = null;
		try {
			oByte = subpkgId.getBytes("ISO-8859-1");
		
		} catch (UnsupportedEncodingException e) {
			// 编码不支持时按无包ID处理
		}
		sb.append(flagStr);
		sb.append(",");
		sb.append("_");
		if (oByte != null)
		{
			int kk = oByte.length;
			for (int i=0; i<kk; i++)
			{
				// Each ID byte is written as its decimal value with underscores between, so ID
				// "AB" gives "_65_66_".
				sb.append(oByte[i]);
				sb.append("_");
			}
		}
		else
		{
			sb.append("_");
		}
		sb.append(",");
		sb.append(subpkgSn);
		sb.append(",");
		sb.append(totalNumber);
		sb.append(",");
		sb.append(chkSum);
		return sb.toString();
	}
	
	/**
	 * 拆包，得包头信息　
	 * 解析报文
	 * @param str 包串
	 * @exception AppException<br>
	 * Code: <br>
	 * FRBL005-包串的长度不符合要求<br>
	 * FRBL006-包校验有错误<br>
	 * FRBL007-分包序号不合适<br>
	 */
	private void parseSubpkg(String str) throws AppException
	{
		// 包串长度
		int length = str.length();
		
		// 17 is the header plus checksum overhead, so anything shorter cannot hold a package.
		if (17 > length)
		{
			throw new AppException("FRBL005");	
		}
		
		// 包串转换为字节型
		byte[] baStream = BytesUtil.stringToBytes(str);
		
		// 校验和校验
		if (!BaseFunc.isValidPackage(baStream))
		{
			throw new AppException("FRBL006");
		}
		
		// 请求应答符标（准备好的块（请求）或非空闲块（应答））
		flag = baStream[0] == 0;
		
		// ID
		subpkgId = BytesUtil.getStringFromBytes(baStream, 1, 8);
		
		// 序列号
		subpkgSn = BytesUtil.getShortFromBytes(baStream, 9);
		
		// 包个数
		totalNumber = BytesUtil.getShortFromBytes(baStream, 11);
		
		// 包内容
		subpkgData = BytesUtil.getStringFromBytes(baStream, 13, length - 17);
		// The serial must lie in 0..total-1, which also rejects a total of 0.
		if ( subpkgSn < 0 || totalNumber < 0 || subpkgSn >= totalNumber )
		{
			throw new AppException("FRBL007");
		}
	}
	
}
