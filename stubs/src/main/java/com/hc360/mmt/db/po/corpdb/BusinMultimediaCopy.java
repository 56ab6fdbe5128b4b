/* Stand-in for the maker's persistent object BusinMultimediaCopy (database corpdb) */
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
 * 商机图片复制任务，表 BUSIN_MULTIMEDIA_COPY
 */
@Entity
@Table(name = "BUSIN_MULTIMEDIA_COPY")
public class BusinMultimediaCopy implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.BusinMultimediaCopy", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_multimedia_copy_seq"))
	@GeneratedValue(generator = "corpdb.BusinMultimediaCopy")
	private Long id;
	private String defaultflag;
	private Timestamp operdate;
	private String operstate;
	private String picpath;
	private long tobcid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDefaultflag() {
		return defaultflag;
	}

	public void setDefaultflag(String defaultflag) {
		this.defaultflag = defaultflag;
	}

	public Timestamp getOperdate() {
		return operdate;
	}

	public void setOperdate(Timestamp operdate) {
		this.operdate = operdate;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public long getTobcid() {
		return tobcid;
	}

	public void setTobcid(long tobcid) {
		this.tobcid = tobcid;
	}
}
