/* Stand-in for the maker's persistent object ZlBusinChance (database proddb) */
package com.hc360.mmt.db.po.proddb;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 导入商机，表 ZL_BUSIN_CHANCE
 */
@Entity
@Table(name = "ZL_BUSIN_CHANCE")
public class ZlBusinChance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "proddb.ZlBusinChance", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "zl_busin_chance_seq"))
	@GeneratedValue(generator = "proddb.ZlBusinChance")
	@Column(name = "bc_id")
	private long id;
	private String clflag;
	@Column(name = "new_bc_id")
	private long newbcid;
	@Column(name = "new_providerid")
	private long newproviderid;
	private String pic1;
	private String sourceflag;
	private String yzflag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getClflag() {
		return clflag;
	}

	public void setClflag(String clflag) {
		this.clflag = clflag;
	}

	public long getNewbcid() {
		return newbcid;
	}

	public void setNewbcid(long newbcid) {
		this.newbcid = newbcid;
	}

	public long getNewproviderid() {
		return newproviderid;
	}

	public void setNewproviderid(long newproviderid) {
		this.newproviderid = newproviderid;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getSourceflag() {
		return sourceflag;
	}

	public void setSourceflag(String sourceflag) {
		this.sourceflag = sourceflag;
	}
}
