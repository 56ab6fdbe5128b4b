/*
 * One selected image, parsed from a JSON array submitted when a business opportunity is published.
 * The property names must match the JSON keys for the values to be bound. Every field, width and
 * height included, is a String, so numbers arrive as text and whoever reads them must parse them.
 */
package com.hc360.imgup.bo.upload;

import java.io.Serializable;

/**
 * 发布商机时选中的一张图片（由页面提交的 piclist JSON 数组解析而来，属性名即 JSON 键名）
 */
public class BusinChanceImgParam implements Serializable {

	private static final long serialVersionUID = 0L;
	/**
	 * picid is text here, unlike the numeric picid in MultiFileParam.
	 */
	private String picid;//图片id
	private String title;//图片标题（UTF-8 URL 编码）
	private String url;//图片地址
	private String storeUrl;//图片存储名
	private String width;//宽
	private String height;//高

	public String getPicid() {
		return picid;
	}
	public void setPicid(String picid) {
		this.picid = picid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getStoreUrl() {
		return storeUrl;
	}
	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
}
