/*
 * Static helpers for byte packets, strings, files, hashes and masking of XML fields. Packets are
 * built in a StringBuffer with one char per byte (the append overloads) and checked by an unsigned
 * byte sum kept in the last four bytes. readFile reports failures as AppException messages that
 * start with a seven-character code, the shape InnerErrorMessage.getMessage splits.
 * replaceStringByParams fills "%%"-style placeholders for that class.
 */
package com.pelritix.baselib.util;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * 基础方法类.
 */
public class BaseFunc 
{
	public static final char ALIGN_LEFT = 'l';
	public static final char ALIGN_RIGHT = 'r';
	public static final char ALIGN_MIDDLE = 'm';
	
	/*
	 * 计算校验和.
	 */
	public static int calculateCheckSum(byte[] ba, int idxBegin, int idxEnd)
	{
		int total = 0;
		int size = ba.length;
		// idxEnd is clamped to the array length, but idxBegin is used as given.
		idxEnd = (idxEnd > size) ? size : idxEnd;
		for (int i = idxBegin; i < idxEnd; i++) 
		{
			// Bytes are summed as unsigned, so {0xFF, 0x01} gives 256 and not 0.
			total += ba[i] & 0xff;
		}
		
		return total;
	}

	public static int calculateCheckSum(StringBuffer stream, int idxBegin, int idxEnd)
	{
		return calculateCheckSum(BytesUtil.stringToBytes(stream.toString()), idxBegin,  idxEnd);
	}
	
	/*
	 * 校验数据包.
	 */
	public static boolean isValidPackage(byte[] baStream)
	{
		boolean ret = false;
		int length = baStream.length;		
		//校验和
		if(4 <= length)
		{
			// The stored checksum is the int that BytesUtil.getIntFromBytes reads from the last
			// four bytes; it covers every byte before them. Streams shorter than four bytes are
			// invalid.
			int pakCheckSum = BytesUtil.getIntFromBytes(baStream, length - 4);
			int calCheckSum = calculateCheckSum(baStream, 0, length - 4);
			ret = (pakCheckSum == calCheckSum);
		}
	
		return ret;
	}
	/*
	 * 校验 IP 地址信息是否在组内.
	 */
	public static boolean checkIP(String ip, String ipGroup)
	{
		boolean ret = true;
		
		StringTokenizer tokenIp = new StringTokenizer(ip, ".");
		StringTokenizer tokenGrp = new StringTokenizer(ipGroup, ".");
		
		// Both address and pattern must have exactly four dot-separated parts.
		if((4 != tokenIp.countTokens()) || (4 != tokenGrp.countTokens()))
		{
			return false;
		}
		
		while(true == tokenIp.hasMoreTokens())
		{
			String keyIp = tokenIp.nextToken();
			String keyGrp = tokenGrp.nextToken();
			
			if((false == keyIp.equals(keyGrp)) && (false == "*".equals(keyGrp)))
			{
				ret = false;
				break;
			}
		}
		
		return ret;
	}
	
	/*
	 * 向 StringBuffer 追加整数(4个字节表示). 
	 */
	public static void append(StringBuffer sb, int src)
	{
		byte[] ba = BytesUtil.intToBytes(src);
		// Masking to 0..255 keeps each byte as one char, so the buffer can later be turned back
		// into bytes one per char.
		sb.append((char)(ba[0] & 0xff));
		sb.append((char)(ba[1] & 0xff));
		sb.append((char)(ba[2] & 0xff));
		sb.append((char)(ba[3] & 0xff));
	}
	
	/*
	 * 向 StringBuffer 追加短整数(2个字节表示).
	 */
	public static void append(StringBuffer sb, short src)
	{
		byte[] ba = BytesUtil.shortToBytes(src);
		sb.append((char)(ba[0] & 0xff));
		sb.append((char)(ba[1] & 0xff));
	}
	
	/*
	 * 向 StringBuffer 追加字符串(指定的长度, 超过指定的长度时截断, 不足时字符串结尾将用0补齐)
	 */
	public static void append(StringBuffer sb, String src, int length)
	{
		// Fixed-width field: "ab" with length 4 appends "ab\0\0", and "abcdef" appends "abcd".
		if(src.length() > length)
		{
			sb.append(src.substring(0,  length));
		}
		else
		{
			sb.append(src);
			for(int i = 0; i < (length - src.length()); i++)
			{
				sb.append('\0');
			}
		}
	}
	
