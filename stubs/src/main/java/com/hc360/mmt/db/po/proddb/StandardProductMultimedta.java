/* Stand-in for the maker's persistent object StandardProductMultimedta (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 标准产品图片，表 STANDARD_PRODUCT_MULTIMEDTA
 */
@Entity
@Table(name = "STANDARD_PRODUCT_MULTIMEDTA")
public class StandardProductMultimedta implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.StandardProductMultimedta", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "standard_product_multimedta_seq"))
	@GeneratedValue(generator = "proddb.StandardProductMultimedta")
	private Long id;
	private String filename;
	private String filenotes;
	private long spid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilenotes() {
		return filenotes;
	}

	public void setFilenotes(String filenotes) {
		this.filenotes = filenotes;
	}

	public long getSpid() {
		return spid;
	}

	public void setSpid(long spid) {
		this.spid = spid;
	}
}
