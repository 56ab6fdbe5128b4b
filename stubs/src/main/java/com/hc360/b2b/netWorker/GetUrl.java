/* Stand-in for the maker's b2b library: builds the public URLs of pictures from the settings in b2burl.properties. */
package com.hc360.b2b.netWorker;

import com.hc360.b2b.util.PicUtils;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * b2burl.properties (classpath):
 * fastdfs.url  FastDFS文件地址前缀(23个字符), 后接文件ID;
 * pic.url      本地图片地址前缀, 后接 pic 目录下的路径;
 * pic.dir.类型  图片类型对应的目录名, 缺省为类型本身;
 * style.url    商铺样式文件地址前缀 (StyleUrl)。
 */
public class GetUrl {
	private static final Logger logger = Logger.getLogger(GetUrl.class);

	private static final Properties settings = new Properties();

	static {
		InputStream in = GetUrl.class.getClassLoader().getResourceAsStream("b2burl.properties");
		if (in == null) {
			logger.error("没有找到b2burl.properties");
		} else {
			try {
				settings.load(in);
				in.close();
			} catch (Exception e) {
				logger.error("无法读取b2burl.properties", e);
			}
		}
	}

	private GetUrl() {
	}

	static String setting(String key) {
		return settings.getProperty(key);
	}

	public static String getFastDFSUrl(String fileId) {
		return getFastDFSUrl(fileId, null);
	}

	/**
	 * FastDFS文件地址
	 * @param size l_ 为100x100小图, m_ 为180x180中图, 其他非空值如 "210x210" 原样作尺寸, null 为原图
	 */
	public static String getFastDFSUrl(String fileId, String size) {
		if (fileId == null) {
			return null;
		}
		String ext = fileId.substring(fileId.lastIndexOf('.') + 1);
		String slave = "";
		if ("l_".equalsIgnoreCase(size)) {
			slave = "..100x100." + ext;
		} else if ("m_".equalsIgnoreCase(size)) {
			slave = "..180x180." + ext;
		} else if (size != null && size.length() > 0) {
			slave = ".." + size + "." + ext;
		}
		String id = fileId.startsWith("/") ? fileId.substring(1) : fileId;
		return setting("fastdfs.url") + id + slave;
	}

	/** 原图地址, type 为图片类型 */
	public static String getPicUrl(String type, String filename) {
		return getUrl(type, filename, "");
	}

	/** 中图(m_)地址 */
	public static String getm_PicUrl(String type, String filename) {
		return getUrl(type, filename, "m_");
	}

	private static String getUrl(String type, String filename, String mag) {
		if (filename == null) {
			return null;
		}
		if (isFastDFS(filename)) {
			return getFastDFSUrl(filename, mag);
		}
		String dir = settings.getProperty("pic.dir." + type, type);
		String topdir = PicUtils.exportTopDir(filename);
		String[] parts = filename.split("-");
		StringBuilder sb = new StringBuilder(setting("pic.url"));
		if (topdir.length() == 1 && parts.length == 3) {
			// 1代: pic-A/类型-pic-B/
			sb.append("pic-").append(topdir).append('/').append(dir).append("-pic-").append(parts[1]).append('/');
		} else {
			// 2代: 散列值/类型/散列目录/b|m|l/
			sb.append(topdir).append('/').append(dir).append('/');
			for (String d : PicUtils.exportDirArray(filename)) {
				sb.append(d).append('/');
			}
			sb.append(mag.length() == 0 ? "b" : mag.substring(0, 1)).append('/');
		}
		return sb.append(mag).append(filename).toString();
	}

	// FastDFS文件ID的最后一段(去掉 ..尺寸 后缀)至少34个字符
	static boolean isFastDFS(String filename) {
		String name = filename.substring(filename.lastIndexOf('/') + 1);
		int pos = name.lastIndexOf("..");
		if (pos >= 0) {
			name = name.substring(0, pos);
		}
		return name.length() >= 34;
	}
}
