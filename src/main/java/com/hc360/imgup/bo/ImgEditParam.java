/*
 * Carries the state of one image-edit request on top of the shared upload-page parameters: size
 * and step values, picture URLs and strings, the uploaded files, an error text, and the edit
 * geometry (width, height, top, left, zoom). It is a plain mutable holder. Values arrive through
 * setters or the copying constructor and are read back unchanged. addLstUpFile is the one method
 * that does more than store or return a field.
 */
package com.hc360.imgup.bo;

import com.hc360.imgup.common.bean.FileInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImgEditParam extends UploadPageBaseParam implements Serializable{

	/**
	 * Fixed at 0, so Java serialization uses this value instead of one computed from the class
	 * shape; adding or removing fields then does not by itself make earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 0L;
	private int cw;
	private int ch;
	private int isw;
	private int ish;
	private int rw;
	private int rh;
	private int step;
	private String picurl;
	private String defaultpic;
	private String forwardUrl;
	private String picstr;
	private String filetype;//图片类型 
	private List<FileInfoBean> lstUpFile;   
	private FileInfoBean fileInfoBean;  
	private String errorStr;
	//编辑参数
	private int ewidth;
	private int eheight;
	/**
	 * Top and left offsets are strings, while width and height are ints and zoom is a double, so
	 * no numeric check happens here and any text is stored as given.
	 */
	private String etop;
	private String eleft;
	private double ezoom;
	private String picture;
	private String isShowWater;
	private long id ;
	private String uploadtoolstype; 
	private String flashWidth;
	private String flashHeight;
	
	public FileInfoBean getFileInfoBean() {
		return fileInfoBean;
	}
	public void setFileInfoBean(FileInfoBean fileInfoBean) {
		this.fileInfoBean = fileInfoBean;
	}
	public String getFlashHeight() {
		return flashHeight;
	}
	public void setFlashHeight(String flashHeight) {
		this.flashHeight = flashHeight;
	}
	public String getFlashWidth() {
		return flashWidth;
	}
	public void setFlashWidth(String flashWidth) {
		this.flashWidth = flashWidth;
	}
	public String getFiletype() {
		return filetype;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public String getIsShowWater() {
		return isShowWater;
	}
	public void setIsShowWater(String isShowWater) {
		this.isShowWater = isShowWater;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setDefaultpic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	public ImgEditParam(){}
	/**
	 * Copies exactly five values from an existing base parameter object: session id, back URL,
	 * provider id, suffix and upload type. Every field declared in this class stays at its default
	 * (0, 0.0 or null), so edit values must be set afterwards.
	 */
	public ImgEditParam(UploadPageBaseParam uploadPageBaseParam){
		this.setSessionId(uploadPageBaseParam.getSessionId());
		this.setBackUrl(uploadPageBaseParam.getBackUrl());
		this.setProviderId(uploadPageBaseParam.getProviderId());
		this.setSuffix(uploadPageBaseParam.getSuffix());
		this.setUploadType(uploadPageBaseParam.getUploadType());
	}
	/**
	 * Static accessor for the serialization id; it always returns 0.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public int getCw() {
		return cw;
	}
	public void setCw(int cw) {
		this.cw = cw;
	}
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = ch;
	}
	public int getIsw() {
		return isw;
	}
	public void setIsw(int isw) {
		this.isw = isw;
	}
	public int getIsh() {
		return ish;
	}
	public void setIsh(int ish) {
		this.ish = ish;
	}
	public int getRw() {
		return rw;
	}
	public void setRw(int rw) {
		this.rw = rw;
	}
	public int getRh() {
		return rh;
	}
	public void setRh(int rh) {
		this.rh = rh;
	}
	public String getForwardUrl() {
		return forwardUrl;
	}
	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
	public int getEheight() {
		return eheight;
	}
	public void setEheight(int eheight) {
		this.eheight = eheight;
	}
	public String getEleft() {
		return eleft;
	}
	public void setEleft(String eleft) {
		this.eleft = eleft;
	}
	public String getEtop() {
		return etop;
	}
	public void setEtop(String etop) {
		this.etop = etop;
	}
	public int getEwidth() {
		return ewidth;
	}
	public void setEwidth(int ewidth) {
		this.ewidth = ewidth;
	}
	public double getEzoom() {
		return ezoom;
	}
	public void setEzoom(double ezoom) {
		this.ezoom = ezoom;
	}
	public String getPicstr() {
		return picstr;
	}
	public void setPicstr(String picstr) {
		this.picstr = picstr;
	}
	public List<FileInfoBean> getLstUpFile() {
		return lstUpFile;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later addLstUpFile calls append to that same
	 * list and the caller sees them.
	 */
	public void setLstUpFile(List<FileInfoBean> lstUpFile) {
		this.lstUpFile = lstUpFile;
	}
	public void addLstUpFile(FileInfoBean fileInfoBean) {
		// The list is created on the first add, so getLstUpFile returns null until a setter or
		// this method has run; after one add it holds one element. Nulls and duplicates are
		// appended as given, since ArrayList accepts both.
		if(this.lstUpFile == null){
			this.lstUpFile = new ArrayList<FileInfoBean>();
		}
		this.lstUpFile.add(fileInfoBean);
	}
	public String getErrorStr() {
		return errorStr;
	}
	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUploadtoolstype() {
		return uploadtoolstype;
	}
	public void setUploadtoolstype(String uploadtoolstype) {
		this.uploadtoolstype = uploadtoolstype;
	}
	
}
