/* Stand-in for the maker's persistent object BusinChanceRefuse (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商机退回原因，表 BUSIN_CHANCE_REFUSE
 */
@Entity
@Table(name = "BUSIN_CHANCE_REFUSE")
public class BusinChanceRefuse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.BusinChanceRefuse", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_chance_refuse_seq"))
	@GeneratedValue(generator = "proddb.BusinChanceRefuse")
	private Long id;
	private long bcid;
	private String fieldid;
	private String refusecase;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getBcid() {
		return bcid;
	}

	public void setBcid(long bcid) {
		this.bcid = bcid;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getRefusecase() {
		return refusecase;
	}

	public void setRefusecase(String refusecase) {
		this.refusecase = refusecase;
	}
}
