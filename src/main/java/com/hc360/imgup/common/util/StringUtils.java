package com.hc360.imgup.common.util;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 字符串工具
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * 客户端 IP，同 NetUtils.getIpAddr
	 */
	public static String getClientAddress(HttpServletRequest request) {
		return NetUtils.getIpAddr(request);
	}

	/**
	 * 正式文件名（A-B-id.ext）中的图片 id，同 ImageUtils.getIdByFilename
	 */
	public static long parseId(String formalName) {
		return ImageUtils.getIdByFilename(formalName);
	}

	/**
	 * 按每段 n 个字符切分，如 splitMid("abcdefg", 3) 得 [abc, def, g]
	 */
	public static List<String> splitMid(String s, int n) {
		List<String> lst = new ArrayList<String>();
		for (int i = 0; i < s.length(); i += n) {
			lst.add(s.substring(i, Math.min(i + n, s.length())));
		}
		return lst;
	}
}
