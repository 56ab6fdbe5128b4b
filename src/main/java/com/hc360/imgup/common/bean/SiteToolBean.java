package com.hc360.imgup.common.bean;

import com.hc360.imgup.UploadType;

/**
 * <b>File name:</b>SiteToolBean.java<br/>
 * <b>Function description:</b>仿站工具类<br/>
 */
public class SiteToolBean {

	/**
	 * 是否生成缩略图
	 */
	private boolean isThumb;
	
	/**
	 * 是否为仿站工具上传图片
	 */
	private boolean isShopThumb;
	
	/**
	 * 原图上传类型
	 */
	private UploadType orgUploadType;
	
	/**
	 * 处理后的图片的上传类型
	 */
	private UploadType shopUploadType;
	
	/**
	 * 缩略图上传类型
	 */
	private UploadType thumbUploadType;
	
	/**
	 * 当前上传的类型
	 */
	private UploadType uploadType;
	
	/**
	 * @return the isThumb
	 */
	public boolean isThumb() {
		// With isThumb()/setThumb(), the JavaBean property is named "thumb". Renaming either
		// method breaks property-based access.
		return isThumb;
	}
	
	/**
	 * @param isThumb the isThumb to set
	 */
	public void setThumb(boolean isThumb) {
		this.isThumb = isThumb;
	}
	
	/**
	 * @return the isShopThumb
	 */
	public boolean isShopThumb() {
		// The property name is "shopThumb". Like isThumb, it is false until set.
		return isShopThumb;
	}

	/**
	 * @param isShopThumb the isShopThumb to set
	 */
	public void setShopThumb(boolean isShopThumb) {
		this.isShopThumb = isShopThumb;
	}

	/**
	 * @return the orgUploadType
	 */
	public UploadType getOrgUploadType() {
		// Every UploadType field stays null until its setter is called, so check before use.
		return orgUploadType;
	}

	/**
	 * @param orgUploadType the orgUploadType to set
	 */
	public void setOrgUploadType(UploadType orgUploadType) {
		this.orgUploadType = orgUploadType;
	}

	/**
	 * @return the shopUploadType
	 */
	public UploadType getShopUploadType() {
		return shopUploadType;
	}

	/**
	 * @param shopUploadType the shopUploadType to set
	 */
	public void setShopUploadType(UploadType shopUploadType) {
		this.shopUploadType = shopUploadType;
	}

	/**
	 * @return the thumbUploadType
	 */
	public UploadType getThumbUploadType() {
		return thumbUploadType;
	}

	/**
	 * @param thumbUploadType the thumbUploadType to set
	 */
	public void setThumbUploadType(UploadType thumbUploadType) {
		this.thumbUploadType = thumbUploadType;
	}

	/**
	 * @return the uploadType
	 */
	public UploadType getUploadType() {
		return uploadType;
	}

	/**
	 * @param uploadType the uploadType to set
	 */
	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}
	
	
}
