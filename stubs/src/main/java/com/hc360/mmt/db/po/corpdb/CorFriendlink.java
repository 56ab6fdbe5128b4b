/* Stand-in for the maker's persistent object CorFriendlink (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 友情链接，表 COR_FRIENDLINK
 */
@Entity
@Table(name = "COR_FRIENDLINK")
public class CorFriendlink implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorFriendlink", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_friendlink_seq"))
	@GeneratedValue(generator = "corpdb.CorFriendlink")
	private long id;
	private String picpath;
	private String ypic;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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
