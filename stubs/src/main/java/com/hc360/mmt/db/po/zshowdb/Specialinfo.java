/* Stand-in for the maker's persistent object Specialinfo (database zshowdb) */
package com.hc360.mmt.db.po.zshowdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 专题信息，表 SPECIALINFO
 */
@Entity
@Table(name = "SPECIALINFO")
public class Specialinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "zshowdb.Specialinfo", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "specialinfo_seq"))
	@GeneratedValue(generator = "zshowdb.Specialinfo")
	private long id;
	private String picname;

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
}
