/* Stand-in for the maker's screen-keyword search request: system code, text, its byte length and the member. */
package com.hc360.mmt.common.bean;

public class SKWBean {

	private String code;
	private String content;
	private int length;
	private long providerid;

	public SKWBean(String code, String content, int length, long providerid) {
		this.code = code;
		this.content = content;
		this.length = length;
		this.providerid = providerid;
	}

	public String getContent() {
		return content;
	}
}
