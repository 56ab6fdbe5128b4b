/*
 * Abstract base DAO on the corp database for reading Tmppic rows, which are the files uploaded in
 * one session, plus one keyword-existence check on KeywordInfo. Every method builds a map of named
 * parameters and passes one of the fixed HQL strings to the inherited query or uniqueQuery. The
 * Tmppic queries filter on sessionid and sort by picindex, and some also filter on infotype,
 * picindex, states or picname. Most list methods copy the rows into a fresh ArrayList, so callers
 * get an empty list rather than null when nothing matches. The class holds no state between calls,
 * so the methods can be called in any order.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UploadBase4CorpDao extends MmtCorpDao {
	/**
	 * All Tmppic queries below are limited to one sessionid and ordered by picindex, so every list
	 * comes back in index order.
	 */
	private static final String SQL_GETTMPFILE_LIST = "from Tmppic a where a.sessionid = :sessionid order by a.picindex";
	private static final String SQL_TMPFILE_BY_IDX = "from Tmppic a where a.sessionid = :sessionid and a.picindex = :idx order by a.picindex";
	private static final String SQL_TMPFILE_BY_IDX_INFOTYPE = "from Tmppic a where a.sessionid = :sessionid and a.picindex = :idx and a.infotype = :infotype order by a.picindex";
	private static final String SQL_TMPVALIDFILE_LIST = "from Tmppic a where a.sessionid = :sessionid and a.states <> :states and a.picname is not null order by a.picindex";
	private static final String SQL_TIE_KEYWORD_LIST = "from KeywordInfo a where a.infotype = :infotype and a.infoid = :infoid and a.states = '0'";
	private static final String SQL_TMPFILE_BY_INFOTYPE = "from Tmppic a where a.sessionid = :sessionid and a.infotype = :infotype order by a.picindex";

	/**
	 * Returns null for every input and touches no data.
	 */
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId, UploadType type) throws MmtException {
		return null;
	}
	
	/**
	 * 取得此Session中上传的文件(图片)
	 * @return
	 * @throws MmtException
	 */
	public List<Tmppic> getTmpRecord(long sessionId) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		// The list from query is returned directly without the null-to-empty copying the other
		// list methods do, so a null from query reaches the caller.
		List<Tmppic> lst = query(SQL_GETTMPFILE_LIST, params);
		
		return lst;
	}
	
	/**
	 * 取得此Session中上传的文件(图片)
	 * @return
	 * @throws MmtException
	 */
	public List<Tmppic> getTmpRecordByInfoType(long sessionId , String infoType) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("infotype", infoType);
		List lst = query(SQL_TMPFILE_BY_INFOTYPE, params);
		
		// Both branches return this list, so the result is never null. When query gives null or no
		// rows, the caller gets an empty list instead.
		List<Tmppic> lstTmp = new ArrayList<Tmppic>();

		if(lst != null && lst.size() > 0){
			for(int i=0;i<lst.size();i++){
				lstTmp.add((Tmppic)lst.get(i));  
			}
			return lstTmp;
		}else{
			return lstTmp;
		}
	}
	
	/**
	 * 取得此Session中上传的(指定索引)文件(图片)
	 * @param sessionId 
	 * @return Tmppic
	 * @throws MmtException
	 */
	public java.io.Serializable getTmpRecordByIdx(long sessionId, long idx) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("idx", idx);
		// The row is cast to Tmppic, but the declared return type is Serializable, so callers must
		// cast back to use Tmppic fields.
		return (Tmppic)uniqueQuery(SQL_TMPFILE_BY_IDX, params);
	}
	
	/**
	 * 取得此Session中上传的(指定索引)文件(图片)
	 * @param sessionId 
	 * @return Tmppic
	 * @throws MmtException
	 */
	public java.io.Serializable getTmpRecordByIdxAndInfoType(long sessionId, long idx , String infoType) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("idx", idx);
		params.put("infotype", infoType);
		return (Tmppic)uniqueQuery(SQL_TMPFILE_BY_IDX_INFOTYPE, params);
	}
	
	/**
	 * 取得此Session中上传的文件(图片)
	 * @return
	 * @throws MmtException
	 */
	public List<Tmppic> getTmpValidRecord(long sessionId) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		// Rows with states equal to 2 are left out, as are rows without a picname. The value is
		// bound as a Long, not an int.
		params.put("states", 2L);
		List lst = query(SQL_TMPVALIDFILE_LIST, params);
		
		List<Tmppic> lstTmp = new ArrayList<Tmppic>();

		if(lst != null && lst.size() > 0){
			for(int i=0;i<lst.size();i++){
				lstTmp.add((Tmppic)lst.get(i));
			}
			return lstTmp;
		}else{
			return lstTmp;
		}
	}
	
	/**
	 * 取得此Session中上传的关键词文件
	 * @param uploadType 传入类型
	 * @param infoId 传入id
	 * @return 1 还没有关键词 0 已有关键词
	 * @throws MmtException
	 */
	public int tieKeyword(UploadType uploadType , long infoId) throws MmtException {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Only two upload types map to an infotype: BUSIN_IMG to "0" and PRODUCT_IMG to "1". Any
		// other UploadType keeps the empty string, and that empty string is still bound into the
		// query.
		String infoType = "";
		if(uploadType == UploadType.BUSIN_IMG){
			infoType = "0" ;
		}else if(uploadType == UploadType.PRODUCT_IMG){
			infoType = "1";
		}
		params.put("infotype", infoType);
		params.put("infoid", infoId);
		List lst = query(UploadBase4CorpDao.SQL_TIE_KEYWORD_LIST, params);
		
		int returnFlg = 0;

		// Returns 0 when at least one KeywordInfo row with states '0' exists for this infotype and
		// infoId, and 1 otherwise. For example, PRODUCT_IMG with no matching rows gives 1.
		if(lst != null && lst.size() > 0){
			returnFlg = 0;
		}else{
			returnFlg = 1;
		}
		return returnFlg;
	}
}
