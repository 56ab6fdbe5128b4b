/* Stand-in for the maker's persistent object CorMultimedia (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 公司多媒体（fileclass 区分用途），表 COR_MULTIMEDIA
 */
@Entity
@Table(name = "COR_MULTIMEDIA")
public class CorMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_multimedia_seq"))
	@GeneratedValue(generator = "corpdb.CorMultimedia")
	private long id;
	private Timestamp checkdate;
	private String checked;
	private String checkman;
	private String defaultflag;
	private long editchecked;
	private String editpicname;
	private String fileclass;
	private String filename;
	private String filenotes;
	private long providerid;
	private Timestamp updatetime;
	private Timestamp uploaddate;
	private String uploader;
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

	public String getDefaultflag() {
		return defaultflag;
	}

	public void setDefaultflag(String defaultflag) {
		this.defaultflag = defaultflag;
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

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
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

	public String getWhoupdate() {
		return whoupdate;
	}

	public void setWhoupdate(String whoupdate) {
		this.whoupdate = whoupdate;
	}
}