	/*
	 * 按照指定的大小拆分字符串流.
	 */
	public static Vector SplitString(String stream, int blockSize)
	{
		Vector vecData = new Vector();
		String block;
		int length = stream.length();
		int idx = 0;
		// Only full blocks are taken here; e.g. length 10 with blockSize 4 gives "abcd", "efgh",
		// then the remainder "ij" is added below.
		while(idx + blockSize <= length)
		{
			block = stream.substring(idx, idx + blockSize);
			vecData.add(block);
			idx += blockSize;
		}
		if(length > idx)
		{
			vecData.add(stream.substring(idx));
		}
		
		return vecData;
	}
	
	/*
	 * 用指定的分隔符去分隔字符串流,判断指定字符是否在字符串流中.
	 */
	public static boolean isElementOfStream(String value, String stream, String delim)
	{
		boolean ret = false;
		
		// delim is a regular expression, and trailing empty parts are dropped by split.
		String values[] = stream.split(delim);
		
		for(int i = 0; i < values.length; i++)
		{
			if(true == values[i].equals(value))
			{
				ret =true;
				break;
			}
		}
		
		return ret;
	}

	/*
	 * 读取文件.
	 */
	public static byte[] readFile(String fileName) throws AppException
	{
		byte buf[] = null;
		
		FileInputStream fis = null;//会流要关掉
		
		try 
		{
			if((null == fileName) || (0 == fileName.length()))
			{
				//"指定的读取文件路径为空"
				throw new AppException("FRBL001" + " " + fileName);
			}
			
			File f = new File(fileName);
			if((null == f) || (!f.exists()))
			{
				//"指定的读取文件 %1 不存在"
				throw new AppException("FRBL002" + " " + fileName);
			}
			int len = (int)f.length();
			buf = new byte[len];
			fis = new FileInputStream(f);
			// A single read is trusted to fill the buffer; a short read is reported as FRBL003
			// below.
			long iCount = fis.read(buf, 0, len);
			if(null != fis)
			{
				// The stream is closed here and again in finally; the second close runs on every
				// path, including when an exception is thrown.
				fis.close();
			}
			if(iCount != len)
			{
				//"指定的读取文件长度与实际读取长度不一致"
				throw new AppException("FRBL003");
			}
		}
		catch (IOException ex) 
		{
			//"读取文件异常%1"
			throw new AppException("FRBL004" + " " + ex.getMessage());			
		}
		finally
		{
            try{
			    if(null != fis)
			    {
				    fis.close();
			    }
            }catch(IOException ex){}
		}
		
		return buf;
	}
	
	/*
	 * 获取用SHA-1加密后用BASE64编码的哈希字串.
	 */
	public static String getHashBase64(String orCode)
	{
	  try 
	  {
  		MessageDigest alga = MessageDigest.getInstance("SHA-1");
  		// getBytes uses the platform default charset, so the hash of non-ASCII input can differ
  		// between systems.
  		String ed = Base64.encode(alga.digest(orCode.getBytes()));
  		return ed;
	  } 
	  catch (NoSuchAlgorithmException e) 
	  {
	    // An empty string signals that SHA-1 was unavailable.
	    return "";
	  }
	}

	/**
	 * 获取用SHA-1计算的哈希值.
	 */
	public static byte[] getHash(String orCode){
		  try {
			  MessageDigest alga = MessageDigest.getInstance("SHA-1");
			  byte[] ed = alga.digest(orCode.getBytes());
			  return ed;
		  } 
		  catch (NoSuchAlgorithmException e) 
		  {
		    return new byte[0];
		  }
	}
	
	/*
	 * 根据指定的参数列表替换源串中的所有参数占位符.
	 */
	public static String replaceStringByParams(String srcStr, String paramName, String[] params)
	{
		for(int i = 0; i < params.length; i++)
		{
			// paramName is a regular expression, and each parameter fills the first placeholder
			// still left, in order; quoteReplacement keeps "$" and "\" in values literal.
			// "a:%%,b:%%" with {"X","Y"} gives "a:X,b:Y"; extra parameters are ignored and extra
			// placeholders stay.
			srcStr = srcStr.replaceFirst(paramName, java.util.regex.Matcher.quoteReplacement(params[i]));
		}
		
		return srcStr;
	}
	
