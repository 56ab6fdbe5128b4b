/* Stand-in for the maker's DAO factory: key -> class name from WEB-INF/conf/AppConfig.properties, one instance
 * per key, returned as the real object. */
package com.hc360.mmt.db.dao;

import com.hc360.b2b.exception.MmtException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.turbine.Turbine;

public class MmtDaoFactory {

	private static final String CONFIG_PATH = "WEB-INF/conf/AppConfig.properties";

	/** 未设置应用根目录时(如测试中), 相对工作目录找 */
	private static final String CONFIG_FALLBACK = "src/main/webapp/" + CONFIG_PATH;

	private static final Map<String, MmtDaoManager> daos = new ConcurrentHashMap<String, MmtDaoManager>();

	private static Properties config;

	private MmtDaoFactory() {
	}

	public static MmtDaoManager getDaoManager(String key) throws MmtException {
		MmtDaoManager dao = daos.get(key);
		if (dao == null) {
			synchronized (daos) {
				dao = daos.get(key);
				if (dao == null) {
					dao = (MmtDaoManager) newInstance(key);
					daos.put(key, dao);
				}
			}
		}
		return dao;
	}

	/**
	 * 按AppConfig.properties中key对应的类名创建实例
	 */
	public static Object newInstance(String key) throws MmtException {
		String className = getConfig().getProperty(key);
		if (className == null) {
			throw new MmtException("AppConfig.properties中没有[" + key + "]");
		}
		try {
			Constructor<?> constructor = Class.forName(className.trim()).getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new MmtException("无法创建实例[" + key + " = " + className + "]", e);
		}
	}

	private static synchronized Properties getConfig() throws MmtException {
		if (config == null) {
			File file = new File(Turbine.getRealPath(CONFIG_PATH));
			if (!file.isFile()) {
				file = new File(CONFIG_FALLBACK);
			}
			Properties props = new Properties();
			try {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new MmtException("读取" + file.getAbsolutePath() + "失败", e);
			}
			config = props;
		}
		return config;
	}
}
