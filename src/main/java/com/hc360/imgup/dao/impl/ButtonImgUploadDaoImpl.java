/*
 * Reads temporary search-engine keyword rows (SearchenginetmpKeyword) of one session, either a
 * single row by keyword index or all rows for an order id. Both queries leave out rows whose type
 * is 1. The copy, formal-record, pre-processing and refuse methods of the interface return null
 * here, so only the two lookups do any work.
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

/**
 * Description: 对外搜索按钮上传的DAO实现.
 */
public class ButtonImgUploadDaoImpl extends UploadBase4CorpDao implements
		UploadSeadDao {

	/**
	 * Both queries share the session filter and leave out type 1; they differ only in the key,
	 * keywordindex or orderid.
	 */
	private static final String SQL_TMPFILE_BY_IDX = "from SearchenginetmpKeyword a where a.sessoinid = :sessionid and a.type <> 1 and a.keywordindex = :index";
	private static final String SQL_SEARCHENGING_TEMP_BY_ORDID = "from SearchenginetmpKeyword a where a.sessoinid = :sessionid and a.type <> 1 and a.orderid = :orderid";

	/**
	 * Expects at most one row for a session and index, which uniqueQuery returns as a single
	 * entity.
	 */
	public Serializable getTmpRecordByIdx(long sessionId, long idx)
			throws MmtException {

		// 查询信息封装格式
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("index", idx);

		// 查询
		SearchenginetmpKeyword tmppic = (SearchenginetmpKeyword) uniqueQuery(
				SQL_TMPFILE_BY_IDX, params);
		return tmppic;
	}

	/**
	 * This upload type has no formal-to-temp copy; the method and the three below it return null.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,
			int copyFlg, long sessionId) throws MmtException {
		return null;
	}

	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		return null;

	}

	public List preProccess(long providerId, long SessionId)
			throws MmtException {
		return null;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	/**
	 * Returns every non-type-1 keyword row of the session that matches the order id.
	 */
	public List<SearchenginetmpKeyword> getSearchenginetmpKeywordBySessonOrdid(
			long sessionId, long ordid) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("orderid", ordid);

		List list = (List) query(SQL_SEARCHENGING_TEMP_BY_ORDID, params);
		return list;
	}
}
