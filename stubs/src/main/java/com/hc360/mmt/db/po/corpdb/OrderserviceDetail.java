/* Stand-in for the maker's persistent object OrderserviceDetail (database corpdb) */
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
 * 会员服务订单明细，表 ORDERSERVICE_DETAIL
 */
@Entity
@Table(name = "ORDERSERVICE_DETAIL")
public class OrderserviceDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.OrderserviceDetail", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "orderservice_detail_seq"))
	@GeneratedValue(generator = "corpdb.OrderserviceDetail")
	private Long id;
	private Timestamp begindate;
	private Timestamp enddate;
	private String freeze;
	private long providerid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Timestamp getBegindate() {
		return begindate;
	}

	public void setBegindate(Timestamp begindate) {
		this.begindate = begindate;
	}

	public Timestamp getEnddate() {
		return enddate;
	}

	public void setEnddate(Timestamp enddate) {
		this.enddate = enddate;
	}

	public String getFreeze() {
		return freeze;
	}

	public void setFreeze(String freeze) {
		this.freeze = freeze;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}
}
