/*
 * Adds the sender and receiver member ids to the multi-image upload parameters. Both fields have
 * setters only, so nothing reads them back through this class.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * 邮件附件图片上传页面参数
 */
public class MailInfoParam extends MultiFileParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private long sendProviderId;//发送者id
	private long receiveProviderId;//接收者id

	public void setSendProviderId(long sendProviderId) {
		this.sendProviderId = sendProviderId;
	}
	public void setReceiveProviderId(long receiveProviderId) {
		this.receiveProviderId = receiveProviderId;
	}
}
