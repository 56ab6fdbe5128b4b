/* Stand-in for the maker's DAO base class on the corp (company) database (corpdb); see MmtBaseDao. */
package com.hc360.mmt.db.dao;

public class MmtCorpDao extends MmtBaseDao implements MmtDaoManager {

	public MmtCorpDao() {
		super("corpdb");
	}
}
