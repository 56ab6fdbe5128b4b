/*
 * Serializable values for making a picture formal: entity id, reviewer user name and a picture
 * flag, on top of the inherited picstr.
 */
package com.hc360.imgup.bo.upload;

import java.io.Serializable;

public class OperateFormalParam extends UploadBaseParam implements Serializable{
	/**
	 * 图片转正 bo
	 */
	private static final long serialVersionUID = 0L;
	private long id;//实体主键id
	private String checkMan;//审核人用户名
	private int  picflag;// 1为备注
	
	/**
	 * Maps an unset reviewer to an empty string instead of null.
	 */
	public String getCheckMan() {
		return checkMan==null?"":checkMan;
	}
	public void setCheckMan(String checkMan) {
		this.checkMan = checkMan;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getPicflag() {
		return picflag;
	}
	public void setPicflag(int picflag) {
		this.picflag = picflag;
	}
	
	
}
