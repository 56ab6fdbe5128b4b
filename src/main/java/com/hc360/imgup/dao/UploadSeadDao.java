/*
 * Extends UploadDao with one query that returns search-engine keyword rows matching both a session
 * id and an order id.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.po.corpdb.SearchenginetmpKeyword;

import java.util.List;

public interface UploadSeadDao extends UploadDao{
	
	/**
	 * searchenginetmp_keyword by sessionId
	 * @param sessionId
	 * @return
	 * @throws MmtException
	 */
	public List<SearchenginetmpKeyword> getSearchenginetmpKeywordBySessonOrdid(long sessionId,long ordId) throws MmtException;
}
