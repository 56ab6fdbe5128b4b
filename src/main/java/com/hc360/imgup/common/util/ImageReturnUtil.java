/*
 * Sends image processing results back as JSON, wrapped as a JSONP call when a callback name is
 * given. Each public method builds its JSON with MultiFileValue and passes it through wrap, which
 * cleans the callback name. The result then goes to write, which sends it with no-cache headers in
 * GBK.
 */
package com.hc360.imgup.common.util;

import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 以 JSONP 方式（callback(json)）返回图片处理结果
 */
public class ImageReturnUtil {

	private ImageReturnUtil() {
	}

	/**
	 * 返回保存结果及第一张图片的信息
	 */
	public static void returnSaveMsgJson(int ret, String callBack, String msg, List<UploadFileInfoBean> list, HttpServletResponse response) {
		write(wrap(callBack, MultiFileValue.returnSaveMsgJson(ret, msg, list)), response);
	}

	/**
	 * 返回保存结果
	 */
	public static void returnSaveMsgJson(int ret, String callBack, String msg, HttpServletResponse response) {
		write(wrap(callBack, MultiFileValue.returnSaveMsgJson(ret, msg)), response);
	}

	/**
	 * 返回保存结果及图片列表
	 */
	public static void returnImgLisgMsgJson(int ret, String callBack, String msg, List<UploadFileInfoBean> list, HttpServletResponse response) {
		write(wrap(callBack, MultiFileValue.returnImgLisgMsgJson(ret, msg, list)), response);
	}

	public static String wrap(String callBack, String json) {
		String cb = safeCallback(callBack);
		// A null callback returns the bare JSON, while callback "cb" with json "{}" gives
		// "cb({})". A callback made only of stripped characters becomes empty and yields "({})".
		return cb == null ? json : cb + "(" + json + ")";
	}

	/**
	 * 过滤回调函数名中的非法字符
	 * @param callback
	 * @return
	 */
	public static String safeCallback(String callback) {
		if(callback == null){
			return null;
		}
		// Strips everything except letters, digits, underscore, dot and dollar, so "a.b<x>"
		// becomes "a.bx".
		return callback.replaceAll("[^\\w.$]", "");
	}

	/**
	 * 将字符串写入响应（GBK，不缓存）
	 * @param str
	 * @param response
	 */
	public static void write(String str, HttpServletResponse response) {
		try {
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "No-cache");
			response.setDateHeader("Expires", 0);
			// The content type and encoding are set before getWriter, because the writer's
			// encoding is fixed once the writer is obtained.
			response.setContentType("application/json;charset=GBK");
			response.setCharacterEncoding("GBK");
			Writer out = response.getWriter();
			out.write(str);
			out.flush();
			out.close();
		} catch (IOException e) {
			// An IOException is only printed to standard error, and the caller is not told that
			// the write failed.
			e.printStackTrace();
		}

	}
}
