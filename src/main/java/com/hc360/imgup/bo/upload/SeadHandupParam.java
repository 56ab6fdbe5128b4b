/*
 * Extends HandupParam with values for a seadUser update: a temp id, an automatic-review flag,
 * whether to rebuild template images, keyword ids for picture search, and a new company name.
 */
package com.hc360.imgup.bo.upload;

public class SeadHandupParam extends HandupParam {
	private static final long serialVersionUID = 0L;
	/**
	 * seadUser 数据 bo
	 */
	private long tmpId;//modtype为01时记录tmpid
	private int  checkFlg;//是否启用MMT自动审核
	private boolean reBuildTemplateImg;//是否重新生成模板图片
	/**
	 * The array is stored and returned as the same reference, so changes a caller makes after
	 * setSearchKeyIds show through here; it is null until set.
	 */
	private Long [] searchKeyIds; //sead找图提取关键字
	private String newCompanyName; //新公司名称
	
	public boolean isReBuildTemplateImg() {
		return reBuildTemplateImg;
	}
	public void setReBuildTemplateImg(boolean reBuildTemplateImg) {
		this.reBuildTemplateImg = reBuildTemplateImg;
	}
	public Long[] getSearchKeyIds() {
		return searchKeyIds;
	}
	public void setSearchKeyIds(Long[] searchKeyIds) {
		this.searchKeyIds = searchKeyIds;
	}
	public String getNewCompanyName() {
		return newCompanyName;
	}
	public void setNewCompanyName(String newCompanyName) {
		this.newCompanyName = newCompanyName;
	}
	public int getCheckFlg() {
		return checkFlg;
	}
	public void setCheckFlg(int checkFlg) {
		this.checkFlg = checkFlg;
	}
	public long getTmpId() {
		return tmpId;
	}
	public void setTmpId(long tmpId) {
		this.tmpId = tmpId;
	}
	
}
