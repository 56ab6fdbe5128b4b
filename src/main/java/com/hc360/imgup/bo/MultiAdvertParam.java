/*
 * Holds the template number, a type flag and two text blocks for a multi-line button advert image,
 * filled from request parameters. Unlike AdvertParam it carries no font or colour fields.
 */
package com.hc360.imgup.bo;

/**
 * button 广告图（多行文字）参数，由页面请求参数填充；字体、颜色取模板配置 ButtonTemplate.xml
 */
public class MultiAdvertParam {

	private int tindex;//模板编号 images/h-<tindex>.jpg
	private int type;//1: 按模板生成
	private String value1;//大字，按 "\r\n" 分行
	private String value2;//小字，按 "\r\n" 分行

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
}
