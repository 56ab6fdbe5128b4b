/* Stand-in for the maker's b2b library: reads a properties file given by its file system path. */
package com.hc360.b2b.config;

import com.hc360.b2b.exception.MmtException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class B2BConfig {
	private final Properties props = new Properties();

	private B2BConfig() {
	}

	/** 读取文件(UTF-8, 也接受 \\u 转义) */
	public static B2BConfig getConfigByRealPath(String path) throws MmtException {
		B2BConfig config = new B2BConfig();
		try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			config.props.load(in);
		} catch (IOException e) {
			throw new MmtException("无法读取配置文件:" + path, e);
		}
		return config;
	}

	/** 没有该项时为 null */
	public String getPropValue(String key) {
		return props.getProperty(key);
	}
}
