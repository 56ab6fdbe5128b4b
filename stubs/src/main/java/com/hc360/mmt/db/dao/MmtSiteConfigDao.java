/* Stand-in for the maker's DAO base class on the site-configuration database (siteconfigdb); see MmtBaseDao. */
package com.hc360.mmt.db.dao;

public class MmtSiteConfigDao extends MmtBaseDao implements MmtDaoManager {

	public MmtSiteConfigDao() {
		super("siteconfigdb");
	}
}
