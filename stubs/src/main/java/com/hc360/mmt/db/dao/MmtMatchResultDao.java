/* Stand-in for the maker's DAO base class on the match-result database (matchresultdb); see MmtBaseDao. */
package com.hc360.mmt.db.dao;

public class MmtMatchResultDao extends MmtBaseDao implements MmtDaoManager {

	public MmtMatchResultDao() {
		super("matchresultdb");
	}
}
