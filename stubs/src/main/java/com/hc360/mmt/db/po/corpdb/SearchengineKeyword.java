/* Stand-in for the maker's persistent object SearchengineKeyword (database corpdb) */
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
 * 搜索引擎关键词（按钮、横幅），表 SEARCHENGINE_KEYWORD
 */
@Entity
@Table(name = "SEARCHENGINE_KEYWORD")
public class SearchengineKeyword implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.SearchengineKeyword", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "searchengine_keyword_seq"))
	@GeneratedValue(generator = "corpdb.SearchengineKeyword")
	private long id;
	private String description;
	private long isnew;
	private Timestamp modifydate;
	private long operstate;
	private long piccheck;
	private String picname;
	private long providerid;
	private String templetNumber;
	private String tmppicname;
	private long version;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getIsnew() {
		return isnew;
	}

	public void setIsnew(long isnew) {
		this.isnew = isnew;
	}

	public Timestamp getModifydate() {
		return modifydate;
	}

	public void setModifydate(Timestamp modifydate) {
		this.modifydate = modifydate;
	}

	public long getOperstate() {
		return operstate;
	}

	public void setOperstate(long operstate) {
		this.operstate = operstate;
	}

	public long getPiccheck() {
		return piccheck;
	}

	public void setPiccheck(long piccheck) {
		this.piccheck = piccheck;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public String getTempletNumber() {
		return templetNumber;
	}

	public void setTempletNumber(String templetNumber) {
		this.templetNumber = templetNumber;
	}

	public String getTmppicname() {
		return tmppicname;
	}

	public void setTmppicname(String tmppicname) {
		this.tmppicname = tmppicname;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
