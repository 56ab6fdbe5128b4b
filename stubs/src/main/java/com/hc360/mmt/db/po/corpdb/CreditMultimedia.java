/* Stand-in for the maker's persistent object CreditMultimedia (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 证书图片，表 CREDIT_MULTIMEDIA
 */
@Entity
@Table(name = "CREDIT_MULTIMEDIA")
public class CreditMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CreditMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "credit_multimedia_seq"))
	@GeneratedValue(generator = "corpdb.CreditMultimedia")
	@Column(name = "crem_id")
	private long id;
	private Timestamp checkdate;
	private String checked;
	private String checkman;
	private String creditcode;
	private String crename;
	private String defaultflag;
	private String deptel;
	private String depurl;
	private long editchecked;
	private String editpicname;
	private Timestamp enddate;
	private String fileclass;
	private String filename;
	private String filenotes;
	private int memtypeid;
	private long providerid;
	private String publishdep;
	private Timestamp startdate;
	private String states;
	private long subclassid;
	private String trustvalueflag;
	private Timestamp updatetime;
	private Timestamp uploaddate;
	private String uploader;
	private String username;
	private String whoupdate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Timestamp getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(Timestamp checkdate) {
		this.checkdate = checkdate;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getCheckman() {
		return checkman;
	}

	public void setCheckman(String checkman) {
		this.checkman = checkman;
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

	public String getDefaultflag() {
		return defaultflag;
	}

	public void setDefaultflag(String defaultflag) {
		this.defaultflag = defaultflag;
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

	public long getEditchecked() {
		return editchecked;
	}

	public void setEditchecked(long editchecked) {
		this.editchecked = editchecked;
	}

	public String getEditpicname() {
		return editpicname;
	}

	public void setEditpicname(String editpicname) {
		this.editpicname = editpicname;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilenotes() {
		return filenotes;
	}

	public void setFilenotes(String filenotes) {
		this.filenotes = filenotes;
	}

	public int getMemtypeid() {
		return memtypeid;
	}

	public void setMemtypeid(int memtypeid) {
		this.memtypeid = memtypeid;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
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

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public long getSubclassid() {
		return subclassid;
	}

	public void setSubclassid(long subclassid) {
		this.subclassid = subclassid;
	}

	public String getTrustvalueflag() {
		return trustvalueflag;
	}

	public void setTrustvalueflag(String trustvalueflag) {
		this.trustvalueflag = trustvalueflag;
	}

	public Timestamp getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Timestamp updatetime) {
		this.updatetime = updatetime;
	}

	public Timestamp getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(Timestamp uploaddate) {
		this.uploaddate = uploaddate;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWhoupdate() {
		return whoupdate;
	}

	public void setWhoupdate(String whoupdate) {
		this.whoupdate = whoupdate;
	}
}
