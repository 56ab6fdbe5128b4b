/* Stand-in for the maker's persistent object BusinChance (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商机，表 BUSIN_CHANCE
 */
@Entity
@Table(name = "BUSIN_CHANCE")
public class BusinChance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.BusinChance", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_chance_seq"))
	@GeneratedValue(generator = "proddb.BusinChance")
	@Column(name = "bc_id")
	private long id;
	private String operstate;
	private String picpath;
	private Long providerid;
	private String searchstate;
	private String states;
	private String ypic;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getSearchstate() {
		return searchstate;
	}

	public void setSearchstate(String searchstate) {
		this.searchstate = searchstate;
	}

	public String getYpic() {
		return ypic;
	}

	public void setYpic(String ypic) {
		this.ypic = ypic;
	}
}
