package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.compress.lzw.Lzw;
import com.pelritix.baselib.exception.AppException;

/**
 * 数据包体类<br>
 * 作用：数据包体，由压缩标志、加密方式标志及加解密数据内容组成<br>
 * <P><B><I>数据包</I></B></P>
 */
public class DataPackage
{
	// 1字节 压缩标识 + 1字节 加密标识 + 4字节 校验和 + 6字节 为封装的字符串（含有校验和）
	// 注：若压缩标识或加密标识改变，两者的长度应相应变化
	private static final int RESPONSE_PKGHEAD_LENGTH = 12;//响应包头长度
	public static final int RESULT_PKGHEAD_LENGTH = 11; //Bankpro响应包头长度
	/**
	 * 压缩标识
	 */
	private int compressFlag = 0;
	/**
	 * 加密标识
	 */
	private int cryptFlag = 0;
	private String packageData = "";
	// 加解密算法的密钥
	private String key = null;
	 // 启用压缩的最小数据长度,以字数计
	/**
	 * 压缩阀值
	 */
	private static final int COMPRESS_SIZE = 30*1024;
	

	/**
	 * 构造方法（发送包处理用）
	 * @param cryptFlag 加密方式
	 * @param compressFlag 压缩算法
	 * @param plainText 明文
	 */
	public DataPackage(int cryptFlag, int compressFlag, String plainText)
	{
		// Data is encrypted before it is compressed; getData undoes this in reverse order,
		// uncompressing first and then decrypting.
		this.cryptFlag = cryptFlag;
        
         //进行加密操作
        // 加密
        this.packageData = encrypt(plainText,cryptFlag);
        // 视数据情况进行压缩
        if (plainText.length() >= COMPRESS_SIZE)
        {
             // Compression depends on the plaintext length, not the ciphertext. Below 30*1024
             // chars, compressFlag is forced to 0 so the receiver skips expansion.
             this.compressFlag = compressFlag;
             //进行压缩型操作
             this.packageData = compress(this.packageData,compressFlag);
         }
         else
         {
             this.compressFlag = 0;	
         }
	}
	
	/**
	 * 构造方法（需要添加密钥的使用）
	 * @param cryptFlag 加密方式
	 * @param compressFlag 压缩算法
	 * @param plainText 明文
	 * @param key 密钥
	 */
	public DataPackage(int cryptFlag, int compressFlag, String plainText
									, String key)
	{
		this.cryptFlag = cryptFlag;
		// The key must be set before encrypt below, which reads this field.
		this.key = key;
         //进行加密操作
        this.packageData = encrypt(plainText,cryptFlag);
        // Same threshold rule as the keyless constructor: below 30*1024 plaintext chars the flag
        // becomes 0.
        if (plainText.length() >= COMPRESS_SIZE)
        {
             this.compressFlag = compressFlag;
             //进行压缩型操作
             this.packageData = compress(this.packageData,compressFlag);
         }
         else
         {
             this.compressFlag = 0;	
         }
	}
	
	/**
	 * 构造方法（接收包处理用）
	 * @param stream 拆除包头的包串
	 * @exception AppException<br>
	 * cod: <br>
	 * FRBL009-包串的长度太小<br>
	 */
	public DataPackage(String stream) throws AppException
	{
		// Only the two flag chars are required; an empty payload after them is accepted.
		checkStream(stream);
		// Flags are raw char codes, matching toString's (char)flag. LZW is the char with code 1,
		// not '1'.
		this.compressFlag = stream.charAt(0);
		this.cryptFlag = stream.charAt(1);
		this.packageData = stream.substring(2);
	}
	
	/**
	 * 构造方法（接收包处理用、需要添加密钥的使用）
	 * @param stream 拆除包头的包串
	 * @param key 密钥
	 * @exception AppException<br>
	 * cod: <br>
	 * FRBL009-包串的长度太小<br>
	 */
	public DataPackage(String stream, String key)throws AppException
	{   
		checkStream(stream);
		this.compressFlag = stream.charAt(0);
		this.cryptFlag = stream.charAt(1);
		this.key = key;
		this.packageData = stream.substring(2);
	}
	
	/**
     * 检查包串
     */
	private void checkStream(String stream) throws AppException
	{
		// 包串长度不能小于2
		if (2 > stream.length())
		{
			throw new AppException("FRBL009");
		}
	}
	
	/**
     * 得压缩算法标记
     * @return 压缩算法标记
     */
	public int getCompressFlag()
	{
		return compressFlag;
	}
	
	/**
     * 得数据加密方式
     * @return 加密方式
     */
	public int getCryptFlag()
	{
		return cryptFlag;
	}
	
	/**
     * 得解压解密后的数据内容
     * @return packageData 数据内容
     */
	public String getData() throws AppException
	{
		String stream = uncompress(this.packageData, compressFlag);
		//解密
		stream = decrypt(stream, cryptFlag);
		return stream;
	}
	
	/**
     * 返回整个package的长度
     * @return length package的长度
     */
	public int size()
	{
		// The +2 counts the two flag chars in front of the data.
		return this.packageData.length()+2;
	}
	
	/**
     * 打包
     * @return String 前两位标志位加上要传送数据
     */
	public String toString()
	{
		StringBuffer sbBuf = new StringBuffer(packageData.length()+2);
		sbBuf.append((char)compressFlag);
		sbBuf.append((char)cryptFlag);
		sbBuf.append(packageData);
		return sbBuf.toString();
	}
	
	/**
	 * 包信息
	 * @return 包体信息
	 */
	public String getInf()
	{
		// Both flags are joined as decimal text, so flags 1 and 4 give "14".
		String cpStr = String.valueOf(this.compressFlag);
		String cyStr = String.valueOf(this.cryptFlag);
		return cpStr + cyStr;
	}
	
	/**
     * 解压缩数据
     * @param compressFlag 压缩算法
     * @param packageData 压缩数据
     * @return String 解压缩后的数据
     */
	private String uncompress(String packageData, int compressFlag)
	{
		// Only flag 1 (LZW) is expanded; any other flag returns the data unchanged.
		switch (compressFlag)
		{
			// LZW
			case 1:
				Lzw lzw=new Lzw(packageData);
				packageData = lzw.expand();
			break;						
			default:
			break;
		}
		return packageData;
	}
	
	/**
     * 解密数据
     * @param cryptFlag 数据加密方式
     * @param packageData 加密数据
     * @return String 解密后的数据
     */
	private String decrypt(String packageData, int cryptFlag)
	{
		// Uses the key field, which is null when the object was built without a key.
		CryptHandler decryptHandler = new CryptHandler(packageData, key, cryptFlag);
		return decryptHandler.decrypt();
	}
	
	/**
     * 压缩数据
     * @param compressFlag 压缩算法
     * @param packageData 数据
     * @return String 压缩后的数据
     */
	private String compress(String packageData, int compressFlag)
	{
		switch (compressFlag)
		{
			// LZW
			case 1:
				Lzw lzw=new Lzw(packageData);
				packageData = lzw.compress();
				break;						
			default:
				break;
		}
		return packageData;
	}

	/**
     * 加密数据
     * @param cryptFlag 数据加密方式
     * @param plainText 明文数据
     * @return String 加密后的数据
     */
	private String encrypt(String plainText, int cryptFlag)
	{
		CryptHandler encryptHandler = new CryptHandler(plainText, key, cryptFlag);
		return encryptHandler.encrypt();
	}
					
}
