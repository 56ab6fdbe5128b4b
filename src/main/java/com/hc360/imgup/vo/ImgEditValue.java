/*
 * Carries the state of one image edit round. That state covers the uploaded file's name, type,
 * suffix and descriptions; the crop box size; the real and cut source sizes; the user and provider
 * ids; the step within the upload-then-save flow; the processed picture URL; an error text; and
 * the next page to go to. The class stands alone rather than extending UploadBaseValue, so it has
 * none of the upload parameter beans. Every member is a plain field with a getter and setter, and
 * no method checks or derives a value.
 */
package com.hc360.imgup.vo;

import com.hc360.imgup.UploadType;

import java.io.Serializable;

/**
 * 图片编辑用到的类
 * <p>Title: 专门用来传递图片操作时使用</p>
 */
public class ImgEditValue implements Serializable{

	private static final long serialVersionUID = 0L;
	/**
	 * 下载之后的错误
	 */
	private String errorStr;
	
	private String orgUploadDesc;//上传原文件说明
	
	/**
	 * 上传图片描述
	 */
	private String description;    
	
   private String filename;    //上传图片原始名称
   private String filetype;    //图片文件类型
   private UploadType uploadType; //图片分类

   
   /**
    * 上传图片操作类别
    */
    private int type; 
    
    /**
     * 图片大裁剪区域高度
     */
    private int ch;
    
    /**
     * 图片大裁剪区域宽度
     */
    private int cw;    
    /**
     * 系统默认使用图片
     */
    private String defaultpic;
    /**
     * 用户上传文件类型
     */
    private String suffix;
    /**
     * 用户id,唯一标识
     */
    private long sessionId;
    /**
     * 企业id,唯一标识
     */
    private long providerid;
    /**
     * 处理进度起止位置：开始或者是结束，分上传和保存两次保存
     */
    private int step;
    /**
     * 用户处理过图片
     */
    private String picurl;
    /**
     *实际原始图片宽度，供前台页面显示 
     */
    private int isw;
    /**
     *实际原始图片高度，供前台页面显示 
     */
    private int ish;
    /**
     * 截取原始图片宽度
     */
    private int rw;
    /**
     * 截取原始图片高度
     */
    private int rh;
    /** 转向到流程中的下一个处理页面 */  
    private String forwardUrl;
    
    
    
	public String getErrorStr() {
		return errorStr;
	}
	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getFiletype() {
		return filetype;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public UploadType getUploadType() {
		return uploadType;
	}
	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}
	/**
	 * ch and cw size the crop box, rh and rw give the area cut from the source, and ish and isw
	 * give the full source size. Nothing here ties these values together, so callers must keep
	 * them consistent.
	 */
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = ch;
	}
	public int getCw() {
		return cw;
	}
	public void setCw(int cw) {
		this.cw = cw;
	}
	public String getDefaultpic() {
		return defaultpic;
	}
	public void setDefaultpic(String defaultpic) {
		this.defaultpic = defaultpic;
	}
	/**
	 * Returns null when unset, unlike UploadBaseValue.getForwardUrl, which turns null into an
	 * empty string.
	 */
	public String getForwardUrl() {
		return forwardUrl;
	}
	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
	public int getIsh() {
		return ish;
	}
	public void setIsh(int ish) {
		this.ish = ish;
	}
	public int getIsw() {
		return isw;
	}
	public void setIsw(int isw) {
		this.isw = isw;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public long getProviderid() {
		return providerid;
	}
	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}
	public int getRh() {
		return rh;
	}
	public void setRh(int rh) {
		this.rh = rh;
	}
	public int getRw() {
		return rw;
	}
	public void setRw(int rw) {
		this.rw = rw;
	}
	public long getSessionId() {
		return sessionId;
	}
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * A plain int with no range check here, so any value set is kept as is.
	 */
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getOrgUploadDesc() {
		return orgUploadDesc;
	}
	public void setOrgUploadDesc(String orgUploadDesc) {
		this.orgUploadDesc = orgUploadDesc;
	}
	
}
