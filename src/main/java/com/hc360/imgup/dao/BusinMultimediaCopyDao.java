/*
 * Declares one paged query that returns, as a Page, a provider's business records for copying,
 * with paging set by the PageBean.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoManager;

/**
 * 业务复制
 */
public interface BusinMultimediaCopyDao extends MmtDaoManager {
	public Page getCopyBusin(PageBean pageBean,String providerId)throws MmtException;
}
