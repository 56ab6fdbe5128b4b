/*
 * Exposes this service's base URL, read from a system property, with a local default.
 */
package com.hc360.imgup.common.util;

/**
 * 本服务（imgup）的访问地址，以 "/" 结尾；取系统属性 imgup.server.url，默认本机
 * 页面中以 $serverUrl 使用
 */
public class GetServerUrl {

	/**
	 * Read once when the class is initialised, so a later change to the property has no effect.
	 */
	private static final String IMGUP_URL = System.getProperty("imgup.server.url", "http://127.0.0.1:9080/imgup/");

	private static final GetServerUrl instance = new GetServerUrl();

	private GetServerUrl() {
	}

	public static GetServerUrl getInstance() {
		return instance;
	}

	public static String getImgupUrl() {
		return IMGUP_URL;
	}
}
