/* Stand-in for the maker's persistent object CorIdcardAuth (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 个人身份认证（身份证正反面），表 COR_IDCARD_AUTH
 */
@Entity
@Table(name = "COR_IDCARD_AUTH")
public class CorIdcardAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorIdcardAuth", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_idcard_auth_seq"))
	@GeneratedValue(generator = "corpdb.CorIdcardAuth")
	private long id;
	private String downimg;
	private String upimg;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDownimg() {
		return downimg;
	}

	public void setDownimg(String downimg) {
		this.downimg = downimg;
	}

	public String getUpimg() {
		return upimg;
	}

	public void setUpimg(String upimg) {
		this.upimg = upimg;
	}
}
