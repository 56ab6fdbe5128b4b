/*
 * Describes one text watermark for an image: the text, font, size, weight, colour string, offset
 * and gravity name. It is a plain holder, filled either by the seven-argument constructor or by
 * setters.
 */
package com.hc360.imgup.common.bean;

/**
 * 图片上的一段文字水印：内容、字体、字号、粗细、颜色、位置及对齐方式（gm -gravity）
 */
public class MarkTxtBean {

	private String txt;
	private String font;
	private int fontSize;
	private int weight;
	/**
	 * color and gravity are free-form strings passed on as they are; nothing here checks their
	 * format.
	 */
	private String color;//如 #FFFFFF
	private int x;
	private int y;
	private String gravity;//如 NorthWest、SouthEast

	public MarkTxtBean() {
	}

	/**
	 * Sets every field except weight, which stays 0 unless setWeight is called afterwards.
	 */
	public MarkTxtBean(String txt, String font, int fontSize, String color, int x, int y, String gravity) {
		this.txt = txt;
		this.font = font;
		this.fontSize = fontSize;
		this.color = color;
		this.x = x;
		this.y = y;
		this.gravity = gravity;
	}

	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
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
	public String getGravity() {
		return gravity;
	}
	public void setGravity(String gravity) {
		this.gravity = gravity;
	}
}
