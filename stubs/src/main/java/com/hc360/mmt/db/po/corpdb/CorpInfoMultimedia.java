/* Stand-in for the maker's persistent object CorpInfoMultimedia (database corpdb) */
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
 * 公司资讯图片，表 CORP_INFO_MULTIMEDIA
 */
@Entity
@Table(name = "CORP_INFO_MULTIMEDIA")
public class CorpInfoMultimedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorpInfoMultimedia", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "corp_info_multimedia_seq"))
	@GeneratedValue(generator = "corpdb.CorpInfoMultimedia")
	private long id;
	private String checked;
	private long ciid;
	private String defaultflag;
	private String filename;
	private String filenotes;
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

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public long getCiid() {
		return ciid;
	}

	public void setCiid(long ciid) {
		this.ciid = ciid;
	}

	public String getDefaultflag() {
		return defaultflag;
	}

	public void setDefaultflag(String defaultflag) {
		this.defaultflag = defaultflag;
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
