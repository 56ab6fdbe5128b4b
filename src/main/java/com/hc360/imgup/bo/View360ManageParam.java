/*
 * Upload-page parameters plus one int flag, isShowUpload; the setter writes that flag although its
 * argument is named isShowView360.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

public class View360ManageParam extends UploadPageBaseParam implements Serializable{

	private static final long serialVersionUID = 0L;
	private int isShowUpload;
	public int getIsShowUpload() {
		return isShowUpload;
	}
	public void setIsShowUpload(int isShowView360) {
		this.isShowUpload = isShowView360;
	}
	
}
