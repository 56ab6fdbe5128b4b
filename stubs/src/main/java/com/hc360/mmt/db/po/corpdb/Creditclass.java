/* Stand-in for the maker's persistent object Creditclass (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 证书分类，表 CREDITCLASS
 */
@Entity
@Table(name = "CREDITCLASS")
public class Creditclass implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.Creditclass", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "creditclass_seq"))
	@GeneratedValue(generator = "corpdb.Creditclass")
	private long id;
	private String creclassname;
	private long parentclassid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreclassname() {
		return creclassname;
	}

	public void setCreclassname(String creclassname) {
		this.creclassname = creclassname;
	}

	public long getParentclassid() {
		return parentclassid;
	}

	public void setParentclassid(long parentclassid) {
		this.parentclassid = parentclassid;
	}
}
