/*
 * Reads BusinMultimediaCopy rows with a given operstate one page at a time, as described by the
 * caller's PageBean.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.BusinMultimediaCopyDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtCorpDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 供应图片复制记录的DAO实现.
 */
public class BusinMultimediaCopyDaoImpl extends MmtCorpDao implements
		BusinMultimediaCopyDao {
	/**
	 * The fixed order by id, then defaultflag, keeps successive pages from overlapping while the
	 * set of matching rows stays the same.
	 */
	public Page getCopyBusin(PageBean pageBean, String operstate)
			throws MmtException {
		
		StringBuilder queryString = new StringBuilder("from BusinMultimediaCopy bc where bc.operstate =:operstate order by bc.id asc, bc.defaultflag asc");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("operstate", operstate);
		return getPageQuery(queryString.toString(), params, pageBean);
	}
}
