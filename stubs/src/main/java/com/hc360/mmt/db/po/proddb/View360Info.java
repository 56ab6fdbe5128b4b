/* Stand-in for the maker's persistent object View360Info (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 信息与 360 视角的关联，表 VIEW360_INFO
 */
@Entity
@Table(name = "VIEW360_INFO")
public class View360Info implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.View360Info", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "view360_info_seq"))
	@GeneratedValue(generator = "proddb.View360Info")
	private Long id;
	private long infoid;
	private String infotype;
	private Timestamp pubdate;
	private long viewid;
	private String whoinput;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getInfoid() {
		return infoid;
	}

	public void setInfoid(long infoid) {
		this.infoid = infoid;
	}

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public Timestamp getPubdate() {
		return pubdate;
	}

	public void setPubdate(Timestamp pubdate) {
		this.pubdate = pubdate;
	}

	public long getViewid() {
		return viewid;
	}

	public void setViewid(long viewid) {
		this.viewid = viewid;
	}

	public String getWhoinput() {
		return whoinput;
	}

	public void setWhoinput(String whoinput) {
		this.whoinput = whoinput;
	}
}
