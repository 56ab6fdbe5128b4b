/*
 * Adds to the upload base value a raw, untyped list of 360-view entries and an int flag for
 * showing the upload control.
 */
package com.hc360.imgup.vo;

import java.util.List;

public class View360ManageValue extends UploadBaseValue {

	private static final long serialVersionUID = 0L;

	private List lstView360;
	private int isShowUpload;

	public int getIsShowUpload() {
		return isShowUpload;
	}

	public void setIsShowUpload(int isShowUpload) {
		this.isShowUpload = isShowUpload;
	}

	public List getLstView360() {
		return lstView360;
	}

	public void setLstView360(List lstView360) {
		this.lstView360 = lstView360;
	}
}