	/**
	 * @param src 源字符串
	 * @param width 整个字符串的宽度
	 * @param fillChar 用于填充的字符
	 * @param mode 左对齐，居中，右对齐
	 * @return dest 填充后的字符串
	 */
	public static String formatStr(String src, int width, char fillChar, char mode){
		String dest = null;
		if(src == null) src = "";
		int len = src.length();
		
		// A source already at or over the width is returned unchanged, never cut.
		if(len >= width)
			return src;//参数宽度过小
		
		switch(mode){
		case ALIGN_LEFT:
			dest = src + fillStr(fillChar, width - len);
			break;
		case ALIGN_RIGHT:
			dest = fillStr(fillChar, width - len) + src;
			break;
		case ALIGN_MIDDLE:
			// The odd fill char goes on the right: "ab" at width 7 gives len1 = 2 and len2 = 3.
			int len1 = (width - len)/2;
			int len2 = width - len1 - len;
			dest = fillStr(fillChar,len1) + src + fillStr(fillChar, len2);
			break;
		default:
			dest = src;//不支持的模式方式
			break;
		}
		return dest;
	}
	
	/**
	 * 用指定宽度的字符串填充字符.
	 */
	public static String fillStr(char ch,int iWidth){
		char[] cBuf = new char[iWidth];
		for(int i = 0;i < iWidth;i++)
			cBuf[i] = ch;
		return new String(cBuf);
	}
	
	/**
	 * 对预设的屏蔽字段进行屏蔽.
	 * 处理系统参数 LOG_MASK_FIELDS, 将xml形式的原文中的值替换成参数中配置的字段值
	 * 
	 * @param xisMaskFields
	 *            系统参数的xml形式
	 * @param src
	 *            原文
	 * @return
	 */
	public static String maskField(XmlIniSection xisMaskFields,String src){
		XmlField xfield;
		String toReplace;
		String toBeReplaced;
		List maskFields = xisMaskFields.listField();
		for(int i = 0;i < maskFields.size();i++){
			// Works on a copy of the element so setting the value does not alter the configured
			// field.
			xfield = new XmlField(((XmlField)maskFields.get(i)).getElement().createCopy());
			toReplace = xfield.asXml();
			xfield.setValue(".*?");
			// The configured field's XML with its value replaced by a lazy ".*?" serves as the
			// pattern, so each occurrence of that field in src, whatever its value, is replaced by
			// the configured XML.
			toBeReplaced = xfield.asXml();
			src = src.replaceAll(toBeReplaced, java.util.regex.Matcher.quoteReplacement(toReplace));
		}
		return src;
	}
	
	/**
	 * 去除EBStream中设置的需要屏蔽的信息.
	 */
	public static String removeMaskFields(String str){
		XmlEBStream eb = XmlDocument.parseXmlEBStream(str);
		eb.removeList("MaskField");
		return eb.asXmlDoc();
	}
	
	/**
	 * 去除EBStream原文中需要屏蔽的信息.
	 */
	public static String removeRawMaskFields(String str){
		int start,end;
		String head;
		if(str != null){
			start = str.indexOf("<list name=\"MaskField\">");
			if(start >= 0){
				head = str.substring(0, start);
				// Adding 7 skips past "</list>" itself; only the first MaskField list is cut out,
				// and the rest of the text is left as it was.
				end = str.indexOf("</list>", start) + 7;	
				str = head + str.substring(end);
			}
		}
		return str;
	}
	
	/**
	 * Prints sample results of the mask-removal helpers and a regex match for manual checking.
	 */
	public static void main(String[] s){
			String raw = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><stream><CHNFLG>N</CHNFLG><LGNID>demouser</LGNID><MULLANG>CHS</MULLANG><TIMESTAMP>MIAGcSwSmw+6</TIMESTAMP></stream>";
			String raw1 = "<list name=\"MaskField\"><row><LGNPWD>123456</LGNPWD></row></list>";
			System.out.println(removeMaskFields(raw));
			System.out.println(removeMaskFields(raw1));
			System.out.println(removeRawMaskFields(raw));
			
			String t = "service.FRomtcom";
			System.out.println(t.matches("s.*com"));
	}
}
