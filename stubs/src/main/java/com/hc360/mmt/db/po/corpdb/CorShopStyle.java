/* Stand-in for the maker's persistent object CorShopStyle (database corpdb) */
package com.hc360.mmt.db.po.corpdb;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * 商铺风格，id 为会员 providerid，表 COR_SHOP_STYLE
 */
@Entity
@Table(name = "COR_SHOP_STYLE")
public class CorShopStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "corpdb.CorShopStyle", strategy = "com.hc360.mmt.db.po.AssignedOrSequenceGenerator",
			parameters = @Parameter(name = "sequence_name", value = "cor_shop_style_seq"))
	@GeneratedValue(generator = "corpdb.CorShopStyle")
	@Column(name = "providerid")
	private long id;
	private String corbanner;
	private String corlogo;
	private String corshowpic;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCorbanner() {
		return corbanner;
	}

	public void setCorbanner(String corbanner) {
		this.corbanner = corbanner;
	}

	public String getCorlogo() {
		return corlogo;
	}

	public void setCorlogo(String corlogo) {
		this.corlogo = corlogo;
	}

	public String getCorshowpic() {
		return corshowpic;
	}

	public void setCorshowpic(String corshowpic) {
		this.corshowpic = corshowpic;
	}
}
