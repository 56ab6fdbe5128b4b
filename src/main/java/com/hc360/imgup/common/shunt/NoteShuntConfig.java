/*
 * Supplies integer upload-shunt settings from a properties file held in the remote configuration
 * centre. The static initializer registers a change listener and then downloads and parses the
 * file, so the map is filled before any getter runs. Each change notification calls init again.
 * One Properties object is shared by the getters and the reloads, and each value is parsed as an
 * Integer on every lookup.
 */
package com.hc360.imgup.common.shunt;

import com.hc360.config.ConfigureCentreHelper;
import com.hc360.config.ConfigureCentreNotify;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * shunt.properties（本地上传分流用的配置文件，从远程配置中心拿取）
 * </p>
 */
public class NoteShuntConfig {
	/**
	 * Properties.load adds or overwrites entries and nothing here clears the map, so a key dropped
	 * from the remote file keeps its last loaded value.
	 */
	private static Properties properties = new Properties();

	private static final Logger logger = LoggerFactory.getLogger(NoteShuntConfig.class);

	/**
	 * projectName为imgup，fileName固定写shunt.properties
	 */
	static {
		// 添加配置文件更变监听
		ConfigureCentreHelper.addListener("imgup", "shunt.properties", new NoteShuntNodify());
		init();
	}

	private static void init() {
		// A null download leaves the current properties as they are; on the first load this means
		// every getter returns null.
		byte[] bytes = ConfigureCentreHelper.downloadConfig("imgup", "shunt.properties");
		logger.info("downloadConfig()得到shunt.properties的大小是：{}", (null == bytes ? 0 : bytes.length));
		if (null != bytes) {
			parse(bytes);
		} else {
			logger.error("downloadConfig()得到的shunt.properties文件为null,如想分流，请到配置中心上传shunt.properties");
		}
	}

	private static void parse(byte[] bytes) {
		InputStream in = new ByteArrayInputStream(bytes);
		try {
			properties.load(in);
		} catch (FileNotFoundException e) {
			logger.error(MessageFormat.format("没有找到指定路径的shunt.properties文件", e));
		} catch (IOException e) {
			logger.error("加载shunt.properties文件失败", e);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("关闭流失败", e);
				}
			}
		}

	}

	/**
	 * Returns null both when the key is absent and when its value fails Integer.valueOf, such as
	 * "1.5", so callers cannot tell the two cases apart.
	 */
	public static Integer getValue(String key) {
		// 根据key取对应的值,若key不存在,返回null
		if (!properties.containsKey(key)) {
			return null;
		}
		Integer value = null;
		try {
			value = Integer.valueOf(properties.getProperty(key));
		} catch (NumberFormatException e) {
			logger.error(MessageFormat.format("shunt.properties文件解析指定{0}的值出错,key=", key), e);
		}
		return value;
	}

	/**
	 * Same lookup as getValue, fixed to the key "default".
	 */
	public static Integer getValueDefault() {
		String key = "default";
		// 根据key取对应的值,若key不存在,返回null
		if (!properties.containsKey(key)) {
			return null;
		}
		Integer value = null;
		try {
			value = Integer.valueOf(properties.getProperty(key));
		} catch (NumberFormatException e) {
			logger.error(MessageFormat.format("shunt.properties文件解析指定{0}的值出错,key=", key), e);
		}
		return value;
	}

	/**
	 * 远程配置中心监听配置变化
	 *
	 */
	public static class NoteShuntNodify extends ConfigureCentreNotify {

		@Override
		public void notifyUpdate(String projectName, String fileName) {
			logger.info("配置文件变化了，projectName:{},fileName:{}", projectName, fileName);
			init();
		}
	}
}
