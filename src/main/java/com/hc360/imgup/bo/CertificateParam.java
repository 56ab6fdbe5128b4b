package com.hc360.imgup.bo;

import com.hc360.imgup.UploadType;

import java.io.Serializable;

/**
 * Carries the form data for a certificate upload on top of MultiFileParamSimple: the file class,
 * parent and sub-class ids, validity dates, credit code, issuing department and its phone and URL,
 * a note, the certificate name and a forward URL. All values are stored as given. The start and
 * end dates stay as unparsed Strings, so any parsing or range checking happens elsewhere.
 */
public class CertificateParam extends MultiFileParamSimple implements
		Serializable {

	private static final long serialVersionUID = 0L;
	
	/**
	 * Holds the enum itself, because the overriding accessors below read and write this field
	 * directly.
	 */
	private UploadType uploadType;
	private String fileclass;
	private long subclassid;
	private String startdate;
	private String enddate;
	private String creditcode;
	private String publishdep;
	private String deptel;
	private String depurl;
	private String creditNote;
	private String crename;
	private String forwardUrl;
	/**
	 * Kept as a String, while subclassid is a long.
	 */
	private String parentclassid;
	
	public String getParentclassid() {
		return parentclassid;
	}

	public void setParentclassid(String parentclassid) {
		this.parentclassid = parentclassid;
	}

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

	public String getPublishdep() {
		return publishdep;
	}

	public void setPublishdep(String publishdep) {
		this.publishdep = publishdep;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public long getSubclassid() {
		return subclassid;
	}

	public void setSubclassid(long subclassid) {
		this.subclassid = subclassid;
	}

	/**
	 * Returns this class's own uploadType field, which is null until setUploadType is called on
	 * this object.
	 */
	@Override
	public UploadType getUploadType() {
		return uploadType;
	}

	@Override
	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}

	

	

	public CertificateParam() {

	}

	


	/**
	 * @return creditNote
	 */
	public String getCreditNote() {
		return creditNote;
	}

	/**
	 * @param creditNote
	 *            要设置的 creditNote
	 */
	public void setCreditNote(String creditNote) {
		this.creditNote = creditNote;
	}


	public String getFileclass() {
		return fileclass;
	}

	public void setFileclass(String fileclass) {
		this.fileclass = fileclass;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

}
