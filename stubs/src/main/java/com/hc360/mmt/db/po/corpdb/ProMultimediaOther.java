/* Stand-in for the maker's persistent object ProMultimediaOther (database corpdb) */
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
 * 会员相册设置与容量，主键为 providerid，表 PRO_MULTIMEDIA_OTHER
 */
@Entity
@Table(name = "PRO_MULTIMEDIA_OTHER")
public class ProMultimediaOther implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ProMultimediaOther", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "pro_multimedia_other_seq"))
	@GeneratedValue(generator = "corpdb.ProMultimediaOther")
	private long providerid;
	private String isAddComp;
	private String isAddUrl;
	private long totalSize;
	private Timestamp updateTime;
	private String warterLocal;

	public long getProviderid() {
		return providerid;
	}

	public void setProviderid(long providerid) {
		this.providerid = providerid;
	}

	public String getIsAddComp() {
		return isAddComp;
	}

	public void setIsAddComp(String isAddComp) {
		this.isAddComp = isAddComp;
	}

	public String getIsAddUrl() {
		return isAddUrl;
	}

	public void setIsAddUrl(String isAddUrl) {
		this.isAddUrl = isAddUrl;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public String getWarterLocal() {
		return warterLocal;
	}

	public void setWarterLocal(String warterLocal) {
		this.warterLocal = warterLocal;
	}
}
