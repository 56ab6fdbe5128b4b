/* Stand-in for the maker's persistent object PhotographPic (database corpdb) */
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
 * 企业相册图片，表 PHOTOGRAPH_PIC
 */
@Entity
@Table(name = "PHOTOGRAPH_PIC")
public class PhotographPic implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.PhotographPic", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "photograph_pic_seq"))
	@GeneratedValue(generator = "corpdb.PhotographPic")
	private long id;
	private Timestamp checkdate;
	private String checked;
	private String filename;
	private String operstate;
	private long pictype;
	private long providerid;
	private String states;
	private String title;
	private Timestamp uploaddate;
	private String whoinput;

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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public long getPictype() {
		return pictype;
	}

	public void setPictype(long pictype) {
		this.pictype = pictype;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Timestamp getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(Timestamp uploaddate) {
		this.uploaddate = uploaddate;
	}

	public String getWhoinput() {
		return whoinput;
	}

	public void setWhoinput(String whoinput) {
		this.whoinput = whoinput;
	}
}
