/* Stand-in for the maker's b2b library: date and time helpers. */
package com.hc360.b2b.util;

import com.hc360.b2b.exception.MmtException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	private DateUtils() {
	}

	/** 当前时间 */
	public static Timestamp getSysTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** 按格式输出日期, 如 "yyyy-MM-dd" */
	public static String getString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 同 getString */
	public static String parseDate(Timestamp time, String pattern) {
		return getString(time, pattern);
	}

	/** yyyy-MM-dd */
	public static String getDateString(Timestamp time) {
		return getString(time, "yyyy-MM-dd");
	}

	/** 解析 yyyy-MM-dd 格式的日期 */
	public static Date parseDate(String date) throws MmtException {
		return parse(date, "yyyy-MM-dd");
	}

	/** 按格式解析为时间 */
	public static Timestamp getstrTimestamp(String date, String pattern) throws MmtException {
		return new Timestamp(parse(date, pattern).getTime());
	}

	/**
	 * 时间加减
	 * @param unit Y 年, M 月, D 日, H 时, MI 分, S 秒
	 * @param amount 可为负数
	 */
	public static Timestamp addDateTime(Timestamp time, String unit, int amount) throws MmtException {
		int field;
		if ("Y".equalsIgnoreCase(unit)) {
			field = Calendar.YEAR;
		} else if ("M".equalsIgnoreCase(unit)) {
			field = Calendar.MONTH;
		} else if ("D".equalsIgnoreCase(unit)) {
			field = Calendar.DATE;
		} else if ("H".equalsIgnoreCase(unit)) {
			field = Calendar.HOUR_OF_DAY;
		} else if ("MI".equalsIgnoreCase(unit)) {
			field = Calendar.MINUTE;
		} else if ("S".equalsIgnoreCase(unit)) {
			field = Calendar.SECOND;
		} else {
			throw new MmtException("不支持的时间单位:" + unit);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		c.add(field, amount);
		return new Timestamp(c.getTimeInMillis());
	}

	private static Date parse(String date, String pattern) throws MmtException {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			return format.parse(date.trim());
		} catch (ParseException e) {
			throw new MmtException("日期格式错误:" + date, e);
		}
	}
}
