/* Stand-in for the maker's persistent object CorView360 (database corpdb) */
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
 * 360 视角，表 COR_VIEW360
 */
@Entity
@Table(name = "COR_VIEW360")
public class CorView360 implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorView360", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_view360_seq"))
	@GeneratedValue(generator = "corpdb.CorView360")
	private long id;
	private String exename;
	private String operstate;
	private String preview360name;
	private long providerid;
	private String states;
	private Timestamp updatetime;
	private Timestamp uploaddate;
	private String uploader;
	private String view360name;
	private String view360note;
	private String whoupdate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getExename() {
		return exename;
	}

	public void setExename(String exename) {
		this.exename = exename;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public String getPreview360name() {
		return preview360name;
	}

	public void setPreview360name(String preview360name) {
		this.preview360name = preview360name;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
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

	public String getView360name() {
		return view360name;
	}

	public void setView360name(String view360name) {
		this.view360name = view360name;
	}

	public String getView360note() {
		return view360note;
	}

	public void setView360note(String view360note) {
		this.view360note = view360note;
	}

	public String getWhoupdate() {
		return whoupdate;
	}

	public void setWhoupdate(String whoupdate) {
		this.whoupdate = whoupdate;
	}
}
