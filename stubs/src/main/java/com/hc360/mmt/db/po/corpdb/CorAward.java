/* Stand-in for the maker's persistent object CorAward (database corpdb) */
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
 * 会员获奖记录，表 COR_AWARD
 */
@Entity
@Table(name = "COR_AWARD")
public class CorAward implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorAward", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_award_seq"))
	@GeneratedValue(generator = "corpdb.CorAward")
	private Long id;
	private String awardmonth;
	private long awardsort;
	private String awardtype;
	private String awardyear;
	private Timestamp enddate;
	private String filename;
	private long providerid;
	private Timestamp startdate;
	private String username;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAwardmonth() {
		return awardmonth;
	}

	public void setAwardmonth(String awardmonth) {
		this.awardmonth = awardmonth;
	}

	public long getAwardsort() {
		return awardsort;
	}

	public void setAwardsort(long awardsort) {
		this.awardsort = awardsort;
	}

	public String getAwardtype() {
		return awardtype;
	}

	public void setAwardtype(String awardtype) {
		this.awardtype = awardtype;
	}

	public String getAwardyear() {
		return awardyear;
	}

	public void setAwardyear(String awardyear) {
		this.awardyear = awardyear;
	}

	public Timestamp getEnddate() {
		return enddate;
	}

	public void setEnddate(Timestamp enddate) {
		this.enddate = enddate;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public Timestamp getStartdate() {
		return startdate;
	}

	public void setStartdate(Timestamp startdate) {
		this.startdate = startdate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
