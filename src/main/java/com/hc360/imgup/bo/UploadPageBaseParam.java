/*
 * Common base for the upload page parameters. On top of BaseParam it holds the upload session id,
 * the member id, the return address, a random suffix and an error message. MultiFileParam and
 * SeadParam extend it, so every field here is shared by their subclasses.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * 上传页面参数父类：会话、会员、返回地址等各上传页面共用的信息
 */
public class UploadPageBaseParam extends BaseParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private long sessionId;//上传会话id
	private long providerId;//会员id
	private String backUrl;//返回地址
	private String suffix;//随机串，每次生成picstr时重置
	/**
	 * errorMsg stays null until some processing step sets it, so a null value means no failure
	 * message was recorded.
	 */
	private String errorMsg;//处理失败时的提示信息

	public long getSessionId() {
		return sessionId;
	}
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	public long getProviderId() {
		return providerId;
	}
	public void setProviderId(long providerId) {
		this.providerId = providerId;
	}
	public String getBackUrl() {
		return backUrl;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
