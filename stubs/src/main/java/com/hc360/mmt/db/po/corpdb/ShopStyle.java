/* Stand-in for the maker's persistent object ShopStyle (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商铺模板，表 SHOP_STYLE
 */
@Entity
@Table(name = "SHOP_STYLE")
public class ShopStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.ShopStyle", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "shop_style_seq"))
	@GeneratedValue(generator = "corpdb.ShopStyle")
	private long id;
	private String advancename;
	private long allowlevel;
	private String bwpicname;
	private String colorpicname;
	private String cssname;
	private String isadvance;
	private long tamplatesort;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAdvancename() {
		return advancename;
	}

	public void setAdvancename(String advancename) {
		this.advancename = advancename;
	}

	public long getAllowlevel() {
		return allowlevel;
	}

	public void setAllowlevel(long allowlevel) {
		this.allowlevel = allowlevel;
	}

	public String getBwpicname() {
		return bwpicname;
	}

	public void setBwpicname(String bwpicname) {
		this.bwpicname = bwpicname;
	}

	public String getColorpicname() {
		return colorpicname;
	}

	public void setColorpicname(String colorpicname) {
		this.colorpicname = colorpicname;
	}

	public String getCssname() {
		return cssname;
	}

	public void setCssname(String cssname) {
		this.cssname = cssname;
	}

	public String getIsadvance() {
		return isadvance;
	}

	public void setIsadvance(String isadvance) {
		this.isadvance = isadvance;
	}

	public long getTamplatesort() {
		return tamplatesort;
	}

	public void setTamplatesort(long tamplatesort) {
		this.tamplatesort = tamplatesort;
	}
}
