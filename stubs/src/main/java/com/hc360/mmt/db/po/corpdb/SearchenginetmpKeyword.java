/* Stand-in for the maker's persistent object SearchenginetmpKeyword (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 搜索引擎关键词临时表，表 SEARCHENGINETMP_KEYWORD
 */
@Entity
@Table(name = "SEARCHENGINETMP_KEYWORD")
public class SearchenginetmpKeyword implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.SearchenginetmpKeyword", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "searchenginetmp_keyword_seq"))
	@GeneratedValue(generator = "corpdb.SearchenginetmpKeyword")
	private Long id;
	private String description;
	private long keywordindex;
	private long orderid;
	private String picname;
	private long seid;
	private long sessoinid;
	private long state;
	private String templetNumber;
	private long type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getKeywordindex() {
		return keywordindex;
	}

	public void setKeywordindex(long keywordindex) {
		this.keywordindex = keywordindex;
	}

	public long getOrderid() {
		return orderid;
	}

	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public long getSeid() {
		return seid;
	}

	public void setSeid(long seid) {
		this.seid = seid;
	}

	public long getSessoinid() {
		return sessoinid;
	}

	public void setSessoinid(long sessoinid) {
		this.sessoinid = sessoinid;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	public String getTempletNumber() {
		return templetNumber;
	}

	public void setTempletNumber(String templetNumber) {
		this.templetNumber = templetNumber;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}
}
