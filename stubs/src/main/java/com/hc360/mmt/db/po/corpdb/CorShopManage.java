/* Stand-in for the maker's persistent object CorShopManage (database corpdb) */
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
 * 商铺管理记录，表 COR_SHOP_MANAGE
 */
@Entity
@Table(name = "COR_SHOP_MANAGE")
public class CorShopManage implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorShopManage", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_shop_manage_seq"))
	@GeneratedValue(generator = "corpdb.CorShopManage")
	private long id;
	private long linkid;
	private int managetype;
	private int minitype;
	private Timestamp modifydate;
	private Timestamp pubdate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLinkid() {
		return linkid;
	}

	public void setLinkid(long linkid) {
		this.linkid = linkid;
	}

	public int getManagetype() {
		return managetype;
	}

	public void setManagetype(int managetype) {
		this.managetype = managetype;
	}

	public int getMinitype() {
		return minitype;
	}

	public void setMinitype(int minitype) {
		this.minitype = minitype;
	}

	public Timestamp getModifydate() {
		return modifydate;
	}

	public void setModifydate(Timestamp modifydate) {
		this.modifydate = modifydate;
	}

	public Timestamp getPubdate() {
		return pubdate;
	}

	public void setPubdate(Timestamp pubdate) {
		this.pubdate = pubdate;
	}
}
