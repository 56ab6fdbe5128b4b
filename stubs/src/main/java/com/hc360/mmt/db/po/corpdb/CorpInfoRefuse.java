/* Stand-in for the maker's persistent object CorpInfoRefuse (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 公司资讯退回原因，表 CORP_INFO_REFUSE
 */
@Entity
@Table(name = "CORP_INFO_REFUSE")
public class CorpInfoRefuse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorpInfoRefuse", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "corp_info_refuse_seq"))
	@GeneratedValue(generator = "corpdb.CorpInfoRefuse")
	private Long id;
	private long ciid;
	private String fieldid;
	private String refusecase;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getCiid() {
		return ciid;
	}

	public void setCiid(long ciid) {
		this.ciid = ciid;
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
