/*
 * Stores four int coordinates for placing two lines of text, with no logic beyond getters and
 * setters.
 */
package com.hc360.imgup.common.bean;

/**
 * 两行文字的绘制位置
 */
public class StringPosition {

	private int x1;
	private int x2;
	private int y1;
	private int y2;

	public int getX1() {
		return x1;
	}
	public void setX1(int x1) {
		this.x1 = x1;
	}
	public int getX2() {
		return x2;
	}
	public void setX2(int x2) {
		this.x2 = x2;
	}
	public int getY1() {
		return y1;
	}
	public void setY1(int y1) {
		this.y1 = y1;
	}
	public int getY2() {
		return y2;
	}
	public void setY2(int y2) {
		this.y2 = y2;
	}
}
