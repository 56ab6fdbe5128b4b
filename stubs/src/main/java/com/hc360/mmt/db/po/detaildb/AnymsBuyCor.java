/* Stand-in for the maker's persistent object AnymsBuyCor (database detaildb) */
package com.hc360.mmt.db.po.detaildb;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 匿名采购商，id 为 providerid，表 ANYMS_BUY_COR
 */
@Entity
@Table(name = "ANYMS_BUY_COR")
public class AnymsBuyCor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "detaildb.AnymsBuyCor", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "anyms_buy_cor_seq"))
	@GeneratedValue(generator = "detaildb.AnymsBuyCor")
	@Column(name = "providerid")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
