/* Stand-in for the maker's RSF framework: the client listener; loads the client config with the remote services this web app calls. */
package com.hc360.rsf.config;

import com.hc360.rsf.imgproc.ImageOperatorServiceImpl;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class RsfListener implements ServletContextListener {
	private static final Logger logger = Logger.getLogger(RsfListener.class);

	private static volatile ConfigLoader configLoader = null;

	public static ConfigLoader getConfigLoader() {
		return configLoader;
	}

	/**
	 * 加载RSF客户端配置；不读取event，测试可传null
	 */
	public void contextInitialized(ServletContextEvent event) {
		ConfigLoader loader = new ConfigLoader();
		// 图片处理服务（imgproc）
		loader.addServiceProxyBean("imageOperatorService", new ImageOperatorServiceImpl());
		configLoader = loader;
		logger.info("RSF client config loaded");
	}

	public void contextDestroyed(ServletContextEvent event) {
		configLoader = null;
	}
}
