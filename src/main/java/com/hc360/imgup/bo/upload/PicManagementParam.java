/*
 * Describes one CDN picture-management request: operation, state, target system, purpose and
 * subject, file name, URL, frame rules and size, and how the picture is processed. The constructor
 * fills three lookup maps from integer codes to display labels. getScene joins the labels for the
 * current system, purpose and rule codes with the subject id into one readable description. Three
 * predicates compare the rule codes against fixed constants.
 */
package com.hc360.imgup.bo.upload;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PicManagementParam implements Serializable{
	/**
	 * cdn图片管理 param
	 */
	private static final long serialVersionUID = 0L;
	String operType;//操作类型
	String state;//状态查询
	String picStr;//图片组字符串
	long subjectID;//主题ID
	int systemID;//哪个系统
	int purposeID;//哪个用途
	String fileName;//图片名称
	String picUrl;//图片的在cdn上路径
	int framePicRule;//框架图片规则
	int frameHeight;
	int frameWidth;
	int picOperationRule;//图片处理方式，原图或切割小图
	int averageHeight;//平均高度
	int averageWidth;//平均宽
	Map<Integer, String> systems;
	Map<Integer, String> purposes;
	Map<Integer, String> picOperRules;
	
	public String getOperType() {
		return operType;
	}
	public void setOperType(String operType) {
		this.operType = operType;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPicStr() {
		return picStr;
	}
	public void setPicStr(String picStr) {
		this.picStr = picStr;
	}
	public long getSubjectID() {
		return subjectID;
	}
	public void setSubjectID(long subjectID) {
		this.subjectID = subjectID;
	}
	public int getSystemID() {
		return systemID;
	}
	public void setSystemID(int systemID) {
		this.systemID = systemID;
	}
	public int getPurposeID() {
		return purposeID;
	}
	public void setPurposeID(int purposeID) {
		this.purposeID = purposeID;
	}
	/**
	 * Looks up each code in its map, so an unknown code contributes the text null. For example,
	 * systemID 1, purposeID 2, subjectID 88 and picOperationRule 1 give 分销宝->产品展示->88->原图.
	 */
	public String getScene() {
		return systems.get(systemID) + "->" + purposes.get(purposeID)  + "->" + subjectID+ "->" + picOperRules.get(picOperationRule);
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getFramePicRule() {
		return framePicRule;
	}
	public void setFramePicRule(int framePicRule) {
		this.framePicRule = framePicRule;
	}
	public int getFrameHeight() {
		return frameHeight;
	}
	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}
	public int getFrameWidth() {
		return frameWidth;
	}
	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}
	public int getPicOperationRule() {
		return picOperationRule;
	}
	public void setPicOperationRule(int picOperationRule) {
		this.picOperationRule = picOperationRule;
	}
	
	public int getAverageHeight() {
		return averageHeight;
	}
	public void setAverageHeight(int averageHeight) {
		this.averageHeight = averageHeight;
	}
	public int getAverageWidth() {
		return averageWidth;
	}
	public void setAverageWidth(int averageWidth) {
		this.averageWidth = averageWidth;
	}
	
	//构造的时候放进系统map
	public PicManagementParam () {
		systems = new HashMap<Integer, String> ();
		int sys_fxb = 1;
		systems.put(sys_fxb, "分销宝");
		
		int pur_logo = 1;
		int pur_productShow = 2;
		int pur_poster = 3;
		//subjectID(id),例如，公司的id，产品的id
		purposes = new HashMap<Integer, String> ();
		purposes.put(pur_logo, "logo");
		purposes.put(pur_productShow, "产品展示");
		purposes.put(pur_poster, "海报");
		
		//图片操作规则
		picOperRules = new HashMap<Integer, String> ();
		picOperRules.put(picOperR_orient, "原图");
		picOperRules.put(picOperR_cutToParts, "大图切割成小图");
	}
	
	final int picOperR_orient = 1;//原图
	final int picOperR_cutToParts = 2;//大图切割成小图
	/**
	 * True only when picOperationRule is 1; an unset rule stays 0, which makes both this and
	 * doSaveByPartials return false.
	 */
	public boolean doSaveOrient () {
		//是否以原图保存
		if (picOperR_orient == picOperationRule) {
			return true;
		}
		return false;
	}
	
	public boolean doSaveByPartials () {
		//是否分块保存
		if (picOperR_cutToParts == picOperationRule) {
			return true;
		}
		return false;
	}
	
	final int same2FrameStrictly = 1;//严格同框架图片尺寸保存
	/**
	 * True only when framePicRule is 1; any other value, including the unset 0, returns false.
	 */
	public boolean same2FrameStrictly () {
		//严格同框架图片尺寸保存
		if (framePicRule == same2FrameStrictly) {
			return true;
		}
		return false;
	}
}
