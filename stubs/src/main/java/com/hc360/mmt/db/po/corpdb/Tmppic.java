/* Stand-in for the maker's persistent object Tmppic (database corpdb) */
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
 * 上传临时图片，表 TMPPIC
 */
@Entity
@Table(name = "TMPPIC")
public class Tmppic implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.Tmppic", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "tmppic_seq"))
	@GeneratedValue(generator = "corpdb.Tmppic")
	private long id;
	private String filenotes;
	private long height;
	private String infotype;
	private String originfilename;
	private long originid;
	private long picid;
	private long picindex;
	private String picname;
	private Timestamp pubdate;
	private long sessionid;
	private long states;
	private long width;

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

	public long getHeight() {
		return height;
	}

	public void setHeight(long height) {
		this.height = height;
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

	public long getPicid() {
		return picid;
	}

	public void setPicid(long picid) {
		this.picid = picid;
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

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}
}
