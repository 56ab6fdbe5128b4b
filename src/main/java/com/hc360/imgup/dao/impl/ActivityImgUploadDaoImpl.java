/*
 * Copies an activity's saved images into the session's temporary picture table so they can be
 * edited, and finds which of them the session has not copied yet. getFormalRecord loads up to a
 * cap of an activity's ActivityMultimedia rows, newest first. copyFormalRecordToTmp turns each row
 * into a saved Tmppic row tied to the session. preProccess then lists activity rows not yet linked
 * to that session's Tmppic rows.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.HrMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.ActivityMultimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityImgUploadDaoImpl extends UploadBase4ProdDao implements
		UploadDao {

	/**
	 * from ActivityMultimedia a where a.actid = :id order by updatetime desc
	 */
	private static final String SQL_ACTIVITY_IMG = "from ActivityMultimedia a where a.actid = :id order by updatetime desc";
	/**
	 * 把存临时表中 ActivityMultimedia中所有的数据，过滤临时表Tmppic中已经存在的数据
	 */
	private static final String SQL_ACTIVITY_IMG_PRE="from ActivityMultimedia a where a.actid = :infoid " + 
			"and not exists ( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) " +
			"and exists (from Tmppic c where c.sessionid=:jsessionid)";
	@Override
	public Map getRefuseCase(long id) throws MmtException {
		// No refusal data is kept for activity images, so callers always get null.
		return null;
	}

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// Null or empty input yields null rather than an empty list, so callers must check for
		// null.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();

		ActivityMultimedia hm;
		Tmppic tmppic;
		for (int i = 0; i < lstFormalResult.size(); ++i) {
			hm = (ActivityMultimedia) lstFormalResult.get(i);
			tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// An edited picture is used unless editchecked is 1: editchecked 0 picks editpicname,
			// editchecked 1 picks filename.
			String picName = (hm.getEditchecked() != 1 ? hm.getEditpicname()
					: hm.getFilename());
			// A FastDFS name is kept as is; any other name is replaced by a fresh session temp
			// name that keeps only the original suffix.
			if (CommonFileOperate.isFastDFS(picName)) {
				tmppic.setPicname(picName);
			} else {
				tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,
						UploadUrlInfo.getFileSuffix(picName)));
			}
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// copyFlg 1 makes an unlinked copy (state 0, origin id 0, no origin file name); any
			// other value keeps the link to the source row and sets state 3.
			tmppic.setStates(copyFlg == 1 ? 0 : 3);
			tmppic.setInfotype(String.valueOf(UploadType.HR_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes(hm.getFilenotes());
			tmppic.setOriginid(copyFlg == 1 ? 0 : hm.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", mainId);
		// Only the first page of maxCopyNum rows is read, so with maxCopyNum 5 and 8 images only
		// the 5 most recently updated are copied.
		Page page = this.getPageQuery(SQL_ACTIVITY_IMG, params, new PageBean(1, maxCopyNum));
		return page.getLstResult();
	}

	@Override
	public List preProccess(long id, long sessionId) throws MmtException {
		// The session id is bound twice: once to skip rows already copied into this session, once
		// to require that the session has at least one Tmppic row, otherwise nothing is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("infoid", id);
		params.put("sessionid", sessionId);
		params.put("jsessionid", sessionId);
		List<HrMultimedia> lst = this.query(SQL_ACTIVITY_IMG_PRE, params);
		return lst;
	}
}
