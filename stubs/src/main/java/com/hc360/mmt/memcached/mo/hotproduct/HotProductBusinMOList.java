/* Stand-in for the maker's cached hot-product list of one member (memcached object). */
package com.hc360.mmt.memcached.mo.hotproduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotProductBusinMOList implements Serializable {

	private List hotproductList = new ArrayList();

	public List getHotproductList() {
		return hotproductList;
	}
}
