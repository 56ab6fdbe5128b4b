/* Stand-in for the maker's persistent object BusinSeries (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商机系列，表 BUSIN_SERIES
 */
@Entity
@Table(name = "BUSIN_SERIES")
public class BusinSeries implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.BusinSeries", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "busin_series_seq"))
	@GeneratedValue(generator = "proddb.BusinSeries")
	private Long id;
	private String seriespic;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSeriespic() {
		return seriespic;
	}

	public void setSeriespic(String seriespic) {
		this.seriespic = seriespic;
	}
}
