/*
 * Holds one line of text with its drawing position. key has a setter but no getter, so nothing
 * reads it back through this class.
 */
package com.hc360.imgup.common.bean;

/**
 * 一行文字：内容及绘制位置
 */
public class LineWordBean {

	private String key;
	private String content;
	private int x;
	private int y;

	public void setKey(String key) {
		this.key = key;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
