/*
 * Product catalog DAO on UploadBase4CorpDao. Its four upload methods return null, and findOrgId
 * looks up catalog media by orgid.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.ProductCatalogDao;
import com.hc360.mmt.db.po.corpdb.ProductCatalogMultimedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCatalogDaoImpl  extends UploadBase4CorpDao implements ProductCatalogDao {

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		return null;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}
	
	/**
	 * Returns the first ProductCatalogMultimedia whose orgid matches, or null when the query gives
	 * null or no rows. Any further matches are ignored.
	 */
	public ProductCatalogMultimedia findOrgId(long id) throws MmtException {
		List<ProductCatalogMultimedia> lst;		
		String sql = "from ProductCatalogMultimedia m where m.orgid=:orgid";		 
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("orgid", id);
		lst = this.query(sql, params);
		return (lst != null && lst.size() > 0 ? lst.get(0) : null);
	}
}
