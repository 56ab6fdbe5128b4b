/*
 * Describes image uploads for one business record: mainId and businFlg identify the record, and
 * picNum, width, height and size carry the limits for the upload. The picid, picname and picurl
 * fields identify a single existing image. The class adds these to the session, member and
 * return-address fields of UploadPageBaseParam. The mail-attachment and shop-template parameter
 * classes extend it.
 */
package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * 多图上传页面参数：一条业务信息（mainId、businFlg）的图片上传
 */
public class MultiFileParam extends UploadPageBaseParam implements Serializable {

	private static final long serialVersionUID = 0L;
	/**
	 * mainId and spid are primitive longs, so an unsubmitted value reads as 0 rather than null.
	 */
	private long mainId;//businFlg 对应的具体信息ID（产品ID，文章ID ...）
	private int picNum;//可上传图片张数
	private int copyFlg;//添加图的时候是否复制其他图(0:不复制 其他:业务类型)
	private int businFlg;//添加图的时候本图所属的业务类型
	private String operflag;//图集上传的时候用来区分 新增或者修改
	private int picflag;//图集中封面图所对应的张数
	/**
	 * width, height and size are plain ints that default to 0; the class itself applies no limit
	 * with them.
	 */
	private int width;//图片宽度限制
	private int height;//图片高度限制
	private int size;//文件大小限制
	/**
	 * picid is a boxed Long, so unlike the primitive ids it stays null when no image id was set.
	 */
	private Long picid;//图片id
	private String picname;//图片名称
	private String picurl;//图片地址
	private long spid;//标准产品id

	public long getMainId() {
		return mainId;
	}
	public void setMainId(long mainId) {
		this.mainId = mainId;
	}
	public int getPicNum() {
		return picNum;
	}
	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
	public int getCopyFlg() {
		return copyFlg;
	}
	public void setCopyFlg(int copyFlg) {
		this.copyFlg = copyFlg;
	}
	public int getBusinFlg() {
		return businFlg;
	}
	public void setBusinFlg(int businFlg) {
		this.businFlg = businFlg;
	}
	public String getOperflag() {
		return operflag;
	}
	public void setOperflag(String operflag) {
		this.operflag = operflag;
	}
	public int getPicflag() {
		return picflag;
	}
	public void setPicflag(int picflag) {
		this.picflag = picflag;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public Long getPicid() {
		return picid;
	}
	public void setPicid(Long picid) {
		this.picid = picid;
	}
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public long getSpid() {
		return spid;
	}
	public void setSpid(long spid) {
		this.spid = spid;
	}
}
