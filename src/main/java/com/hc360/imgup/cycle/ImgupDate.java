/*
 * Static date-formatting helpers. The getSys* methods format the current time through getString,
 * using fixed date, time, date-time or date-time-plus-milliseconds patterns. toSQLDate wraps a
 * formatted date-time in an Oracle to_date expression, and every call builds a fresh
 * SimpleDateFormat.
 */
package com.hc360.imgup.cycle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * date
 * 
 */
public class ImgupDate
{
	private static final String DEF_DATE_PATTERN = "yyyy-MM-dd";
	private static final String DEF_TIME_PATTERN = "HH:mm:ss";
	private static final String DEF_DATETIME_PATTERN = DEF_DATE_PATTERN + " "
			+ DEF_TIME_PATTERN;
	private static final String DEF_LOG_PATTERN = DEF_DATETIME_PATTERN
			+ " SSS";
	private static final String SQL_DATE = "to_date('%1%', 'yyyy-mm-dd HH24:mi:ss')";

	private ImgupDate()
	{

	}

	public static String getSysDateString()
	{
		return getSysString(DEF_DATE_PATTERN);
	}

	public static String getSysTimeString()
	{
		return getSysString(DEF_TIME_PATTERN);
	}

	public static String getSysDateTimeString()
	{
		return getSysString(DEF_DATETIME_PATTERN);
	}

	public static String getSysLogString()
	{
		return getSysString(DEF_LOG_PATTERN);
	}

	public static String getSysString(String pattern)
	{
		return getString(Calendar.getInstance().getTime(), pattern);
	}

	/**
	 * 按指定格式格式化日期
	 * @param d
	 * @param pattern
	 * @return
	 * 返回一个指定格式的字符串
	 */
	public static String getString(Date d, String pattern)
	{
		String ret;

		// A null date or pattern yields an empty string, while an invalid pattern yields null
		// below, so callers can receive either.
		if (d == null || pattern == null)
			return "";

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			ret = sdf.format(d);
		}
		catch (IllegalArgumentException e)
		{
			// SimpleDateFormat throws IllegalArgumentException for an invalid pattern, such as one
			// with an unquoted unknown letter.
			ret = null;
		}

		return ret;
	}

	/**
	 * 返回一个Sql Date专用的串
	 * @param d
	 * @return String ret
	 */
	public static String toSQLDate(Date d)
	{
		if (d == null)
		{
			return null;
		}
		// The result has the form to_date('yyyy-MM-dd HH:mm:ss text', 'yyyy-mm-dd HH24:mi:ss').
		// The formatted text contains no $ or backslash, so replaceFirst inserts it literally.
		return SQL_DATE.replaceFirst("%1%", getString(d, DEF_DATETIME_PATTERN));
	}
}
