/*
 * Copies an award's header images into the temporary picture table for an upload session.
 * getFormalRecord loads the award's AwardheadMultimedia rows, capped at maxCopyNum.
 * copyFormalRecordToTmp saves one Tmppic per row, tied to the session. refuse-case and
 * preprocessing lookups return null.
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
import com.hc360.mmt.db.po.corpdb.AwardheadMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardHeadImgDaoImpl extends UploadBase4CorpDao implements UploadDao {
	// 已审图片 from AwardheadMultimedia a where a.awardid = :awardid 
	private static final String SQL_AWARDHEAD_IMG = "from AwardheadMultimedia a where a.awardid = :awardid ";
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// Null or empty input returns null, so callers must handle null.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}

		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		AwardheadMultimedia award;
		Tmppic tmppic;
		for (int i = 0; i < lstFormalResult.size(); ++i) {
			award = (AwardheadMultimedia) lstFormalResult.get(i);
			tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			String picName=award.getFilename();
			// FastDFS names are kept; any other name becomes a new session temp name with the
			// original suffix.
			if (CommonFileOperate.isFastDFS(picName)) {
				tmppic.setPicname(picName);
			} else {
				tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(
						sessionId, UploadUrlInfo.getFileSuffix(picName)));
			}
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// The state is 3 whatever copyFlg is. copyFlg only decides whether the source id and
			// file name are kept: 1 drops them, any other value keeps them. No file notes are set
			// for these rows.
			tmppic.setStates(3l);
			tmppic.setInfotype(String.valueOf(UploadType.AWARDHEAD_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setOriginid(copyFlg == 1 ? 0 : award.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List getFormalRecord(long awardId, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("awardid", awardId);
	    // The query has no order clause, so which rows fill the first page of maxCopyNum is left
	    // to the database.
	    Page page=this.getPageQuery(SQL_AWARDHEAD_IMG, params,new PageBean(1, maxCopyNum));
	    return page.getLstResult();
	}
	@Override
	public List preProccess(long providerId, long SessionId) throws MmtException {
		// No preprocessing or refusal data exists for award header images; both return null.
		return null;
	}
	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
}
