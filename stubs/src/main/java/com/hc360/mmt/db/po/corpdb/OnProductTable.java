/* Stand-in for the maker's persistent object OnProductTable (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 在线产品表，表 ON_PRODUCT_TABLE
 */
@Entity
@Table(name = "ON_PRODUCT_TABLE")
public class OnProductTable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.OnProductTable", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "on_product_table_seq"))
	@GeneratedValue(generator = "corpdb.OnProductTable")
	@Column(name = "productid")
	private Long id;
	private String yview360;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getYview360() {
		return yview360;
	}

	public void setYview360(String yview360) {
		this.yview360 = yview360;
	}
}
