/* Stand-in for the maker's persistent object Template (database siteconfigdb) */
package com.hc360.mmt.db.po.siteconfigdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 网站模板，表 TEMPLATE
 */
@Entity
@Table(name = "TEMPLATE")
public class Template implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.Template", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "template_seq"))
	@GeneratedValue(generator = "siteconfigdb.Template")
	private long id;
	private String bigpicpath;
	private String bigpictype;
	private String csspath;
	private String jspath;
	private String midpicpath;
	private String picpath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBigpicpath() {
		return bigpicpath;
	}

	public void setBigpicpath(String bigpicpath) {
		this.bigpicpath = bigpicpath;
	}

	public String getBigpictype() {
		return bigpictype;
	}

	public void setBigpictype(String bigpictype) {
		this.bigpictype = bigpictype;
	}

	public String getCsspath() {
		return csspath;
	}

	public void setCsspath(String csspath) {
		this.csspath = csspath;
	}

	public String getJspath() {
		return jspath;
	}

	public void setJspath(String jspath) {
		this.jspath = jspath;
	}

	public String getMidpicpath() {
		return midpicpath;
	}

	public void setMidpicpath(String midpicpath) {
		this.midpicpath = midpicpath;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
