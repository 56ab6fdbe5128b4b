/* Stand-in for the maker's persistent object ProductTableRefuse (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 产品退回原因，表 PRODUCT_TABLE_REFUSE
 */
@Entity
@Table(name = "PRODUCT_TABLE_REFUSE")
public class ProductTableRefuse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ProductTableRefuse", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "product_table_refuse_seq"))
	@GeneratedValue(generator = "corpdb.ProductTableRefuse")
	private Long id;
	private String fieldid;
	private long productid;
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

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public String getRefusecase() {
		return refusecase;
	}

	public void setRefusecase(String refusecase) {
		this.refusecase = refusecase;
	}
}
