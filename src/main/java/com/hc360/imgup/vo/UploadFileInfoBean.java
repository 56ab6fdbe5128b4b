/*
 * Holds one uploaded file's data and turns its int upload state into page display values. The
 * state codes are 0 ready to upload, 1 uploaded and 2 upload again. The display getters return the
 * CSS values "block" or "none". The getters for fileUrl, fileNote and linkUrl return "" in place
 * of null, but those for fileStoreUrl and title return whatever was stored.
 */
package com.hc360.imgup.vo;

import java.io.Serializable;

/**
 * 文件上传信息
 */
public class UploadFileInfoBean implements Serializable{

	private static final long serialVersionUID = 0L;
	/** 文件类型 */
	private int type;
	/** 上传业务类型 */
	private int businFlg;
	/** 文件路径 */
	private String fileUrl;
	/** 上传状态 */
	private int state;
	/** 图片描述 */
	private String fileNote;
	/** 图片链接 **/
	private String linkUrl;
	private long width;//图片宽
	private long height;
	private Long picid; // 图片id

	private String fileStoreUrl;

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public long getHeight() {
		return height;
	}

	public void setHeight(long height) {
		this.height = height;
	}

	public String getLinkUrl() {
		return linkUrl == null ? "" : linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public UploadFileInfoBean() {

	}
	
	/**
	 * Sets only the type, so state starts at 0 and the bean shows the upload controls.
	 */
	public UploadFileInfoBean(int type) {
		this.type=type;
	}

	public int getBusinFlg() {
		return businFlg;
	}

	public void setBusinFlg(int businFlg) {
		this.businFlg = businFlg;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFileUrl() {
		return fileUrl == null ? "" : fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param type
	 *            the state to set
	 */
	public void setState(int type) {
		// Despite its name, the parameter sets state, not the type field.
		this.state = type;
	}

	/**
	 * @return the fileNote
	 */
	public String getFileNote() {
		return fileNote == null ? "" : fileNote;
	}

	/**
	 * @param fileNote
	 *            the fileNote to set
	 */
	public void setFileNote(String fileNote) {
		this.fileNote = fileNote;
	}

	/**
	 * Only state 0 gives "block"; state 2 gives "none" here even though the upload button still
	 * shows for it.
	 */
	public String getPrepareUploadDisplay() {
		// 0:准备上传|2:再次上传|1:已上传
		return (this.state == 0) ? "block" : "none";
	}

	public String getAlreadyUploadDisplay() {
		// 0:准备上传|2:再次上传|1:已上传
		return this.state == 1 ? "block" : "none";
	}

	/**
	 * Returns an int flag rather than a boolean: 1 exactly when state is 1, the same case that
	 * shows the delete button.
	 */
	public int hasPic() {
		return this.state == 1 ? 1 : 0;
	}

	public String getUploadButtonDisplay() {
		// States 0 and 2 show the upload button; for example, state 2 gives "block" here but
		// "none" from getPrepareUploadDisplay, and state 1 or any other value gives "none".
		if (this.state == 0 || this.state == 2) {
			return "block";
		} else {
			return "none";
		}
	}

	public String getDeleteButtonDisplay() {
		return this.state == 1 ? "block" : "none";
	}

	public Long getPicid() {
		return picid;
	}

	public void setPicid(Long picid) {
		this.picid = picid;
	}

	/**
	 * @return the fileStoreUrl
	 */
	public String getFileStoreUrl() {
		return fileStoreUrl;
	}

	/**
	 * @param fileStoreUrl
	 *            the fileStoreUrl to set
	 */
	public void setFileStoreUrl(String fileStoreUrl) {
		this.fileStoreUrl = fileStoreUrl;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
