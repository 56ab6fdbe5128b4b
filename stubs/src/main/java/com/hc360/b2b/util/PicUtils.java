/* Stand-in for the maker's b2b library: reads the parts of a local picture file name. */
package com.hc360.b2b.util;

/**
 * 本地图片文件名有两代:
 * 1代 A-B-id.jpg (如 0-3-822153303.jpg), 目录 pic/pic-A/类型-pic-B/;
 * 2代 散列值-id.jpg (如 03-851287673.jpg), 目录 pic/散列值/类型/ + exportDirArray(id)。
 * 名称前可带 l_ m_ edt_ 等前缀, 也可带路径。
 */
public class PicUtils {

	private PicUtils() {
	}

	/** 顶级目录: 名称中第一个 - 之前的部分, 1代为1位, 2代为2位; 没有 - 时为 "" */
	public static String exportTopDir(String filename) {
		String name = baseName(filename);
		int pos = name.indexOf('-');
		return pos < 0 ? "" : name.substring(0, pos);
	}

	/** ID: 最后一个 - 之后、后缀之前的部分; 没有 - 时为 "" */
	public static String exportId(String filename) {
		String name = baseName(filename);
		int pos = name.lastIndexOf('-');
		if (pos < 0) {
			return "";
		}
		String id = name.substring(pos + 1);
		pos = id.indexOf('.');
		return pos < 0 ? id : id.substring(0, pos);
	}

	/**
	 * 2代图片ID下的散列目录: id/1000 补零到3位的倍数后每3位一级,
	 * 如 851287673 -> {"851","287"}, 93 -> {"000"}。参数可以是ID或文件名。
	 */
	public static String[] exportDirArray(String idOrFilename) {
		String id = idOrFilename == null ? "" : idOrFilename;
		if (id.indexOf('-') >= 0 || id.indexOf('.') >= 0) {
			id = exportId(id);
		}
		if (id.length() == 0) {
			return new String[0];
		}
		String head = id.length() > 3 ? id.substring(0, id.length() - 3) : "0";
		StringBuilder sb = new StringBuilder(head);
		while (sb.length() % 3 != 0) {
			sb.insert(0, '0');
		}
		String[] dirs = new String[sb.length() / 3];
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = sb.substring(i * 3, i * 3 + 3);
		}
		return dirs;
	}

	// 去掉路径和 l_ m_ edt_ 之类的前缀
	private static String baseName(String filename) {
		if (filename == null) {
			return "";
		}
		String name = filename.substring(filename.lastIndexOf('/') + 1);
		return name.substring(name.lastIndexOf('_') + 1);
	}
}
