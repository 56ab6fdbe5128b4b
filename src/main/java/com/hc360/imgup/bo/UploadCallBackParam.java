/*
 * Serializable holder for provider id, session id, suffix and upload type alongside an int return
 * code and an int type; it stands alone rather than extending the upload-page base parameters.
 */
package com.hc360.imgup.bo;

import com.hc360.imgup.UploadType;

import java.io.Serializable;

public class UploadCallBackParam implements Serializable{

	private static final long serialVersionUID = 0L;
	private long providerId;
	private long sessionId;
	private String suffix;
	private UploadType uploadType;
	private int retCode;
	private int type;
	public long getProviderId() {
		return providerId;
	}
	public void setProviderId(long providerId) {
		this.providerId = providerId;
	}
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public long getSessionId() {
		return sessionId;
	}
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	public String getSuffix() {
		// An unset suffix reads as an empty string, so callers can concatenate it without a null
		// check.
		return suffix == null ? "" : suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public UploadType getUploadType() {
		return uploadType;
	}
	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
