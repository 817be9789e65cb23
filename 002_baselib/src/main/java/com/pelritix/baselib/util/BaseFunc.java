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

public class BaseFunc {

	public static final char ALIGN_LEFT = 'l';
	public static final char ALIGN_RIGHT = 'r';
	public static final char ALIGN_MIDDLE = 'm';

	public static int calculateCheckSum(byte[] ba, int idxBegin, int idxEnd) {
		int total = 0;
		int size = ba.length;
		idxEnd = (idxEnd > size ? size : idxEnd);
		for (int i = idxBegin; i < idxEnd; i++) {
			total = total + (ba[i] & 0xff);
		}
		return total;
	}

	public static int calculateCheckSum(StringBuffer stream, int idxBegin,
			int idxEnd) {
		return calculateCheckSum(BytesUtil.stringToBytes(stream.toString()),
				idxBegin, idxEnd);
	}

	public static boolean isValidPackage(byte[] baStream) {
		boolean ret = false;

		int length = baStream.length;
		if (4 <= length) {
			int pakCheckSum = BytesUtil.getIntFromBytes(baStream, length - 4);
			int calCheckSum = calculateCheckSum(baStream, 0, length - 4);
			ret = (pakCheckSum == calCheckSum);
		}

		return ret;
	}

	public static boolean checkIP(String ip, String ipGroup) {
		boolean ret = true;

		StringTokenizer tokenIp = new StringTokenizer(ip, ".");
		StringTokenizer tokenGrp = new StringTokenizer(ipGroup, ".");
		if (4 == tokenIp.countTokens() && 4 == tokenGrp.countTokens()) {
			while (tokenIp.hasMoreTokens()) {
				String keyIp = tokenIp.nextToken();
				String keyGrp = tokenGrp.nextToken();
				if (keyIp.equals(keyGrp) || "*".equals(keyGrp)) {
				} else {
					ret = false;
					break;
				}
			}
		} else {
			ret = false;
		}

		return ret;
	}

	public static void append(StringBuffer sb, int src) {
		byte[] ba = BytesUtil.intToBytes(src);
		sb.append((char) (ba[0] & 0xFF));
		sb.append((char) (ba[1] & 0xFF));
		sb.append((char) (ba[2] & 0xFF));
		sb.append((char) (ba[3] & 0xFF));
	}

	public static void append(StringBuffer sb, short src) {
		byte[] ba = BytesUtil.shortToBytes(src);
		sb.append((char) (ba[0] & 0xFF));
		sb.append((char) (ba[1] & 0xFF));
	}

	public static void append(StringBuffer sb, String src, int length) {
		if (src.length() <= length) {
			sb.append(src);
			for (int i = 0; i < length - src.length(); i++)
				sb.append('\0');
		} else {
			sb.append(src.substring(0, length - 1));
		}
		return;
	}

	public static Vector SplitString(String stream, int blockSize) {
		Vector vecData = new Vector();

		int length = stream.length();
		int idx = 0;
		while(idx + blockSize <= length) {
			String block = stream.substring(idx, idx + blockSize);
			vecData.add(block);
			idx = idx + blockSize;
		}

		if (length > idx)
			vecData.add(stream.substring(idx));

		return vecData;
	}

	public static boolean isElementOfStream(String value, String stream, String delim) {
		boolean ret = false;

		String[] values = stream.split(delim);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public static byte[] readFile(String fileName) throws AppException {

		byte buf[] = (byte[]) null;
		FileInputStream fis = null;
		try {
			if (fileName == null || fileName.length() == 0) {
				throw new AppException("FRBL001 " + fileName);
			}
			File f = new File(fileName);
			if (f == null || !f.exists()) {
				throw new AppException("FRBL002 " + fileName);
			}
			int len = (int)f.length();
			buf = new byte[len];
			fis = new FileInputStream(f);
			long iCount = fis.read(buf, 0, len);
			if (iCount != len) {
				throw new AppException("FRBL003");
			}
		} catch (IOException ex) {
			throw new AppException("FRBL004 " + ex.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
				}
			}
		}

		return buf;
	}

	public static String getHashBase64(String orCode) {
		try {
			MessageDigest alga = MessageDigest.getInstance("SHA-1");
			String ed = Base64.encode(alga.digest(orCode.getBytes()));
			return ed;
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	public static byte[] getHash(String orCode) {
		try {
			MessageDigest alga = MessageDigest.getInstance("SHA-1");
			byte[] ed = alga.digest(orCode.getBytes());
			return ed;
		} catch (NoSuchAlgorithmException e) {
			return new byte[0];
		}
	}

	public static String replaceStringByParams(String srcStr, String paramName,
			String[] params) {
		for (int i = 0; i < params.length; i++) {
			srcStr = srcStr.replaceFirst(paramName, params[i]);
		}
		return srcStr;
	}

	public static String formatStr(String src, int width, char fillChar,
			char mode) {
		if (src == null) {
			src = "";
		}
		int len = src.length();

		if (len >= width) {
			return src;
		}

		String dest = null;
		switch (mode) {
		case ALIGN_LEFT:
			dest = src + fillStr(fillChar, width - len);
			break;
		case ALIGN_MIDDLE:
			int len1 = (width - len) / 2;
			int len2 = width - len1 - len;
			dest = fillStr(fillChar, len1) + src + fillStr(fillChar, len2);
			break;
		case ALIGN_RIGHT:
			dest = fillStr(fillChar, width - len) + src;
			break;
		default:
			dest = src;
			break;
		}
		return dest;
	}

	public static String fillStr(char ch, int iWidth) {
		char[] cBuf = new char[iWidth];
		for (int i = 0; i < iWidth; i++) {
			cBuf[i] = ch;
		}
		return new String(cBuf);
	}

	/**
	 * 处理系统参数 LOG_MASK_FIELDS, 将xml形式的原文中的值替换成参数中配置的字段值
	 * 
	 * @param xisMaskFields
	 *            系统参数的xml形式
	 * @param src
	 *            原文
	 * @return
	 */
	public static String maskField(XmlIniSection xisMaskFields, String src) {

		List maskFiles = xisMaskFields.listField();
		for (int i = 0; i < maskFiles.size(); i++) {
			XmlField xfield = (XmlField) maskFiles.get(i);

			String toReplace = xfield.asXml();
			xfield.setValue(".*?");
			String toBeReplaced = xfield.asXml();
			src = src.replaceAll(toBeReplaced, toReplace);
		}
		return src;
	}

	public static String removeMaskFields(String str){
		XmlEBStream eb = XmlDocument.parseXmlEBStream(str);
		eb.removeList("MaskField");
		return eb.asXmlDoc();
	}
	
	public static String removeRawMaskFields(String str){
		
		if (str != null) {
			int start = str.indexOf("<list name=\"MaskField\">");
			if (0 <= start) {
				String head = str.substring(0, start);
				int end = str.indexOf("</list>", start) + 7;
				str = head + str.substring(end);
			}
		}
		
		return str;
	}
	
	public static void main(String[] s) {
		String raw = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><stream><CHNFLG>N</CHNFLG><LGNID>demouser</LGNID><MULLANG>CHS</MULLANG><TIMESTAMP>MIAGcSwSmw+6</TIMESTAMP></stream>";
		String raw1 = "<list name=\"MaskField\"><row><LGNPWD>123456</LGNPWD></row></list>";

		
		System.out.println(removeMaskFields(raw));
		System.out.println(removeMaskFields(raw1));
		System.out.println(removeRawMaskFields(raw));
		String t  = "service.FRomtcom";
		System.out.println(t.matches("s.*com"));
	}
}
