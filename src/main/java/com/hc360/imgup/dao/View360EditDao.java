/*
 * Marker interface; every method it offers is inherited from MmtDaoManager.
 */
package com.hc360.imgup.dao;

import com.hc360.mmt.db.dao.MmtDaoManager;

public interface View360EditDao extends MmtDaoManager {

}
