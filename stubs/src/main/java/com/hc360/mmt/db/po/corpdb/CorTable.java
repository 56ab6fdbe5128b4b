/* Stand-in for the maker's persistent object CorTable (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 公司表，id 为会员 providerid，表 COR_TABLE
 */
@Entity
@Table(name = "COR_TABLE")
public class CorTable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorTable", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_table_seq"))
	@GeneratedValue(generator = "corpdb.CorTable")
	@Column(name = "providerid")
	private Long id;
	private String operstate;
	private String searchstate;
	private long trustvalue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public String getSearchstate() {
		return searchstate;
	}

	public void setSearchstate(String searchstate) {
		this.searchstate = searchstate;
	}

	public long getTrustvalue() {
		return trustvalue;
	}

	public void setTrustvalue(long trustvalue) {
		this.trustvalue = trustvalue;
	}
}
