/*
 * Declares property-list and company-row lookups; unlike most interfaces here, it does not extend
 * MmtDaoManager.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.util.List;

public interface CommonDAO {
	public List getCommonProperty(String propertyName) throws MmtException;
	public OnCorTable getOnCorTableByProviderId(long provierId) throws MmtException;
}
