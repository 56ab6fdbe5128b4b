package com.hc360.imgup.dao.impl;

import com.hc360.imgup.dao.View360EditDao;
import com.hc360.mmt.db.dao.MmtCorpDao;

/**
 * 全屏图修改DAO: View360EditManagerImpl only finds and updates CorView360 rows, so the inherited
 * corp database members are all it needs.
 */
public class View360EditDaoImpl extends MmtCorpDao implements
		View360EditDao {

}
