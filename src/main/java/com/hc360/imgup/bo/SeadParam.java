/*
 * Adds a temporary-record index to the common upload page parameters used for banner and button
 * advert uploads.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * sead（banner、button 广告）图片上传页面参数
 */
public class SeadParam extends UploadPageBaseParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private long idx;//临时记录的索引

	public long getIdx() {
		return idx;
	}
	public void setIdx(long idx) {
		this.idx = idx;
	}
}
