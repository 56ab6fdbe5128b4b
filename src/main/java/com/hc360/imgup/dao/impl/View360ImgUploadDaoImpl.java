/*
 * Upload DAO for 360-degree view images on the corp database. getFormalRecord loads the CorView360
 * rows with a given id, using a page request of (1, maxCopyNum). copyFormalRecordToTmp then turns
 * each of those rows into a saved Tmppic bound to the upload session. The session-scoped Tmppic
 * readers come from the corp upload base class. preProccess and getRefuseCase return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CorView360;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class View360ImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {
	/**
	 * Matches CorView360 by primary id, so each viewid selects at most the rows with that id.
	 */
	private static final String SQL_VIEW_360_IMG = "from CorView360 a where a.id = :id ";

	/**
	 * 把正式库中的图片,文字说明复制到临时表
	 * @param lstFormalResult 从正式库中取得的记录
	 * @param copyFlg 复制标记
	 * @param sessionId
	 * @return 从Tmp复制的记录
	 */
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
		// Null or empty input gives null, not an empty list, so callers must check for null.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for (int i = 0; i < lstFormalResult.size(); i++) {
			CorView360 corview360 = (CorView360) lstFormalResult.get(i);
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// 文件名称
			String picName = corview360.getPreview360name();
			// The temp file name is built from the session id and only the suffix of the formal
			// preview name. The original name is kept in originfilename only when the copy is not
			// a fresh one.
			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));
			// 上传日期
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// 状态
			tmppic.setStates(3L);
			// 信息类型
			tmppic.setInfotype(String.valueOf(UploadType.VIEW_360_IMG.getIndex()));
			// 排序索引(前台页面登记的图片顺序)
			tmppic.setPicindex(i + 1);
			// 备注信息
			tmppic.setFilenotes(corview360.getView360note());
			// With copyFlg 1, the copy gets originid 0 and a null originfilename, so it has no
			// link back to the CorView360 row. Any other flag keeps that row's id and name. For
			// example, copyFlg 0 with id 42 gives originid 42.
			tmppic.setOriginid(copyFlg == 1 ? 0L : corview360.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			// Each Tmppic is saved as soon as it is built, and its picindex is numbered from 1 in
			// input order. Three input rows therefore get indexes 1, 2 and 3.
			save(tmppic);
			lstRet.add(tmppic);
		}

		return lstRet;
	}
	
	
	/**
	 * 准备从正式库中取得360全景展示
	 * @param viewid 360全景展示ID
	 * @param maxCopyNum 复制数量
	 */	
	@Override
	public List getFormalRecord(long viewid,int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", viewid);
		return getPageQuery(SQL_VIEW_360_IMG, params, new PageBean(1, maxCopyNum)).getLstResult();
	}

	
	/**
	 * 从正式库中看是否能复制到临时库,做相关准备
	 * @param id
	 * @param SessionId
	 * @return
	 * @throws MmtException
	 */
	@Override
	public List preProccess(long id,long SessionId) throws MmtException{
		return null;
	}
	
	/**
	 * 正式库图片因为某种原因被删除,则从审核表中判断他的拒绝原因(返回值:拒绝名称,拒绝原因)
	 * @param id
	 * @return
	 * @throws MmtException
	 */
	@Override
	public Map getRefuseCase(long id) throws MmtException{
		return null;
	}


}
