/* Stand-in for the maker's b2b library: builds the URL of a shop style file from the settings in b2burl.properties. */
package com.hc360.b2b.netWorker;

public class StyleUrl {

	private StyleUrl() {
	}

	/**
	 * 商铺样式文件地址: FastDFS文件走FastDFS地址, 本地文件为 style.url + 文件名。
	 * 前四个参数是样式的类别编码, 这里的地址与之无关。
	 */
	public static String getUrl(String userType, String styleType, int page, String flag, String filename) {
		if (filename != null && GetUrl.isFastDFS(filename)) {
			return GetUrl.getFastDFSUrl(filename);
		}
		return GetUrl.setting("style.url") + filename;
	}
}
