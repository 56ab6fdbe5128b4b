/* Stand-in for the maker's persistent object ZlProductTable (database corpdb) */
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
 * 导入产品，表 ZL_PRODUCT_TABLE
 */
@Entity
@Table(name = "ZL_PRODUCT_TABLE")
public class ZlProductTable implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ZlProductTable", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "zl_product_table_seq"))
	@GeneratedValue(generator = "corpdb.ZlProductTable")
	@Column(name = "productid")
	private long id;
	private String clflag;
	@Column(name = "new_productid")
	private long newproductid;
	@Column(name = "new_providerid")
	private long newproviderid;
	private String pic1;
	private String sourceflag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getClflag() {
		return clflag;
	}

	public void setClflag(String clflag) {
		this.clflag = clflag;
	}

	public long getNewproductid() {
		return newproductid;
	}

	public void setNewproductid(long newproductid) {
		this.newproductid = newproductid;
	}

	public long getNewproviderid() {
		return newproviderid;
	}

	public void setNewproviderid(long newproviderid) {
		this.newproviderid = newproviderid;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getSourceflag() {
		return sourceflag;
	}

	public void setSourceflag(String sourceflag) {
		this.sourceflag = sourceflag;
	}
}
