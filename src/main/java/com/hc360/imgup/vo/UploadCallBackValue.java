/*
 * Result of an upload callback: a return code, a type, the suffix of the stored file and the list
 * of resulting URLs.
 */
package com.hc360.imgup.vo;

import java.io.Serializable;
import java.util.List;

public class UploadCallBackValue implements Serializable{
	private static final long serialVersionUID = 0L;
	private String suffix;//上传后文件的后缀
	private List<String> lstUrl;
    private int retCode;
    private int type;
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	/**
	 * Returns an empty string instead of null.
	 */
	public String getSuffix() {
		return suffix==null ? "" : suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * Returns a raw List, although the setter takes List<String>.
	 */
	public List getLstUrl() {
		return lstUrl;
	}
	public void setLstUrl(List<String> lstUrl) {
		this.lstUrl = lstUrl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
