/*
 * Holds the settings for a banner or button advert image that carries one line of text per text
 * block, as filled from request parameters. Every font and colour field starts with a default that
 * stays in place unless its setter overwrites it. initDefaultBanner picks a random template number
 * from the banner files in the advert template directory. initDefaultButton picks one of the 12
 * button templates. Both methods only set tindex and leave every other field untouched.
 */
package com.hc360.imgup.bo;

import com.hc360.imgup.AppConstants;
import com.hc360.imgup.common.util.Arith;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * banner 广告图（单行文字）参数，由页面请求参数填充；未提交的字体、颜色取默认值
 */
public class AdvertParam {

	/** banner 模板文件名 c-<n>.jpg */
	private static final Pattern BANNER_TEMPLATE = Pattern.compile("c-(\\d+)\\.jpg");
	/** button 模板个数 h-1.jpg ... h-12.jpg */
	private static final int BUTTON_TEMPLATE_NUM = 12;

	private int tindex;//模板编号
	private int type;//1: 按模板生成
	private String value1;//第一行文字
	private String value2;//第二行文字
	private int align;//0 顶对齐，2 底对齐，其他居中
	//第一行字体、颜色
	private String name1 = "黑体";
	/**
	 * Styles hold java.awt.Font style constants, and bold is the default for both lines.
	 */
	private int style1 = Font.BOLD;
	private int size1 = 20;
	/**
	 * All three colour components default to 255, so both lines are drawn white unless a colour is
	 * submitted.
	 */
	private int red1 = 255;
	private int green1 = 255;
	private int blue1 = 255;
	//第二行字体、颜色
	private String name2 = "黑体";
	private int style2 = Font.BOLD;
	private int size2 = 14;
	private int red2 = 255;
	private int green2 = 255;
	private int blue2 = 255;

	/**
	 * 随机选一个 banner 模板（images 目录下已有的 c-<n>.jpg），字体颜色用默认值
	 */
	public void initDefaultBanner() {
		List<Integer> lst = new ArrayList<Integer>();
		// File.list returns null when the path is not a readable directory, and the null check
		// then leaves the list empty.
		String[] names = new File(AppConstants.AD_TEMPLATE_PATH).list();
		if (names != null) {
			for (String name : names) {
				Matcher m = BANNER_TEMPLATE.matcher(name);
				// matches() needs the whole name to fit the pattern, so "c-3.jpg" yields 3, while
				// "c-3.jpg.bak" and "C-3.jpg" are skipped.
				if (m.matches()) {
					lst.add(Integer.valueOf(m.group(1)));
				}
			}
		}
		// When no template file is found the number falls back to 1. With c-2.jpg and c-5.jpg
		// present, rand(0, 1) picks index 0 or 1, giving 2 or 5. Which file sits at which index
		// follows the order returned by File.list.
		this.tindex = lst.isEmpty() ? 1 : lst.get(Arith.rand(0, lst.size() - 1));
	}

	/**
	 * 随机选一个 button 模板，字体颜色用默认值
	 */
	public void initDefaultButton() {
		// rand includes both bounds, so every value from 1 to 12 can come out.
		this.tindex = Arith.rand(1, BUTTON_TEMPLATE_NUM);
	}

	public int getTindex() {
		return tindex;
	}
	public void setTindex(int tindex) {
		this.tindex = tindex;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	public int getAlign() {
		return align;
	}
	public void setAlign(int align) {
		this.align = align;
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
}
