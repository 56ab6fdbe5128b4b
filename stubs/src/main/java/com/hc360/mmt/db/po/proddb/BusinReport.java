/* Stand-in for the maker's persistent object BusinReport (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商机举报，表 BUSIN_REPORT
 */
@Entity
@Table(name = "BUSIN_REPORT")
public class BusinReport implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.BusinReport", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_report_seq"))
	@GeneratedValue(generator = "proddb.BusinReport")
	private Long id;
	private String attachmentname;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAttachmentname() {
		return attachmentname;
	}

	public void setAttachmentname(String attachmentname) {
		this.attachmentname = attachmentname;
	}
}
