/*
 * Holds the measured ascent, descent, width and height of one line of text. height has a setter
 * but no getter, so it cannot be read back through this class.
 */
package com.hc360.imgup.common.bean;

/**
 * 一行文字按字体量得的尺寸
 */
public class WordPropertyBean {

	private int ascend;
	private int descend;
	private int width;
	private int height;

	public int getAscend() {
		return ascend;
	}
	public void setAscend(int ascend) {
		this.ascend = ascend;
	}
	public int getDescend() {
		return descend;
	}
	public void setDescend(int descend) {
		this.descend = descend;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
