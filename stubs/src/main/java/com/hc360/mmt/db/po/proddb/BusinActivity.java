/* Stand-in for the maker's persistent object BusinActivity (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商机活动，表 BUSIN_ACTIVITY
 */
@Entity
@Table(name = "BUSIN_ACTIVITY")
public class BusinActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.BusinActivity", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_activity_seq"))
	@GeneratedValue(generator = "proddb.BusinActivity")
	private Long id;
	private String acticonfilename;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getActiconfilename() {
		return acticonfilename;
	}

	public void setActiconfilename(String acticonfilename) {
		this.acticonfilename = acticonfilename;
	}
}
