/* Stand-in for the maker's persistent object OnLogoCommend (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 在线推荐标志，表 ON_LOGO_COMMEND
 */
@Entity
@Table(name = "ON_LOGO_COMMEND")
public class OnLogoCommend implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.OnLogoCommend", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "on_logo_commend_seq"))
	@GeneratedValue(generator = "corpdb.OnLogoCommend")
	private Long id;
	private String picpath;
	private String ypic;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getYpic() {
		return ypic;
	}

	public void setYpic(String ypic) {
		this.ypic = ypic;
	}
}
