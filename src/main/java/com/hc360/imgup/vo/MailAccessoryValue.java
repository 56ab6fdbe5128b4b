/*
 * Adds nothing to MultiFileValue except a fixed serial version id.
 */
package com.hc360.imgup.vo;

import java.io.Serializable;

/**
 * 邮件附件、简历附件上传页面的信息：同多文件上传
 */
public class MailAccessoryValue extends MultiFileValue implements Serializable {
	private static final long serialVersionUID = 0L;
}
