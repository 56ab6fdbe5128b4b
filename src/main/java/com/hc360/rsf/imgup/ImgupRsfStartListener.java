/*
 * On web app start, builds one implementation object for each of five service interfaces and
 * exports and registers each one through RSF. All five use a single shared protocol config and a
 * single shared registry config. On shutdown it calls AbstractConfig.destroy(). The static
 * configLoader holder is separate, and neither start nor stop reads it.
 */
package com.hc360.rsf.imgup;

import com.hc360.rsf.config.AbstractConfig;
import com.hc360.rsf.config.ConfigLoader;
import com.hc360.rsf.config.ProtocolConfig;
import com.hc360.rsf.config.RegistryConfig;
import com.hc360.rsf.config.ServiceConfig;
import com.hc360.rsf.imgup.impl.FileStorageService2Impl;
import com.hc360.rsf.imgup.impl.FileStorageServiceImpl;
import com.hc360.rsf.imgup.impl.GenerateImgServiceImpl;
import com.hc360.rsf.imgup.impl.GenerateImgServiceImpl2;
import com.hc360.rsf.imgup.impl.SimpleFileStorageServiceImpl;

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
	 * A null argument is ignored, so once a loader is set it can't be cleared through this setter.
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
		// Runs even if start failed partway, so AbstractConfig.destroy() is called whether or not
		// every service was exported.
		stop();
	}
	protected static void start(ServletContext servletContext) {
		// One try covers all the services. An exception is logged and swallowed, so the web app still
		// starts. If an export throws, the services after it are never exported.
		try {
			//服务接口实现类
			FileStorageService userService = new FileStorageServiceImpl();
			// The implementations live only in local variables of start; nothing in this class
			// keeps a reference to them after it returns.
			GenerateImgService generateImgService = new GenerateImgServiceImpl();
			FileStorageService2 fileStorageService2 = new FileStorageService2Impl();
			SimpleFileStorageService simpleFileStorageService = new SimpleFileStorageServiceImpl();
			GenerateImgService2 generateImgService2 = new GenerateImgServiceImpl2();
			
			//配置协议
			ProtocolConfig protocol = new ProtocolConfig();
			// These eight ports are handed to the protocol config; every service below receives
			// this same protocol object.
			protocol.setPorts(new Integer[]{63634,63633,63632,63631,63630,63629,63628,63627});
			protocol.setName("rsf");
			//配置注册中心
			RegistryConfig register = new RegistryConfig();
			register.setHost("register.example");
			// The registry port 63638 is outside the 63627–63634 range given to the protocol.
			register.setPort(63638);
			
			// All services share the same protocol and registry objects.
			ServiceConfig<FileStorageService> server = new ServiceConfig<FileStorageService>();
			server.setDisplayName("文件存储服务");
			server.setDepartment("MMT开发部");
			server.setOwner("张三，李四");
			server.setDucment("无");
			server.setPortalId("imgup");
			// The interface class and the ref must agree; the type parameter of ServiceConfig ties
			// them together at compile time.
			server.setInterfaceClass(FileStorageService.class);
			server.setRef(userService);
			server.setProtocol(protocol);
			server.setRegistry(register);
			// Each block calls export() and then registerService(), and all five blocks repeat
			// this pair in the same order.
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
			
			ServiceConfig<FileStorageService2> server3 = new ServiceConfig<FileStorageService2>();
			server3.setDisplayName("文件存储服务2");
			server3.setDepartment("MMT开发部");
			server3.setOwner("张三，李四");
			server3.setDucment("无");
			server3.setPortalId("imgup");
			server3.setInterfaceClass(FileStorageService2.class);
			server3.setRef(fileStorageService2);
			server3.setProtocol(protocol);
			server3.setRegistry(register);
			server3.export();
			server3.registerService();
			
			ServiceConfig<SimpleFileStorageService> server4 = new ServiceConfig<SimpleFileStorageService>();
			server4.setDisplayName("简单文件存储服务");
			server4.setDepartment("MMT开发部");
			server4.setOwner("张三，李四");
			server4.setDucment("无");
			server4.setPortalId("imgup");
			server4.setInterfaceClass(SimpleFileStorageService.class);
			server4.setRef(simpleFileStorageService);
			server4.setProtocol(protocol);
			server4.setRegistry(register);
			server4.export();
			server4.registerService();
			
			ServiceConfig<GenerateImgService2> server5 = new ServiceConfig<GenerateImgService2>();
			server5.setDisplayName("无线固定排名、采购通图片生成服务");
			server5.setDepartment("MMT开发部");
			server5.setOwner("李四");
			server5.setDucment("无");
			server5.setPortalId("imgup");
			server5.setInterfaceClass(GenerateImgService2.class);
			server5.setRef(generateImgService2);
			server5.setProtocol(protocol);
			server5.setRegistry(register);
			server5.export();
			// The last service is exported only if the four earlier blocks ran without throwing.
			server5.registerService();
		} catch (Exception e) {
			logger.error("RsfStartListener 启动发生异常", e);
		}
	}
	
	protected static void stop() {
		logger.info("RSF 退出");
		// 销毁RSF
		AbstractConfig.destroy();
		logger.info("RSF 退出完成");
	}
}
