/*
 * Upload-page parameters extended with a view id, a picture count, a copy flag and a forward URL,
 * all stored and returned as given.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

public class View360Param extends UploadPageBaseParam implements Serializable{

	private static final long serialVersionUID = 0L;
	private long viewId;
	private int picNum;
	private int copyFlg;//添加图的时候用来判断是否复制其他图(全景图 0:不复制)
	private String forwardUrl;
	public String getForwardUrl() {
		// An unset forward URL reads as an empty string rather than null.
		return forwardUrl == null ? "" : forwardUrl;
	}
	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
	public long getViewId() {
		return viewId;
	}
	public void setViewId(long viewId) {
		this.viewId = viewId;
	}
	public int getPicNum() {
		return picNum;
	}
	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
	public int getCopyFlg() {
		return copyFlg;
	}
	public void setCopyFlg(int copyFlg) {
		this.copyFlg = copyFlg;
	}
	
}
