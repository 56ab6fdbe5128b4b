/* Stand-in for the maker's DAO base class on the product database (proddb); see MmtBaseDao. */
package com.hc360.mmt.db.dao;

public class MmtProdDao extends MmtBaseDao implements MmtDaoManager {

	public MmtProdDao() {
		super("proddb");
	}
}
