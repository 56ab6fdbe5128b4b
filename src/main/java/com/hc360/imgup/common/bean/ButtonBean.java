/*
 * Holds the text settings of one button template as read from the template configuration. For the
 * large first-line text and the small second-line text it keeps a font name, style and size, an
 * RGB colour, vertical values and a height. The bean only stores values: whatever reads the
 * configuration fills it through setters, and the drawing code reads them back through getters. No
 * field is validated or derived from another.
 */
package com.hc360.imgup.common.bean;

/**
 * button 广告模板的文字参数（ButtonTemplate.xml 中的一个 button）：第一行大字、第二行小字的字体、颜色、位置
 */
public class ButtonBean {

	private int id;
	private String name1;
	/**
	 * Styles and sizes are plain ints with no default, so an entry missing from the configuration
	 * leaves 0.
	 */
	private int style1;
	private int size1;
	/**
	 * Line one has two vertical values (y11, y12) and line two has three (y21, y22, y23); nothing
	 * here relates them to each other or to the line heights.
	 */
	private int y11;
	private int y12;
	/**
	 * Each colour is kept as three separate ints rather than one packed value, and nothing here
	 * limits their range.
	 */
	private int red1;
	private int green1;
	private int blue1;
	/**
	 * height1 and height2 are stored apart from size1 and size2, and neither is computed from the
	 * other.
	 */
	private int height1;
	private String name2;
	private int style2;
	private int size2;
	private int y21;
	private int y22;
	private int y23;
	private int red2;
	private int green2;
	private int blue2;
	private int height2;
	private int x;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName1() {
		return name1;
	}
	public void setName1(String name1) {
		this.name1 = name1;
	}
	public int getStyle1() {
		return style1;
	}
	public void setStyle1(int style1) {
		this.style1 = style1;
	}
	public int getSize1() {
		return size1;
	}
	public void setSize1(int size1) {
		this.size1 = size1;
	}
	public int getY11() {
		return y11;
	}
	public void setY11(int y11) {
		this.y11 = y11;
	}
	public int getY12() {
		return y12;
	}
	public void setY12(int y12) {
		this.y12 = y12;
	}
	public int getRed1() {
		return red1;
	}
	public void setRed1(int red1) {
		this.red1 = red1;
	}
	public int getGreen1() {
		return green1;
	}
	public void setGreen1(int green1) {
		this.green1 = green1;
	}
	public int getBlue1() {
		return blue1;
	}
	public void setBlue1(int blue1) {
		this.blue1 = blue1;
	}
	public int getHeight1() {
		return height1;
	}
	public void setHeight1(int height1) {
		this.height1 = height1;
	}
	public String getName2() {
		return name2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public int getStyle2() {
		return style2;
	}
	public void setStyle2(int style2) {
		this.style2 = style2;
	}
	public int getSize2() {
		return size2;
	}
	public void setSize2(int size2) {
		this.size2 = size2;
	}
	public int getY21() {
		return y21;
	}
	public void setY21(int y21) {
		this.y21 = y21;
	}
	public int getY22() {
		return y22;
	}
	public void setY22(int y22) {
		this.y22 = y22;
	}
	public int getY23() {
		return y23;
	}
	public void setY23(int y23) {
		this.y23 = y23;
	}
	public int getRed2() {
		return red2;
	}
	public void setRed2(int red2) {
		this.red2 = red2;
	}
	public int getGreen2() {
		return green2;
	}
	public void setGreen2(int green2) {
		this.green2 = green2;
	}
	public int getBlue2() {
		return blue2;
	}
	public void setBlue2(int blue2) {
		this.blue2 = blue2;
	}
	public int getHeight2() {
		return height2;
	}
	public void setHeight2(int height2) {
		this.height2 = height2;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
}
