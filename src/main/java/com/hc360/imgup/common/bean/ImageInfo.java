/*
 * Holds an image's format name and its width and height in pixels.
 */
package com.hc360.imgup.common.bean;

/**
 * 图片的格式及宽高
 */
public class ImageInfo {

	private String imageFormat;//图片格式
	private int imageWidth;
	private int imageHeight;

	public String getImageFormat() {
		return imageFormat;
	}
	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	/**
	 * The setters take Integer and unbox into int fields, so passing null throws
	 * NullPointerException.
	 */
	public void setImageWidth(Integer imageWidth) {
		this.imageWidth = imageWidth;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(Integer imageHeight) {
		this.imageHeight = imageHeight;
	}
}
