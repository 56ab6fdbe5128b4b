/* Stand-in for the maker's configuration centre client: serves the files of project P from the classpath folder P/. */
package com.hc360.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 配置中心: 项目 P 的文件 F 即 classpath 上的 P/F。运行中文件不会变化, 监听只登记。
 */
public class ConfigureCentreHelper {
	private static final Logger logger = Logger.getLogger(ConfigureCentreHelper.class);

	private static final List<ConfigureCentreNotify> listeners = new ArrayList<ConfigureCentreNotify>();

	private ConfigureCentreHelper() {
	}

	/** 文件内容, 没有该文件时为 null */
	public static byte[] downloadConfig(String projectName, String fileName) {
		InputStream in = ConfigureCentreHelper.class.getClassLoader().getResourceAsStream(projectName + "/" + fileName);
		if (in == null) {
			logger.error("配置中心没有文件:" + projectName + "/" + fileName);
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			logger.error("无法读取配置文件:" + projectName + "/" + fileName, e);
			return null;
		}
	}

	/** 文件在本地文件系统的路径; 文件在jar包内时先复制到临时文件 */
	public static String getLocalFilePath(String projectName, String fileName) throws IOException {
		URL url = ConfigureCentreHelper.class.getClassLoader().getResource(projectName + "/" + fileName);
		if (url == null) {
			throw new IOException("配置中心没有文件:" + projectName + "/" + fileName);
		}
		if ("file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI()).getAbsolutePath();
			} catch (URISyntaxException e) {
				throw new IOException("无法解析文件路径:" + url, e);
			}
		}
		File tmp = File.createTempFile(projectName + "-", "-" + fileName);
		tmp.deleteOnExit();
		InputStream in = url.openStream();
		OutputStream out = new FileOutputStream(tmp);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
		return tmp.getAbsolutePath();
	}

	/** 登记配置变化的监听 */
	public static void addListener(String projectName, String fileName, ConfigureCentreNotify notify) {
		synchronized (listeners) {
			listeners.add(notify);
		}
		logger.info("登记配置监听:" + projectName + "/" + fileName);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
