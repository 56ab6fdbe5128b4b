/*
 * Asks a remote cache-refresh page over HTTP to refresh one image. The image is named either by a
 * directory plus a file name or by a full image URL with an optional size. Both methods build the
 * query string, request it with two 5000 ms timeouts and return 1 for requested, 2 for a missing
 * argument or 3 for an exception.
 */
package com.hc360.imgup.common.util;

import com.hc360.b2b.netWorker.UrlSession;

import org.apache.log4j.Logger;

public class CacheUtil {
	
	protected static Logger logger = Logger.getLogger(CacheUtil.class);

	/**
	 * 刷新缓存
	 * @param dir 待刷的目录
	 * @param fileName 需要刷新的文件名
	 * @return 1 已请求刷新，2 参数为空，3 请求异常
	 */
	public static int refresh(String dir, String fileName) {
		
		//刷新图片缓存
		if (dir == null || fileName == null)
			return 2;
		
		long t1 = System.currentTimeMillis();
		// The arguments are appended as given, e.g. dir "12" and fileName "x.jpg" end the query as
		// sortid=12&filenameid=x.jpg.
		StringBuffer url = new StringBuffer("http://cache.imgsite.example/b2bimg_cache_refgui/b2bimg_cache_refgui.php?sortid=");
		url.append(dir);
		url.append("&filenameid=");
		url.append(fileName);
		String FormalUrl = url.toString();
		
		try {
			String result = UrlSession.getHtmlCodeUnCharset(FormalUrl, 5000, 5000);
			long t2 = System.currentTimeMillis();
			logger.info("刷新图片cache:" + FormalUrl + ",耗时：" + (t2-t1) + "ms");
			if ("".equals(result)) {
				logger.error("无法刷新图片cache:" + FormalUrl);
				return 1;
			}
		} catch (Exception e) {
			logger.error("无法刷新图片cache:" + FormalUrl, e);
			return 3;
		}
		
		return 1;
	
	}
	
	
	/**
	 * 刷新缓存
	 * @param fastDFSImageUrl 需要刷新的fastdfs图片地址
	 * @param imgSize 图片尺寸，可为空
	 * @return 1 已请求刷新，2 参数为空，3 请求异常
	 */
	public static int refreshFastDFS(String fastDFSImageUrl, String imgSize) {
		if(fastDFSImageUrl == null){
			return 2;
		}
		if(!fastDFSImageUrl.toLowerCase().startsWith("http://") && !fastDFSImageUrl.toLowerCase().startsWith("https://")){
			fastDFSImageUrl = "http://"+fastDFSImageUrl;
		}
		long t1 = System.currentTimeMillis();
		StringBuffer url = new StringBuffer("http://cache.imgsite.example/b2bimg_cache_refgui/b2bimg_cache_refgui.php?fasturl=");
		url.append(fastDFSImageUrl);
		// imgSize is optional; when it is null the size parameter is left out entirely.
		if(imgSize!=null){
			url.append("&size=");
			url.append(imgSize);
		}
		
		String FormalUrl = url.toString();
		
		try {
			String result = UrlSession.getHtmlCodeUnCharset(FormalUrl, 5000, 5000);
			long t2 = System.currentTimeMillis();
			logger.info("刷新图片cache:" + FormalUrl + ",耗时：" + (t2-t1) + "ms");
			if ("".equals(result)) {
				logger.error("无法刷新图片cache:" + FormalUrl);
				return 1;
			}
		} catch (Exception e) {
			logger.error("无法刷新图片cache:" + FormalUrl, e);
			return 3;
		}
		
		return 1;
	
	}
}
