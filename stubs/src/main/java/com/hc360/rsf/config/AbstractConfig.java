/* Stand-in for the maker's RSF framework: base of the configs; holds the services exported in this JVM. */
package com.hc360.rsf.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class AbstractConfig {
	private static final Logger logger = Logger.getLogger(AbstractConfig.class);

	// 本JVM内已发布的服务：接口 -> 实现
	static final Map<Class<?>, Object> EXPORTED = new ConcurrentHashMap<Class<?>, Object>();

	/**
	 * 销毁RSF：撤销所有已发布的服务
	 */
	public static void destroy() {
		logger.info("RSF destroy, services: " + EXPORTED.keySet());
		EXPORTED.clear();
	}
}
