/*
 * Base of the upload value classes: it holds up to three UploadParamBean parameter sets, a name
 * suffix, the picstr string and a forward URL, all through plain getters and setters.
 */
package com.hc360.imgup.vo;

import com.hc360.imgup.common.bean.UploadParamBean;

import java.io.Serializable;

/**
*  图片上传基类：各图片上传操作都需要维护的信息
 * 
 */
public class UploadBaseValue implements Serializable{
	private static final long serialVersionUID = 0L;
	private UploadParamBean uploadParam;
    private UploadParamBean uploadParam2;
    private UploadParamBean uploadParam3;
    private String nameSuffix;  
    private String picstr;
    private String forwardUrl;
	/**
	 * getForwardUrl, getNameSuffix and getPicstr return an empty string in place of null, so
	 * callers can concatenate them directly; the three UploadParamBean getters return null when
	 * unset.
	 */
	public String getForwardUrl() {
		return forwardUrl==null ? "" : forwardUrl;
	}
	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
	public UploadParamBean getUploadParam() {
	   return uploadParam;
	}
	public void setUploadParam(UploadParamBean param) {
	   this.uploadParam = param;
	}
	public UploadParamBean getUploadParam2() {
		return uploadParam2;
	}
	public void setUploadParam2(UploadParamBean uploadParam2) {
		this.uploadParam2 = uploadParam2;
	}
	public String getNameSuffix() {
		return nameSuffix==null ? "" : nameSuffix;
	}
	public void setNameSuffix(String nameSuffix) {
		this.nameSuffix = nameSuffix;
	}
	public String getPicstr() {
		return picstr==null ? "" :picstr;
	}
	public void setPicstr(String picstr) {
		this.picstr = picstr;
	}
	public UploadParamBean getUploadParam3() {
		return uploadParam3;
	}
	public void setUploadParam3(UploadParamBean uploadParam3) {
		this.uploadParam3 = uploadParam3;
	}

}
