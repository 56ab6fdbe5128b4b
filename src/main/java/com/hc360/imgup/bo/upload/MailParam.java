/*
 * Serializable mail-sending values extending HandupParam: sender and receiver ids, a
 * comma-separated receiver list, a title and a body.
 */
package com.hc360.imgup.bo.upload;

import java.io.Serializable;

public class MailParam extends HandupParam implements Serializable{
	/**
	 * 发布邮件 bo
	 */
	private static final long serialVersionUID = 0L;
	private long sendProviderId;//发送者id
	private long recvProviderId;//接收者id
	private String mailTitle;//邮箱标题
	private String mailBody;//邮箱正文
	private String recvProviderIds;//接收者id字符串(用逗号隔开)
	
	/**
	 * Returns an empty string when no body was set, so callers can concatenate or measure it
	 * without a null check; getMailTitle does the same for the title.
	 */
	public String getMailBody() {
		return mailBody==null?"":mailBody;
	}
	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}
	public String getMailTitle() {
		return mailTitle==null?"":mailTitle;
	}
	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}

	public long getRecvProviderId() {
		return recvProviderId;
	}
	public void setRecvProviderId(long recvProviderId) {
		this.recvProviderId = recvProviderId;
	}
	public long getSendProviderId() {
		return sendProviderId;
	}
	public void setSendProviderId(long sendProviderId) {
		this.sendProviderId = sendProviderId;
	}
	/**
	 * Unlike the title and body getters, this one passes null through when the list was never set.
	 */
	public String getRecvProviderIds() {
		return recvProviderIds;
	}
	public void setRecvProviderIds(String recvProviderIds) {
		this.recvProviderIds = recvProviderIds;
	}
	
}
