/* Stand-in for the maker's persistent object CorTableRefuse (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 公司信息退回原因，表 COR_TABLE_REFUSE
 */
@Entity
@Table(name = "COR_TABLE_REFUSE")
public class CorTableRefuse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorTableRefuse", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_table_refuse_seq"))
	@GeneratedValue(generator = "corpdb.CorTableRefuse")
	private Long id;
	private String fieldid;
	private long providerid;
	private String refusecase;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public String getRefusecase() {
		return refusecase;
	}

	public void setRefusecase(String refusecase) {
		this.refusecase = refusecase;
	}
}
