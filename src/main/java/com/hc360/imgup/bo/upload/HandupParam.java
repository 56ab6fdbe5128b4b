package com.hc360.imgup.bo.upload;

import java.io.Serializable;

/**
 * 提交（临时转正式）的参数
 */
public class HandupParam extends UploadBaseParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private long id;//业务信息id
	private long providerId;//会员id
	private long sessionId;//上传会话id
	private String freecheck;//免审标志

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getProviderId() {
		return providerId;
	}
	public void setProviderId(long providerId) {
		this.providerId = providerId;
	}
	public long getSessionId() {
		return sessionId;
	}
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	public String getFreecheck() {
		return freecheck;
	}
	public void setFreecheck(String freecheck) {
		this.freecheck = freecheck;
	}
}
