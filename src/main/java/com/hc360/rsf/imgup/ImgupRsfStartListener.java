package com.hc360.rsf.imgup;

import com.hc360.rsf.config.AbstractConfig;
import com.hc360.rsf.config.ConfigLoader;
import com.hc360.rsf.config.ProtocolConfig;
import com.hc360.rsf.config.RegistryConfig;
import com.hc360.rsf.config.ServiceConfig;
import com.hc360.rsf.imgup.impl.FileStorageServiceImpl;
import com.hc360.rsf.imgup.impl.GenerateImgServiceImpl;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImgupRsfStartListener implements ServletContextListener{
	private static Logger logger = LoggerFactory.getLogger(ImgupRsfStartListener.class);
	
	private static ConfigLoader configLoader = null;
	
	public static ConfigLoader getConfigLoader() {
		return configLoader;
	}
	/**
	 * A null argument is ignored, so an existing loader cannot be cleared through this setter.
	 */
	public static void setConfigLoader(ConfigLoader configLoader) {
		if (configLoader != null) {
			ImgupRsfStartListener.configLoader = configLoader;
		}
	}
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		logger.info("RSF RsfListener 启动");
		start(event.getServletContext());
	}
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		stop();
	}
	protected static void start(ServletContext servletContext) {
		// One try covers both services. An exception is logged and swallowed, so the web app still
		// starts. If the first export throws, the second service is never exported.
		try {
			//服务接口实现类
			FileStorageService userService = new FileStorageServiceImpl();
			GenerateImgService generateImgService = new GenerateImgServiceImpl();
			
			//配置协议
			ProtocolConfig protocol = new ProtocolConfig();
			protocol.setPorts(new Integer[]{63634,63633,63632,63631,63630,63629,63628,63627});
			protocol.setName("rsf");
			//配置注册中心
			RegistryConfig register = new RegistryConfig();
			register.setHost("register.example");
			register.setPort(63638);
			
			// Both services share the same protocol and registry objects.
			ServiceConfig<FileStorageService> server = new ServiceConfig<FileStorageService>();
			server.setDisplayName("文件存储服务");
			server.setDepartment("MMT开发部");
			server.setOwner("张三，李四");
			server.setDucment("无");
			server.setPortalId("imgup");
			server.setInterfaceClass(FileStorageService.class);
			server.setRef(userService);
			server.setProtocol(protocol);
			server.setRegistry(register);
			// Each service is exported and then registered.
			server.export();
			server.registerService();
			
			ServiceConfig<GenerateImgService> server2 = new ServiceConfig<GenerateImgService>();
			server2.setDisplayName("360搜索搜狗搜索专用图片生成服务");
			server2.setDepartment("MMT开发部");
			server2.setOwner("李四");
			server2.setDucment("无");
			server2.setPortalId("imgup");
			server2.setInterfaceClass(GenerateImgService.class);
			server2.setRef(generateImgService);
			server2.setProtocol(protocol);
			server2.setRegistry(register);
			server2.export();
			server2.registerService();
		} catch (Exception e) {
			logger.error("RsfStartListener 启动发生异常", e);
		}
	}
	
	/**
	 * This static call does not use the service objects from start, which were kept only in
	 * locals.
	 */
	protected static void stop() {
		logger.info("RSF 退出");
		// 销毁RSF
		AbstractConfig.destroy();
		logger.info("RSF 退出完成");
	}
}
