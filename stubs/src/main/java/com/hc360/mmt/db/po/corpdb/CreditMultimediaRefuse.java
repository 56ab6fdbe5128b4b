/* Stand-in for the maker's persistent object CreditMultimediaRefuse (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 证书退回原因，表 CREDIT_MULTIMEDIA_REFUSE
 */
@Entity
@Table(name = "CREDIT_MULTIMEDIA_REFUSE")
public class CreditMultimediaRefuse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CreditMultimediaRefuse", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "credit_multimedia_refuse_seq"))
	@GeneratedValue(generator = "corpdb.CreditMultimediaRefuse")
	private Long id;
	private long cremid;
	private String fieldid;
	private String refusecase;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getCremid() {
		return cremid;
	}

	public void setCremid(long cremid) {
		this.cremid = cremid;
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
