/*
 * Maps a business name to a class name in WEB-INF/conf/AppConfig.properties and returns one cached
 * instance per name. getManager checks the cache and calls createManager only on a miss.
 * createManager reads the properties file, loads the class, calls its no-argument constructor and
 * stores the result. Both methods synchronize on the class, which guards the plain HashMap they
 * share.
 */
package com.hc360.imgup.common.factory;

import com.hc360.b2b.config.B2BConfig;
import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.business.MmtBaseBusiness;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.turbine.Turbine;

/**
 * 
 * @className : ImgupNoTransactionFactory  
 * @packageName:com.hc360.imgup.common.factory
 * @description：获取非事务管理类接口(Business级别的)
 *
 */
public abstract class ImgupNoTransactionFactory {
	
	private final static Logger logger = Logger
			.getLogger(ImgupNoTransactionFactory.class);
	/**
	 * Not thread-safe on its own; it is only touched inside the synchronized static methods.
	 */
	private final static HashMap<String, Object> hmBm = new HashMap<String, Object>();

	/**
	 * 获取管理类单例
	 * @param name
	 * @return
	 * @throws MmtException
	 */
	public static synchronized Object getManager(String name) throws MmtException {
		// Lookup and creation share the class lock, so each name gets a single cached
		// instance.
		Object manager = hmBm.get(name);
		if (manager == null) {
			manager = createManager(name);
		}
		return manager;
	}

	/**
	 * 创建管理类单例
	 * @param name
	 * @return
	 * @throws MmtException
	 */
	private static synchronized Object createManager(String name)
			throws MmtException {
		MmtBaseBusiness manager = null;
		try {
			String className = "";
			B2BConfig config = null;
			Class<?> c =null;
			Constructor<?> constructor = null;
			
			// The properties file is read on every cache miss, so a failed name re-reads it when
			// retried.
			config = B2BConfig.getConfigByRealPath(Turbine.getRealPath("WEB-INF/conf/AppConfig.properties"));
			className = config.getPropValue(name);
			c = Class.forName(className);
			constructor = c.getDeclaredConstructor();
			// Lets classes with private constructors, such as singletons, still be built here.
			constructor.setAccessible(true);
			// A class that is not an MmtBaseBusiness fails this cast, which the catch below wraps
			// like any other failure.
			manager = (MmtBaseBusiness) constructor.newInstance();
			// Cached only after construction succeeds, so a failed name is retried on the next
			// call.
			hmBm.put(name, manager);
		} catch (Exception e) {
			logger.error("无法创建非事务管理类实例[name = " + name + "]", e);
			throw new MmtException("ERROR CODE", e);
		}
        return manager;
	}

}
