/* Stand-in for the maker's persistent object ProductTable (database corpdb) */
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
 * 产品表，表 PRODUCT_TABLE
 */
@Entity
@Table(name = "PRODUCT_TABLE")
public class ProductTable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ProductTable", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "product_table_seq"))
	@GeneratedValue(generator = "corpdb.ProductTable")
	@Column(name = "productid")
	private Long id;
	private String operstate;
	private String picpath;
	private String searchstate;
	private String ypic;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getYpic() {
		return ypic;
	}

	public void setYpic(String ypic) {
		this.ypic = ypic;
	}
}
