/*
 * Base DAO for upload handlers that keep per-session temporary files as Tmppic rows. It holds the
 * HQL that reads those rows by session, narrowed by picture index, info type or an excluded state,
 * and every list query orders by picindex so callers see slots in order. The copy, preprocess,
 * refuse-reason and keyword methods here return null or 0 and are overridden by subclasses such as
 * SiteStyleImgDaoImpl. Reads go through query and uniqueQuery inherited from MmtSiteConfigDao.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.mmt.db.dao.MmtSiteConfigDao;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @remark 图片上传相关DAO基类
 */

public abstract class SiteUploadBaseDao extends MmtSiteConfigDao {

	/**
	 * Named parameters are bound by the methods below, and sessionid is required by every query.
	 */
	private static final String SQL_GETTMPFILE_LIST = "from Tmppic a where a.sessionid = :sessionid order by a.picindex";
	private static final String SQL_TMPFILE_BY_IDX = "from Tmppic a where a.sessionid = :sessionid and a.picindex = :idx order by a.picindex";
	private static final String SQL_TMPFILE_BY_IDX_INFOTYPE = "from Tmppic a where a.sessionid = :sessionid and a.picindex = :idx and a.infotype = :infotype order by a.picindex";
	private static final String SQL_TMPVALIDFILE_LIST = "from Tmppic a where a.sessionid = :sessionid and a.states <> :states order by a.picindex";
	private static final String SQL_TMPFILE_BY_INFOTYPE = "from Tmppic a where a.sessionid = :sessionid and a.infotype = :infotype order by a.picindex";
	/**
	 * 关联关键词
	 */
	public int tieKeyword(UploadType uploadType, long infoId)
			throws MmtException {
		// Default hook that does no work and reports 0.
		return 0;
	}

	/**
	 * 获取终审拒绝原因
	 */
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId, UploadType type) throws MmtException {
		return null;
	}

	/**
	 * Returns an empty list, never null, when nothing matches; each row is cast, so a non-Tmppic
	 * result would throw ClassCastException.
	 */
	public List<Tmppic> getTmpRecord(long sessionId) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		List lst = query(SQL_GETTMPFILE_LIST, params);
		List<Tmppic> lstTmp = new ArrayList<Tmppic>();
		if (lst != null && lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				lstTmp.add((Tmppic) lst.get(i));
			}
			return lstTmp;
		} else {
			return lstTmp;
		}
	}
	
	/**
	 * infotype is compared as a String, matching the String.valueOf(index) values the copy methods
	 * store.
	 */
	public List<Tmppic> getTmpRecordByInfoType(long sessionId, String infoType) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("infotype", infoType);
		List lst = query(SQL_TMPFILE_BY_INFOTYPE, params);
		List<Tmppic> lstTmp = new ArrayList<Tmppic>();
		if (lst != null && lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				lstTmp.add((Tmppic) lst.get(i));
			}
			return lstTmp;
		} else {
			return lstTmp;
		}
	}

	/**
	 * The cast to Tmppic is widened back to Serializable by the return type, so callers must cast
	 * again.
	 */
	public Serializable getTmpRecordByIdx(long sessionId, long idx)
			throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("idx", idx);
		return (Tmppic) uniqueQuery(SQL_TMPFILE_BY_IDX, params);
	}
	
	/**
	 * 按序号和信息类型查询临时文件
	 */
	public Serializable getTmpRecordByIdxAndInfoType(long sessionId, long idx, String infoType)
	throws MmtException {
		// Adding infotype to the index match separates rows of different upload types that share a
		// session and slot.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("idx", idx);
		params.put("infotype", infoType);
		return (Tmppic) uniqueQuery(SQL_TMPFILE_BY_IDX_INFOTYPE, params);
	}

	/**
	 * 有效文件判断方式为：Tmppic.state <> 2
	 */
	public List<Tmppic> getTmpValidRecord(long sessionId) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		// 文件对应临时表状态2标识为无效文件
		params.put("states", 2L);
		// Rows with a null state also drop out, because a SQL comparison with null is never true.
		List lst = query(SQL_TMPVALIDFILE_LIST, params);
		List<Tmppic> lstTmp = new ArrayList<Tmppic>();
		if (lst != null && lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				lstTmp.add((Tmppic) lst.get(i));
			}
			return lstTmp;
		} else {
			return lstTmp;
		}
	}
}
