/*
 * Extends the multi-image upload parameters with a shop template's name, its member type and the
 * address to go to after submitting. All three are plain strings, stored without validation.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * 商铺模板图片上传页面参数
 */
public class StyleParam extends MultiFileParam implements Serializable {

	private static final long serialVersionUID = 0L;
	private String name;//模板名称
	private String memType;//会员类型
	private String forwardUrl;//提交后跳转的地址

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMemType() {
		return memType;
	}
	public void setMemType(String memType) {
		this.memType = memType;
	}
	public String getForwardUrl() {
		return forwardUrl;
	}
	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
}
