/* Stand-in for the maker's persistent object PowerRecommend (database siteconfigdb) */
package com.hc360.mmt.db.po.siteconfigdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 强力推荐，表 POWER_RECOMMEND
 */
@Entity
@Table(name = "POWER_RECOMMEND")
public class PowerRecommend implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.PowerRecommend", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "power_recommend_seq"))
	@GeneratedValue(generator = "siteconfigdb.PowerRecommend")
	private long id;
	private String breviarypicpath;
	private String picpath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBreviarypicpath() {
		return breviarypicpath;
	}

	public void setBreviarypicpath(String breviarypicpath) {
		this.breviarypicpath = breviarypicpath;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
}
