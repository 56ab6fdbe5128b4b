/* Stand-in for the maker's persistent object ProMultimediaCopy (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 产品图片复制任务，表 PRO_MULTIMEDIA_COPY
 */
@Entity
@Table(name = "PRO_MULTIMEDIA_COPY")
public class ProMultimediaCopy implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ProMultimediaCopy", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "pro_multimedia_copy_seq"))
	@GeneratedValue(generator = "corpdb.ProMultimediaCopy")
	private Long id;
	private Timestamp operdate;
	private String operstate;
	private String srcfilename;
	private String tofilename;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Timestamp getOperdate() {
		return operdate;
	}

	public void setOperdate(Timestamp operdate) {
		this.operdate = operdate;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public String getSrcfilename() {
		return srcfilename;
	}

	public void setSrcfilename(String srcfilename) {
		this.srcfilename = srcfilename;
	}

	public String getTofilename() {
		return tofilename;
	}

	public void setTofilename(String tofilename) {
		this.tofilename = tofilename;
	}
}
