/* Stand-in for the maker's persistent object Award (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 奖项表，表 AWARD
 */
@Entity
@Table(name = "AWARD")
public class Award implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.Award", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "award_seq"))
	@GeneratedValue(generator = "corpdb.Award")
	private Long id;
	private String footerpicpath;
	private String headerspicpath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFooterpicpath() {
		return footerpicpath;
	}

	public void setFooterpicpath(String footerpicpath) {
		this.footerpicpath = footerpicpath;
	}

	public String getHeaderspicpath() {
		return headerspicpath;
	}

	public void setHeaderspicpath(String headerspicpath) {
		this.headerspicpath = headerspicpath;
	}
}
