/*
 * Holds where a scaled image is placed (topX, topY) together with its scaled width and height. The
 * values are stored as given, without checks.
 */
package com.hc360.imgup.common.bean;

/**
 * 缩放后图片的位置及尺寸
 */
public class ScaleImageBean {

	private int topX;
	private int topY;
	private int width;
	private int height;

	public int getTopX() {
		return topX;
	}
	public void setTopX(int topX) {
		this.topX = topX;
	}
	public int getTopY() {
		return topY;
	}
	public void setTopY(int topY) {
		this.topY = topY;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
