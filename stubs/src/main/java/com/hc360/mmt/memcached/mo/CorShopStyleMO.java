/* Stand-in for the maker's cached shop style of one company (memcached object). */
package com.hc360.mmt.memcached.mo;

import com.hc360.mmt.db.po.corpdb.CorShopStyle;

import java.io.Serializable;

public class CorShopStyleMO implements Serializable {

	private CorShopStyle corShopStyle;

	public CorShopStyleMO(CorShopStyle corShopStyle) {
		this.corShopStyle = corShopStyle;
	}
}
