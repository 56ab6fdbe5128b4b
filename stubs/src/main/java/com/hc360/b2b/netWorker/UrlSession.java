/* Stand-in for the maker's b2b library: fetches a page over HTTP. */
package com.hc360.b2b.netWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

public class UrlSession {
	private static final Logger logger = Logger.getLogger(UrlSession.class);

	private UrlSession() {
	}

	/**
	 * GET 请求, 返回页面内容; 字符集取响应头里的 charset, 没有时按 UTF-8。
	 * 连接或读取失败时返回 ""。
	 * @param connectTimeout 连接超时(毫秒)
	 * @param readTimeout 读取超时(毫秒)
	 */
	public static String getHtmlCodeUnCharset(String url, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), charsetOf(conn.getContentType()));
		} catch (IOException e) {
			logger.error("无法读取页面:" + url, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			int pos = contentType.toLowerCase().indexOf("charset=");
			if (pos >= 0) {
				try {
					return Charset.forName(contentType.substring(pos + 8).replace("\"", "").trim());
				} catch (IllegalArgumentException e) {
					logger.warn("未知字符集:" + contentType);
				}
			}
		}
		return Charset.forName("UTF-8");
	}
}
