/* Stand-in for the maker's persistent object AliBusinChanceBuyPic (database matchresultdb) */
package com.hc360.mmt.db.po.matchresultdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 抓取的采购商机图片，表 ALI_BUSIN_CHANCE_BUY_PIC
 */
@Entity
@Table(name = "ALI_BUSIN_CHANCE_BUY_PIC")
public class AliBusinChanceBuyPic implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "matchresultdb.AliBusinChanceBuyPic", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "ali_busin_chance_buy_pic_seq"))
	@GeneratedValue(generator = "matchresultdb.AliBusinChanceBuyPic")
	private long id;
	private long bcid;
	private String picpath;
	private String picsourceurl;
	private String sourceurl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBcid() {
		return bcid;
	}

	public void setBcid(long bcid) {
		this.bcid = bcid;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getPicsourceurl() {
		return picsourceurl;
	}

	public void setPicsourceurl(String picsourceurl) {
		this.picsourceurl = picsourceurl;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}
}
