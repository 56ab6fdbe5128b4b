/*
 * Reads ProMultimediaCopy rows one page at a time, filtered by operstate, with paging supplied by
 * MmtCorpDao.getPageQuery.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.ProMultimediaCopyDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtCorpDao;

import java.util.HashMap;
import java.util.Map;

public class ProMultimediaCopyDaoImpl extends MmtCorpDao implements
		ProMultimediaCopyDao {

	public Page getCopyPro(PageBean pageBean, String operstate)
			throws MmtException {
		// Ordering by id ascending keeps each page's contents in a fixed order from one call to
		// the next.
		String queryString = "from ProMultimediaCopy pc where pc.operstate =:operstate" +
				" order by pc.id asc";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("operstate", operstate);
		return getPageQuery(queryString, params, pageBean);
	}

}
