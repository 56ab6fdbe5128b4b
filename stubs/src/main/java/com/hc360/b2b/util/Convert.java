/* Stand-in for the maker's b2b library: lenient conversions of request and database values. */
package com.hc360.b2b.util;

public class Convert {

	private Convert() {
	}

	/** null 为 "" */
	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** null 或 "" 时为默认值 */
	public static String getString(String str, String defaultValue) {
		return str == null || str.length() == 0 ? defaultValue : str;
	}

	/** 无法转换时为 0 */
	public static long getLong(String str) {
		return getLong(str, 0L);
	}

	/** 无法转换时为默认值 */
	public static long getLong(String str, long defaultValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** 无法转换时为默认值 */
	public static int getInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
