/* Stand-in for the maker's persistent object AliBusinChanceBuy (database matchresultdb) */
package com.hc360.mmt.db.po.matchresultdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 抓取的采购商机，表 ALI_BUSIN_CHANCE_BUY
 */
@Entity
@Table(name = "ALI_BUSIN_CHANCE_BUY")
public class AliBusinChanceBuy implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "matchresultdb.AliBusinChanceBuy", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "ali_busin_chance_buy_seq"))
	@GeneratedValue(generator = "matchresultdb.AliBusinChanceBuy")
	private long id;
	private String sourceurl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}
}
