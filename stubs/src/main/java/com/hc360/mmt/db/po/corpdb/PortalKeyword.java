/* Stand-in for the maker's persistent object PortalKeyword (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 门户关键词图片，表 PORTAL_KEYWORD
 */
@Entity
@Table(name = "PORTAL_KEYWORD")
public class PortalKeyword implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.PortalKeyword", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "portal_keyword_seq"))
	@GeneratedValue(generator = "corpdb.PortalKeyword")
	private long id;
	private String picname;
	private String spicname;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getSpicname() {
		return spicname;
	}

	public void setSpicname(String spicname) {
		this.spicname = spicname;
	}
}
