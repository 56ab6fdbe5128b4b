/* Stand-in for the maker's persistent object Icon (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 图标，表 ICON
 */
@Entity
@Table(name = "ICON")
public class Icon implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.Icon", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "icon_seq"))
	@GeneratedValue(generator = "corpdb.Icon")
	private long id;
	private String picname;
	private String thumbpicname;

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

	public String getThumbpicname() {
		return thumbpicname;
	}

	public void setThumbpicname(String thumbpicname) {
		this.thumbpicname = thumbpicname;
	}
}
