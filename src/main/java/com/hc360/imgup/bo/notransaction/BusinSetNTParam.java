/*
 * Extends NTParam with settings applied to a batch or an edit: a display flag, the original
 * filename, a default-picture flag, and MultimediaBO entries keyed by a Long id.
 */
package com.hc360.imgup.bo.notransaction;

import java.util.HashMap;
import java.util.Map;

public class BusinSetNTParam extends NTParam {
	/**
	 * 设置涉及批处理或修改的相关属性
	 */
	private String ypic = "0";// Y是否显示图片。
	private String filename = "";//原文件名。
	private boolean defaultFlg = false;//是否设置成默认图片

	/**
	 * Package-private and starts as an empty HashMap, so a put for an id already present replaces
	 * that entry; setMapBMbo swaps in the caller's map itself.
	 */
	Map<Long, MultimediaBO> mapBMbo = new HashMap<Long, MultimediaBO>();
	public Map<Long, MultimediaBO> getMapBMbo() {
		return mapBMbo;
	}
	public void setMapBMbo(Map<Long, MultimediaBO> mapBMbo) {
		this.mapBMbo = mapBMbo;
	}

	public String getYpic() {
		return ypic;
	}

	public void setYpic(String ypic) {
		this.ypic = ypic;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isDefaultFlg() {
		return defaultFlg;
	}

	public void setDefaultFlg(boolean defaultFlg) {
		this.defaultFlg = defaultFlg;
	}

}
