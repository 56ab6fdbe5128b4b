/* Stand-in for the maker's persistent object Tmppic (database siteconfigdb) */
package com.hc360.mmt.db.po.siteconfigdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 上传临时图片 (站点配置库的TMPPIC; 与corpdb同在一个H2库时表名为 SITECONFIG_TMPPIC)
 */
@Entity
@Table(name = "SITECONFIG_TMPPIC")
public class Tmppic implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.Tmppic", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "tmppic_seq"))
	@GeneratedValue(generator = "siteconfigdb.Tmppic")
	private long id;
	private String filenotes;
	private String infotype;
	private String originfilename;
	private long originid;
	private long picindex;
	private String picname;
	private Timestamp pubdate;
	private long sessionid;
	private long states;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFilenotes() {
		return filenotes;
	}

	public void setFilenotes(String filenotes) {
		this.filenotes = filenotes;
	}

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public String getOriginfilename() {
		return originfilename;
	}

	public void setOriginfilename(String originfilename) {
		this.originfilename = originfilename;
	}

	public long getOriginid() {
		return originid;
	}

	public void setOriginid(long originid) {
		this.originid = originid;
	}

	public long getPicindex() {
		return picindex;
	}

	public void setPicindex(long picindex) {
		this.picindex = picindex;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public Timestamp getPubdate() {
		return pubdate;
	}

	public void setPubdate(Timestamp pubdate) {
		this.pubdate = pubdate;
	}

	public long getSessionid() {
		return sessionid;
	}

	public void setSessionid(long sessionid) {
		this.sessionid = sessionid;
	}

	public long getStates() {
		return states;
	}

	public void setStates(long states) {
		this.states = states;
	}
}
