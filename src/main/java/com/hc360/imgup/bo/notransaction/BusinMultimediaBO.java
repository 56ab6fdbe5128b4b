/*
 * Extends MultimediaBO with a BusinMultimedia persistent record and three display settings, each
 * held in a plain field behind a getter and setter.
 */
package com.hc360.imgup.bo.notransaction;

import com.hc360.mmt.db.po.proddb.BusinMultimedia;

public class BusinMultimediaBO extends MultimediaBO {
	/**
	 * 对应数据 Persistent Get 的值
	 */
	private BusinMultimedia businMultimedia = null;
	/**
	 *Y是否显示图片。
	 */
	private String ypic = "0";
	/**
	 * 原文件名。
	 */
	private String filename = "";
	
	/**
	 * 是否设置成默认图片
	 */
	private boolean defaultFlg = false;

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

	public BusinMultimedia getBusinMultimedia() {
		return businMultimedia;
	}

	public void setBusinMultimedia(BusinMultimedia businMultimedia) {
		this.businMultimedia = businMultimedia;
	}
	
	
}
