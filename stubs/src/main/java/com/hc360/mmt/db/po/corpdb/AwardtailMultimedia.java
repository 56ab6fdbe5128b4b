/* Stand-in for the maker's persistent object AwardtailMultimedia (database corpdb) */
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
 * 奖项页脚图片，表 AWARDTAIL_MULTIMEDIA
 */
@Entity
@Table(name = "AWARDTAIL_MULTIMEDIA")
public class AwardtailMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.AwardtailMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "awardtail_multimedia_seq"))
	@GeneratedValue(generator = "corpdb.AwardtailMultimedia")
	private Long id;
	private long awardid;
	private String checked;
	private String defaultflag;
	private long editchecked;
	private String editpicname;
	private String filename;
	private long providerid;
	private Timestamp updatetime;
	private Timestamp uploaddate;
	private String uploader;
	private String whoupdate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getAwardid() {
		return awardid;
	}

	public void setAwardid(long awardid) {
		this.awardid = awardid;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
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
