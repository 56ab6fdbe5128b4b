/* Stand-in for the maker's persistent object BusinChanceCheck (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商机审核同步记录，表 BUSIN_CHANCE_CHECK
 */
@Entity
@Table(name = "BUSIN_CHANCE_CHECK")
public class BusinChanceCheck implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.BusinChanceCheck", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_chance_check_seq"))
	@GeneratedValue(generator = "proddb.BusinChanceCheck")
	private long id;
	private long bcid;
	private String checkman;
	private String state;
	private Timestamp syncdate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBcid() {
		return bcid;
	}

	public void setBcid(long bcid) {
		this.bcid = bcid;
	}

	public String getCheckman() {
		return checkman;
	}

	public void setCheckman(String checkman) {
		this.checkman = checkman;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
