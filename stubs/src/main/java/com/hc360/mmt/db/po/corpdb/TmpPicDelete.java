/* Stand-in for the maker's persistent object TmpPicDelete (database corpdb) */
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
 * 待删除的临时图片，表 TMP_PIC_DELETE
 */
@Entity
@Table(name = "TMP_PIC_DELETE")
public class TmpPicDelete implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.TmpPicDelete", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "tmp_pic_delete_seq"))
	@GeneratedValue(generator = "corpdb.TmpPicDelete")
	private long picid;
	private String filename;
	private Timestamp operdate;
	private String operstate;
	private String type;

	public long getPicid() {
		return picid;
	}

	public void setPicid(long picid) {
		this.picid = picid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOperstate() {
		return operstate;
	}

	public void setOperstate(String operstate) {
		this.operstate = operstate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
