/* Stand-in for the maker's cached hot-product entry (memcached object). */
package com.hc360.mmt.memcached.mo.hotproduct;

import java.io.Serializable;

public class HotProductBusinMO implements Serializable {

	private long bcid;
	private String pic;

	public long getBcid() {
		return bcid;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
