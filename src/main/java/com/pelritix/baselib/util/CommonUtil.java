/*
 * Converts text values between a plain form and a host form: amounts with or without an implied
 * decimal point, dates with or without dashes, and strings split on a separator that can be
 * escaped with a backslash. Null or blank amounts, and dates in any other shape, come back
 * unchanged. Amounts that fail their pattern raise AppException.
 */
package com.pelritix.baselib.util;

import com.pelritix.baselib.exception.AppException;

import java.math.BigDecimal;
import java.util.Vector;

public class CommonUtil {
	public static boolean isEmpty(String str)
	{
		if(str==null||str.trim().length()==0)
			return true;
		else
			return false;
	}

	/**
	 * 专门格式化金额为不含小数点的
	 * @param valueStr
	 * @param precision
	 * @return
	 * @throws AppException
	 */
	public static String formatCashToHost(String valueStr,int precision)throws AppException
	{
		String tempSign = "";
		if(valueStr!=null&&!valueStr.trim().equals(""))
		{
			if(valueStr.indexOf("-")==0)
			{
				tempSign = "-";
				valueStr = valueStr.substring(1);
			}

			if(valueStr.matches("[0-9]*"))
				valueStr = valueStr + ".";
			// Counts the digits after the point and pads zeros up to precision: "12.5" with
			// precision 2 becomes "12.50" and then "1250"; "-3" becomes "3.", then "3.00", then
			// "-300". More decimals than precision leave count negative, so nothing is padded and
			// the check below throws.
			int srcprecision = valueStr.length()-valueStr.indexOf(".")-1;
			int count = precision -srcprecision;
			for(int i=0;i<count;i++)
			{
				valueStr = valueStr + "0";
			}
			if(valueStr.matches("[0-9]*\\.[0-9]{"+precision+"}"))
			{
				String newValue = tempSign + valueStr.substring(0, valueStr.indexOf('.')) + valueStr.substring(valueStr.indexOf('.')+1);
				// parseLong drops leading zeros, so "0.05" gives "5".
				return Long.parseLong(newValue.trim()) +"";
			}
			else
				throw new AppException("FRBL048 "+ valueStr + " ;"+precision);
		}
		return valueStr;
	}

	/**
	 * 将不含小数点的金额格式化为含小数点的
	 * @param valueStr
	 * @param precision
	 * @return
	 * @throws AppException
	 */
	public static String formatHostRetCash(String valueStr,int precision)throws AppException
	{
		String tempSign = "";
		if(valueStr!=null&&!valueStr.trim().equals(""))
		{
			BigDecimal tempBD = new BigDecimal("0");
			// Non-numeric text makes the BigDecimal constructor throw NumberFormatException here,
			// before the AppException check below is reached.
			BigDecimal thisBD = new BigDecimal(valueStr);
			if(thisBD.compareTo(tempBD)==0)
				return "0";

			if(valueStr.indexOf("-")==0)
			{
				tempSign = "-";
				valueStr = valueStr.substring(1);
			}
			// Left-pads so that at least one integer digit remains: "5" with precision 2 becomes
			// "005", which splits into "0" and "05" and gives "0.05"; "-12345" gives "-123.45".
			int count = precision - valueStr.length()+1;
			for(int i=0;i<count;i++)
			{
				valueStr = "0" + valueStr;
			}
			if(valueStr.matches("[0-9]{"+precision+",}"))
			{
				String intValue = valueStr.substring(0,valueStr.length()-precision);
				String decimalValue = valueStr.substring(valueStr.length()-precision);
				if(!intValue.matches("0*"))
				{
					for(int i=0;i<intValue.length();i++)
					{
						if(intValue.charAt(i)!='0')
						{
							intValue = intValue.substring(i);
							break;
						}
					}
				}
				else
				{
					intValue = "0";
				}
				String newValue = tempSign + intValue;
				// With precision 0 the decimal part is empty and no point is added.
				if(decimalValue.trim().length()!=0){
					newValue = newValue + "." + decimalValue;
				}
				return newValue;
			}
			else
				throw new AppException("FRBL049 "+ valueStr + " ;"+precision);
		}
		return valueStr;
	}

	/**
	 * 格式化日期，2003-12-12改为20031212
	 * @param valueStr
	 * @return
	 */
	public static String formatDate10ToDate8(String valueStr)
	{
		if(valueStr!=null&&valueStr.length()==10) {
			if(valueStr.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}"))
			{
				String newValue = valueStr.substring(0,valueStr.indexOf('-'))
					+ valueStr.substring(valueStr.indexOf('-')+1,valueStr.lastIndexOf('-'))
					+ valueStr.substring(valueStr.lastIndexOf('-')+1);
				return newValue;
			}
			else
				return valueStr;
		}
		else
			return valueStr;
	}

	/**
     * 格式化日期，20031212改为2003-12-12
     * @param valueStr
     * @return
     */
	public static String formatDate8ToDate10(String valueStr)
	{
		if(valueStr!=null&&valueStr.length()==8) {
			if(valueStr.matches("[0-9]{8}"))
			{
				String newValue = valueStr.substring(0,4)+"-"+
					valueStr.substring(4,6)+"-"+valueStr.substring(6);
				return newValue;
			}
			else
				return valueStr;
		}
		else
			return valueStr;
	}

	// 此方法同样支持字符串分隔符
	public static  String[] strSplit(String src,String spit)
	{
		int index=0;

		Vector vector = new Vector();
		String[] parts=new String[1];

		if(src == null)
			return new String[0];

		if(spit==null)
			return null;

		if(src.trim().equals(""))
			return new String[0];

		// Matching uses indexOf, so the separator is literal text and not a regex. A backslash
		// just before a separator keeps the separator in the current piece and drops the
		// backslash: "a , b\,c" split on "," gives "a" and " b,c", and the escaped piece keeps its
		// leading space because tem is not trimmed.
		index=src.indexOf(spit);
		String tem="";
		while(index!=-1)
		{
			if(index!=0&&src.substring(index-1,index).equals("\\"))
			{
				tem=tem+src.substring(0,index-1)+spit;
				src=src.substring(index+spit.length());
				index=src.indexOf(spit);
				continue;
			}

			String tem2 = "";
			if(tem.equals(""))
				tem2=src.substring(0,index).trim();
			else
				tem2 = tem+src.substring(0,index).trim();
			src=src.substring(index+spit.length());
			vector.addElement(tem2);

			tem="";
			index=src.indexOf(spit);
		}

		// The text after the last separator is always added, so "a," yields {"a", ""}.
		vector.addElement(tem+src.trim());
		parts=new String[vector.size()];
		for(int j=0;j<vector.size();j++)
		{
			parts[j]=(String)vector.elementAt(j);
		}

		return parts;
	}
}
