/*
 * Parameters for moving uploaded records from temporary to formal storage. It adds the member id,
 * the upload session id and a free-check flag to the formal-table operation fields inherited from
 * OperateFormalParam.
 */
package com.hc360.imgup.bo.upload;

import java.io.Serializable;

/**
 * 提交（临时转正式）的参数；id（业务信息id）取自正式表操作参数，
 * 个人认证图片提交后以同一参数做正式表审核（HandupAction.doHandup）
 */
public class HandupParam extends OperateFormalParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private long providerId;//会员id
	private long sessionId;//上传会话id
	/**
	 * Stored as submitted and null when the request omits it; the class itself does not interpret
	 * the value.
	 */
	private String freecheck;//免审标志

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
