/*
 * Carries one company certificate record: the issuing department with its phone and URL, a credit
 * code, a name and a note, validity start and end timestamps, subclass and parent ids, a file
 * class and a list of sub credit classes. Extending MultiFileValue also gives it the uploaded file
 * list, the JSON helpers and a refusecase map, which is separate from its own refuseCollection
 * map.
 */
package com.hc360.imgup.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class CertificateValue extends MultiFileValue implements Serializable{
	
	/**公司的认证信息类
	 * 
	 */
	private static final long serialVersionUID = 0L;
	
	private long subclassid;
	/**
	 * Timestamps keep the time of day as well as the date; both stay null until set.
	 */
	private Timestamp startdate;
	private Timestamp enddate;
	private String creditcode;
	private String publishdep;
	private String deptel;
	private String depurl;
	private String creditNote;
	private String crename;
	private String fileclass;//文件类型
	/**
	 * Raw List, so callers must cast its elements.
	 */
	private List subCreditClassLst;//子类列表
	private long parentId;
	/**
	 * Raw Map with no key or value types, unlike the inherited refusecase, which is typed String
	 * to String.
	 */
	private Map refuseCollection;
	
	
	public String getCreditcode() {
		return creditcode;
	}
	public void setCreditcode(String creditcode) {
		this.creditcode = creditcode;
	}
	public String getCrename() {
		return crename;
	}
	public void setCrename(String crename) {
		this.crename = crename;
	}
	public String getDeptel() {
		return deptel;
	}
	public void setDeptel(String deptel) {
		this.deptel = deptel;
	}
	public String getDepurl() {
		return depurl;
	}
	public void setDepurl(String depurl) {
		this.depurl = depurl;
	}
	public Timestamp getEnddate() {
		return enddate;
	}
	public void setEnddate(Timestamp enddate) {
		this.enddate = enddate;
	}
	public String getFileclass() {
		return fileclass;
	}
	public void setFileclass(String fileclass) {
		this.fileclass = fileclass;
	}
	public String getPublishdep() {
		return publishdep;
	}
	public void setPublishdep(String publishdep) {
		this.publishdep = publishdep;
	}
	public Timestamp getStartdate() {
		return startdate;
	}
	public void setStartdate(Timestamp startdate) {
		this.startdate = startdate;
	}
	public long getSubclassid() {
		return subclassid;
	}
	public void setSubclassid(long subclassid) {
		this.subclassid = subclassid;
	}
	public String getCreditNote() {
		return creditNote;
	}
	public void setCreditNote(String creditNote) {
		this.creditNote = creditNote;
	}
	public List getSubCreditClassLst() {
		return subCreditClassLst;
	}
	public void setSubCreditClassLst(List subCreditClassLst) {
		this.subCreditClassLst = subCreditClassLst;
	}
	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public Map getRefuseCollection() {
		return refuseCollection;
	}
	public void setRefuseCollection(Map refuseCollection) {
		this.refuseCollection = refuseCollection;
	}
	
	
}
