/*
 * Wraps a Calendar in the JVM's default time zone, exposing its time fields and fixed numeric
 * formats. A static method checks strictly whether a string matches a date pattern.
 */
package com.pelritix.baselib.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * 日期时间类(本地时间).
 */
public class MyDate 
{
	private Calendar cal = Calendar.getInstance();
	
	/*
	 * 当前时间.
	 */
	public MyDate()
	{
	}
	
	/*
	 * 指定的时间(毫秒).
	 */
	public MyDate(long millis)
	{
		cal.setTimeInMillis(millis);
	}
	
	public long getMilliSecond()
	{
		return cal.getTimeInMillis();
	}
	
	public int getHour()
	{
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute()
	{
		return cal.get(Calendar.MINUTE);
	}
	
	public int getSecond()
	{
		return cal.get(Calendar.SECOND);
	}
	
	/*
	 * 格式化为 yyyyMMdd.
	 */
	public String formatDate()
	{
		return format("yyyyMMdd");
	}
	
	/*
	 * 格式化为 HHmmss.
	 */
	public String formatShortTime()
	{
		return format("HHmmss");
	}
	
	/*
	 * 格式化为 yyyyMMddHHmmss.
	 */
	public String formatDateTime()
	{
		return format("yyyyMMddHHmmss");
	}
	
	private String format(String pattern)
	{
		// Each call builds its own SimpleDateFormat, so no formatter state is shared between
		// calls.
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}
	
	/*
	 * 严格校验日期时间串是否符合指定的格式(长度与格式相同, 整串匹配).
	 */
	public static boolean isDateTime(String value, String pattern)
	{
		if(value.length() != pattern.length())
		{
			return false;
		}
		for(int i = 0; i < pattern.length(); i++)
		{
			// Every position holding a pattern letter must hold a digit, so month names written as
			// text fail here. Separators such as '-' are not checked.
			if(Character.isLetter(pattern.charAt(i)) && !Character.isDigit(value.charAt(i)))
			{
				return false;
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Strict parsing rejects out-of-range fields such as month 13 or day 32. The index check
		// rejects any tail that was left unparsed.
		return (null != sdf.parse(value, pos)) && (pos.getIndex() == value.length());
	}
}
