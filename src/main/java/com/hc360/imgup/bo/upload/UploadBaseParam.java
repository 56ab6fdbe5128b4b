/*
 * Shared parent of the upload params; it adds a serializable picstr string, null until set, to
 * BaseParam.
 */
package com.hc360.imgup.bo.upload;

import com.hc360.imgup.bo.BaseParam;

import java.io.Serializable;

public class UploadBaseParam extends BaseParam  implements Serializable{
	/**
	 * param 父类
	 */
	private static final long serialVersionUID = 0L;
	private String picstr;
	
	public String getPicstr() {
		return picstr;
	}
	public void setPicstr(String picstr) {
		this.picstr = picstr;
	}
}
