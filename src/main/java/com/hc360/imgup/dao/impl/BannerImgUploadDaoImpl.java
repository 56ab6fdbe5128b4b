/*
 * Reads temporary search-engine keyword rows of type 1 for an upload session, either one row by
 * its keyword index or all rows for an order ID. The copy, lookup, preprocessing and refuse-case
 * methods all return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadSeadDao;
import com.hc360.mmt.db.po.corpdb.SearchenginetmpKeyword;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerImgUploadDaoImpl extends UploadBase4CorpDao implements UploadSeadDao {
	
	/**
	 * Both queries filter on the entity's sessoinid property and on type 1; the methods below bind
	 * the named parameters sessionid, index and orderid.
	 */
	private static final String SQL_TMPFILE_BY_IDX = "from SearchenginetmpKeyword a where a.sessoinid = :sessionid and a.type = 1 and a.keywordindex = :index";
	private static final String SQL_SEARCHENGING_TEMP_BY_ORDID = "from SearchenginetmpKeyword a where a.sessoinid = :sessionid and a.type = 1 and a.orderid = :orderid";
	
	/**
	 * uniqueQuery expects at most one row per session and index. The result is cast to
	 * SearchenginetmpKeyword and returned as Serializable.
	 */
	public Serializable getTmpRecordByIdx(long sessionId, long idx) throws MmtException {
		Map params = new HashMap();
		params.put("sessionid", sessionId);
		params.put("index", idx);
		return (SearchenginetmpKeyword) this.uniqueQuery(SQL_TMPFILE_BY_IDX, params);
	}

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		return null;
	}

	@Override
	public List preProccess(long providerId, long SessionId)
			throws MmtException {
		return null;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	/**
	 * The session and order IDs are boxed to Long before they are bound.
	 */
	@Override
	public List<SearchenginetmpKeyword> getSearchenginetmpKeywordBySessonOrdid(
			long sessionId, long ordid) throws MmtException {
		Map params = new HashMap();
		params.put("sessionid", Long.valueOf(sessionId));
		params.put("orderid", Long.valueOf(ordid));
		return this.query(SQL_SEARCHENGING_TEMP_BY_ORDID, params);
	}
	

}
