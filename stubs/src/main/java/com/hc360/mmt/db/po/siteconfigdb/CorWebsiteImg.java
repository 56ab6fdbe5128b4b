/* Stand-in for the maker's persistent object CorWebsiteImg (database siteconfigdb) */
package com.hc360.mmt.db.po.siteconfigdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 网站图片，表 COR_WEBSITE_IMG
 */
@Entity
@Table(name = "COR_WEBSITE_IMG")
public class CorWebsiteImg implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "siteconfigdb.CorWebsiteImg", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_website_img_seq"))
	@GeneratedValue(generator = "siteconfigdb.CorWebsiteImg")
	private long id;
	private String breviarypicpath;
	private String picpath;
	private String storethumbpicpath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBreviarypicpath() {
		return breviarypicpath;
	}

	public void setBreviarypicpath(String breviarypicpath) {
		this.breviarypicpath = breviarypicpath;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getStorethumbpicpath() {
		return storethumbpicpath;
	}

	public void setStorethumbpicpath(String storethumbpicpath) {
		this.storethumbpicpath = storethumbpicpath;
	}
}
