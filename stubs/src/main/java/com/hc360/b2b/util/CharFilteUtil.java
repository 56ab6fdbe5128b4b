/* Stand-in for the maker's b2b library: escapes user text for HTML pages. */
package com.hc360.b2b.util;

public class CharFilteUtil {

	private CharFilteUtil() {
	}

	/** 转义 & < > " ' ; null 原样返回 */
	public static String htmlEncode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
