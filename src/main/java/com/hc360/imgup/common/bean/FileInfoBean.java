/*
 * Holds the state of one uploaded file while the upload is handled: its FileItem, temporary and
 * formal path and name, suffix, numeric file type, thumbnail quality and a PicManagementParam. The
 * String getters return "" in place of null, so a value that was never set reads as empty. The
 * FileItem and the parameter object are returned as stored and may be null.
 */
package com.hc360.imgup.common.bean;

import com.hc360.imgup.bo.upload.PicManagementParam;

import org.apache.commons.fileupload.FileItem;

/**
 * <b>File name:</b>FileInfoBean.java<br/>
 * <b>Function description:</b>上传文件信息类<br/>
 */
public class FileInfoBean {

	/**
	 * 上传文件的文件项
	 */
	private FileItem fileItem;

	/**
	 * 文件上传临时路径
	 */
	private String tmpPath;

	/**
	 * 文件上传临时名称
	 */
	private String tmpName;

	/**
	 * 文件上传转正后路径
	 */
	private String formalPath;

	/**
	 * 文件上传转正后名称
	 */
	private String formalName;

	/**
	 * 文件扩展名称
	 */
	private String suffix;

	/**
	 * 文件类型
	 */
	private int fileType;

	/**
	 * 缩略图质量
	 */
	private float quality;

	/**
	 * 封装参数
	 */
	PicManagementParam picManagementParam;

	/**
	 * Leaves fileType 0, quality 0.0f and every reference null until setters run.
	 */
	public FileInfoBean() {
	}

	/**
	 * Binds only the item and its type; paths, names, suffix and quality must be set afterwards.
	 */
	public FileInfoBean(FileItem fi, int fileType) {
		this.fileItem = fi;
		this.fileType = fileType;
	}

	/**
	 * @return the fileType
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * @param fileType
	 *            the fileType to set
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFormalName() {
		// An unset formal name reads as "", so an emptiness check, not a null check, tells whether
		// it was assigned.
		return (formalName == null) ? "" : formalName;
	}

	public void setFormalName(String formalName) {
		this.formalName = formalName;
	}

	public String getFormalPath() {
		return (formalPath == null) ? "" : formalPath;
	}

	public void setFormalPath(String formalPath) {
		this.formalPath = formalPath;
	}

	public String getSuffix() {
		return (suffix == null) ? "" : suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getTmpName() {
		return (tmpName == null) ? "" : tmpName;
	}

	public void setTmpName(String tmpName) {
		this.tmpName = tmpName;
	}

	public String getTmpPath() {
		return (tmpPath == null) ? "" : tmpPath;
	}

	public void setTmpPath(String tmpPath) {
		this.tmpPath = tmpPath;
	}

	/**
	 * Unlike the String getters, this returns null when no item was given.
	 */
	public FileItem getFileItem() {
		return fileItem;
	}

	public void setFileItem(FileItem fi) {
		this.fileItem = fi;
	}

	/**
	 * 0.0f unless setQuality was called.
	 */
	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	public void setPicManagementParam(PicManagementParam picManagementParam) {
		this.picManagementParam = picManagementParam;
	}

	public PicManagementParam getPicManagementParam() {
		return picManagementParam;
	}

}
