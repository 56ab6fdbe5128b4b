/*
 * Serializable request values for deleting an uploaded picture: client session id, zero-based
 * picture index, upload type and info id, added to the picstr inherited from UploadBaseParam.
 */
package com.hc360.imgup.bo.upload;

import com.hc360.imgup.UploadType;

import java.io.Serializable;

public class DeleteParam extends UploadBaseParam implements Serializable{
	private static final long serialVersionUID = 0L;
	/**
	 * 删除参数 bo
	 */
	private long sessionId;//页面客户端sessionId
	private int  picindex;//图片索引，从0到N
	private UploadType uploadType;//上传类别枚举类型
	/**
	 * A primitive long, so an unset infoId reads as 0 rather than null.
	 */
	private long infoId;
	public long getInfoId() {
		return infoId;
	}
	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}
	public UploadType getUploadType() {
		return uploadType;
	}
	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}
	public int getPicindex() {
		return picindex;
	}
	public void setPicindex(int picindex) {
		this.picindex = picindex;
	}
	public long getSessionId() {
		return sessionId;
	}
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	
}
