/*
 * Reads business card multimedia rows: a status-filtered batch in ascending ID order, or a single
 * row with status 0 for a provider.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.BusinCardDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.BusinesscardMultimedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinCardDaoImpl extends MmtCorpDao implements BusinCardDao{


	/**
	 * <p>
	 * 一次更新数据数量
	 * 
	 */
	private static final  int BATCH_UPDATE_COUNT = 50;
	/**
	 * Returns the first page of size count, lowest IDs first; for example, count 20 gives the 20
	 * lowest IDs with the given status. A null page yields null.
	 */
	@SuppressWarnings("unchecked")
	public List<BusinesscardMultimedia> getBuildBusinCardList(int status,int count)
			throws MmtException {
		String queryString = "from BusinesscardMultimedia bc where bc.status =:status order by bc.id asc";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("status", Long.valueOf(status));
		PageBean pageBean = new PageBean(1, count);
		Page result = getPageQuery(queryString, params, pageBean);
		if (result != null) {
			return result.getLstResult();
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	public BusinesscardMultimedia findBusinCardByProviderid(String providerid) throws MmtException {
		// The provider ID string is parsed with Long.valueOf and matched against bc.id, so a
		// non-numeric string throws NumberFormatException before any query runs.
		String querystring = "from BusinesscardMultimedia bc where bc.id=:providerid and bc.status=:status";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("providerid", Long.valueOf(providerid));
		params.put("status", Long.valueOf(0));
		List<BusinesscardMultimedia> list =query(querystring, params);
 		// Only the first match is returned; no match gives null.
 		if(list!=null && list.size()>0){
 			BusinesscardMultimedia bsmt = list.get(0);
 			return bsmt;
 		}
 		return null;
	}
}
