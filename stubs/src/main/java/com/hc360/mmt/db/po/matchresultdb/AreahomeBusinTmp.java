/* Stand-in for the maker's persistent object AreahomeBusinTmp (database matchresultdb) */
package com.hc360.mmt.db.po.matchresultdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 区域首页商机，表 AREAHOME_BUSIN_TMP
 */
@Entity
@Table(name = "AREAHOME_BUSIN_TMP")
public class AreahomeBusinTmp implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "matchresultdb.AreahomeBusinTmp", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "areahome_busin_tmp_seq"))
	@GeneratedValue(generator = "matchresultdb.AreahomeBusinTmp")
	private long id;
	private String filename;
	private String flag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
