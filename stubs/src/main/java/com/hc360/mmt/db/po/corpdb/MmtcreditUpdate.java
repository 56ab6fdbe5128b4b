/* Stand-in for the maker's persistent object MmtcreditUpdate (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 买卖通证书待生成记录，表 MMTCREDIT_UPDATE
 */
@Entity
@Table(name = "MMTCREDIT_UPDATE")
public class MmtcreditUpdate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.MmtcreditUpdate", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "mmtcredit_update_seq"))
	@GeneratedValue(generator = "corpdb.MmtcreditUpdate")
	private Long id;
	private Long memntypeid;
	private Long providerid;
	private String states;
	private Timestamp updatedate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public Timestamp getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(Timestamp updatedate) {
		this.updatedate = updatedate;
	}
}
