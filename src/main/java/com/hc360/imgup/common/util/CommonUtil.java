package com.hc360.imgup.common.util;

import com.alibaba.fastjson.JSON;

/**
 * 通用工具
 */
public class CommonUtil {

	private CommonUtil() {
	}

	/**
	 * 把 JSON 串解析为 cls 类型的对象（cls 可为数组类型，如 BusinChanceImgParam[].class）
	 */
	public static Object gsonObject(String json, Class<?> cls) {
		return JSON.parseObject(json, cls);
	}
}
