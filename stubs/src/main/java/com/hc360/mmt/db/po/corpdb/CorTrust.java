/* Stand-in for the maker's persistent object CorTrust (database corpdb) */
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
 * 诚信值记录，表 COR_TRUST
 */
@Entity
@Table(name = "COR_TRUST")
public class CorTrust implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorTrust", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_trust_seq"))
	@GeneratedValue(generator = "corpdb.CorTrust")
	private Long id;
	private long providerid;
	private Timestamp pubdate;
	private long truleid;
	private long trustvalue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public Timestamp getPubdate() {
		return pubdate;
	}

	public void setPubdate(Timestamp pubdate) {
		this.pubdate = pubdate;
	}

	public long getTruleid() {
		return truleid;
	}

	public void setTruleid(long truleid) {
		this.truleid = truleid;
	}

	public long getTrustvalue() {
		return trustvalue;
	}

	public void setTrustvalue(long trustvalue) {
		this.trustvalue = trustvalue;
	}
}
