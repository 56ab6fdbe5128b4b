/* Stand-in for the maker's company info bean returned by CommonCorDao.pushOnCorInfoBak. */
package com.hc360.mmt.common.bean;

import com.hc360.mmt.db.po.corpdb.CorTable;

public class CorInfoBean {

	private CorTable corTable;

	public CorInfoBean(CorTable corTable) {
		this.corTable = corTable;
	}

	public CorTable getCorTable() {
		return corTable;
	}
}
