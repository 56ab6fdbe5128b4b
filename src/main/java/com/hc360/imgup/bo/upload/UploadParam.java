/*
 * Gathers what one picture upload needs on top of the inherited picstr: the uploaded files,
 * watermark options, album and cover settings, flow-source extras, and linked buying-request image
 * data. Most members are plain fields behind getters and setters. addLstUpFile creates the file
 * list lazily, and isAlbumCover turns the integer cover flag into a boolean.
 */
package com.hc360.imgup.bo.upload;

import com.hc360.imgup.common.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UploadParam extends UploadBaseParam {
	private static final long serialVersionUID = 0L;
	/**
	 * 上传bo
	 */
	private int isAddWater;//是否加水印(1.加水印)
	private String fileNote;	//存放文件label对应的发布类型
	private List<FileInfoBean> lstUpFile;//存放文件的list
	private long id;//上传id
	private int picindex;
	/**
	 * opType and isassistant default to "0" and both watermark show flags default to "1", so an
	 * unset upload still yields values rather than null for these.
	 */
	private String opType = "0";//修改类型
	private String isassistant = "0";//适配分销宝
	private String albumId;//相册ID
	
	private String watermark_showCompanyName = "1";//是否显示公司名
	private String watermark_showCompanyURL = "1";//是否显示公司网址
	private String watermark_showPosition = "0";//水印显示位置(0表示随机1表示居左上角2居右上角3居左下角4居右下角5居中)
	
	private String uptype;//用户上传图片附加参数 uptype=流程来源,详见业务流程dubbo接口以及 提交流程 addPicTag
	private String httpUrl;//用户上传图片附加参数 httpUrl,详见业务流程dubbo接口以及 提交流程 addPicTag
	private String piclist;//用户上传图片附加参数 piclist=/1/1333/1502/2201667_0.jpg~/1/1333/1502/2201322_0.jpg,详见业务流程dubbo接口以及 提交流程 addPicTag
	private int isAlbumCover;//判断图片是否是相册封面
	private BusinChanceImgParam[]  bcImgList;//求购图片关联信息
	
	private String title;//标题
	 
	public int getIsAlbumCover() {
		return isAlbumCover;
	}
	public void setIsAlbumCover(int isAlbumCover) {
		this.isAlbumCover = isAlbumCover;
	}
	/**
	 * Only exactly 1 counts as a cover; 0, the unset default, and any other number return false.
	 */
	public boolean isAlbumCover () {
		if (isAlbumCover == 1) {
			return true;
		}
		return false;
	}
	public int getPicindex() {
		return picindex;
	}
	public void setPicindex(int picindex) {
		this.picindex = picindex;
	}
	public String getFileNote() {
		return fileNote;
	}
	public void setFileNote(String fileNote) {
		this.fileNote = fileNote;
	}
	public int getIsAddWater() {
		return isAddWater;
	}
	public void setIsAddWater(int isAddWater) {
		this.isAddWater = isAddWater;
	}
	/**
	 * Returns null until a list is set or addLstUpFile is called, since the field has no
	 * initializer.
	 */
	public List<FileInfoBean> getLstUpFile() {
		return lstUpFile;
	}
	public void setLstUpFile(List<FileInfoBean> lstUpFile) {
		this.lstUpFile = lstUpFile;
	}
	/**
	 * Creates the list on first use, so a new instance can take files without setLstUpFile; after
	 * that each call appends in order and keeps duplicates. If setLstUpFile was earlier given
	 * null, the next add starts a fresh list.
	 */
	public void addLstUpFile(FileInfoBean bean) {
		if(this.lstUpFile==null){
			lstUpFile=new ArrayList<FileInfoBean>();
		}
		lstUpFile.add(bean);
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getIsassistant() {
		return isassistant;
	}
	public void setIsassistant(String isassistant) {
		this.isassistant = isassistant;
	}
	public String getOpType() {
		return opType;
	}
	public void setOpType(String opType) {
		this.opType = opType;
	}
	public String getWatermark_showCompanyName() {
		return watermark_showCompanyName;
	}
	/**
	 * These setters assign without this. because the parameter names drop the underscore and so do
	 * not hide the fields.
	 */
	public void setWatermark_showCompanyName(String watermarkShowCompanyName) {
		watermark_showCompanyName = watermarkShowCompanyName;
	}
	public String getWatermark_showCompanyURL() {
		return watermark_showCompanyURL;
	}
	public void setWatermark_showCompanyURL(String watermarkShowCompanyURL) {
		watermark_showCompanyURL = watermarkShowCompanyURL;
	}
	public String getWatermark_showPosition() {
		return watermark_showPosition;
	}
	public void setWatermark_showPosition(String watermarkShowPosition) {
		watermark_showPosition = watermarkShowPosition;
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getUptype() {
		return uptype;
	}
	public void setUptype(String uptype) {
		this.uptype = uptype;
	}
	public String getHttpUrl() {
		return httpUrl;
	}
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	public String getPiclist() {
		return piclist;
	}
	public void setPiclist(String piclist) {
		this.piclist = piclist;
	}
	public BusinChanceImgParam[] getBcImgList() {
		return bcImgList;
	}
	public void setBcImgList(BusinChanceImgParam[] bcImgList) {
		this.bcImgList = bcImgList;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
