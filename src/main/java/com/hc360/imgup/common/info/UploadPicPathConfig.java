/*
 * Reads five path settings (pic, picnas, tmppic, scratch and simple) from UploadPicPath.properties
 * and exposes them through getters. getInstance creates one shared instance on first use under the
 * class lock, though the constructor is also public. The constructor looks at where the class was
 * loaded from. A location without ".jar" reads the file as a classpath resource next to this
 * class. Otherwise it opens that jar and reads the fixed entry directly.
 */
package com.hc360.imgup.common.info;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * 上传图片部分静态常量加载类
 */
public class UploadPicPathConfig {
	/**
	 * One logger per instance; it is used only in the jar branch of the constructor.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());
	private static UploadPicPathConfig inc = null;
	/**
	 * Fields start as empty strings and keep them when loading fails before any value is assigned.
	 */
	private String picPath = "";
	private String picnasPath = "";
	private String tmppicPath = "";
	private String scratchPath = "";
	private static final String PICPATH = "pic_path";
	private static final String PICNASPATH = "picnas_path";
	private static final String TMPPICPATH = "tmppic_path";
	private static final String SCRATCHPATH = "scratch_path";
	private String simplePath = "";
	private static final String SIMPLEPATH = "simple_path";

	public static synchronized UploadPicPathConfig getInstance() {
		if (inc == null) {
			inc = new UploadPicPathConfig();
		}
		return inc;
	}

	/**
	 * A ConfigurationException is swallowed and the configuration is still returned, possibly
	 * empty; the stream is closed in all cases and close errors are ignored.
	 */
	private static Configuration getPropertiesConfig(InputStream in) {

		FileConfiguration fc = new PropertiesConfiguration();
		try {
			fc.load(in);
			return fc;
		} catch (ConfigurationException e) {
		} finally {
			try {
				in.close();
			} catch (IOException e1) {
			}
		}
		return fc;

	}

	/**
	 * Returns defaultValue when the key is absent from the configuration.
	 */
	public static String getPropValue(Configuration config, String key,
			String defaultValue) {
		String res = "";
		res = config.getString(key, defaultValue);
		return res;
	}

	public UploadPicPathConfig() {
		String path = this.getClass().getProtectionDomain().getCodeSource()
				.getLocation().getFile();
		// Any location containing ".jar" takes the jar branch, including a directory path with
		// ".jar" in its name.
		if (path.indexOf(".jar") == -1) {
			// 取得配置文件输入流
			InputStream in = UploadPicPathConfig.class
					.getResourceAsStream("UploadPicPath.properties");
			// 从配置文件中取得参数，如果为空的话返回默认值
			Configuration nconfig = getPropertiesConfig(in);
			picPath = getPropValue(nconfig, PICPATH, "");
			picnasPath = getPropValue(nconfig, PICNASPATH, "");
			tmppicPath = getPropValue(nconfig, TMPPICPATH, "");
			scratchPath = getPropValue(nconfig, SCRATCHPATH, "");
			simplePath = getPropValue(nconfig, SIMPLEPATH, "");

		} else {
			// URLDecoder turns "+" into a space, so literal plus signs are first escaped;
			// "a+b.jar" becomes "a%2Bb.jar" and decodes back to "a+b.jar".
			path = URLDecoder.decode(path.replace("+", "%2B"));
			Properties prop = new Properties();
			InputStream stream = null;
			JarFile jarFile = null;
			JarEntry entry = null;
			try {
				jarFile = new JarFile(path);
				entry = jarFile
						.getJarEntry("com/hc360/imgup/common/info/UploadPicPath.properties");
				stream = jarFile.getInputStream(entry);
				prop.load(stream);
				// Unlike the resource branch, a missing key here yields null rather than an empty
				// string.
				picPath = prop.getProperty(PICPATH);
				picnasPath = prop.getProperty(PICNASPATH);
				tmppicPath = prop.getProperty(TMPPICPATH);
				scratchPath = prop.getProperty(SCRATCHPATH);
				simplePath = prop.getProperty(SIMPLEPATH);
			} catch (Exception e) {
				logger.error("取得上传文件配置参数错误！", e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
						stream = null;
					} catch (IOException e) {
						logger.error("发生异常", e);
					}
				}
				if (entry != null) {
					entry = null;
				}
				if (jarFile != null) {
					try {
						jarFile.close();
						jarFile = null;
					} catch (IOException e) {
						logger.error("发生异常", e);
					}
				}
			}
		}
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPicnasPath() {
		return picnasPath;
	}

	public String getTmppicPath() {
		return tmppicPath;
	}

	public String getScratchPath() {
		return scratchPath;
	}

	public String getSimplePath() {
		return simplePath;
	}

}
