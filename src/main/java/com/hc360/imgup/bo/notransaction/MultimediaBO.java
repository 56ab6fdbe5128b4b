/*
 * Holds a single integer state code for a formal multimedia record, with no check on its value.
 */
package com.hc360.imgup.bo.notransaction;

/**
 * 多媒体正式记录的处理状态：1 保存，2 删除，3 修改
 */
public class MultimediaBO {

	private int states;

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}
}
