/*
 * Copies Specialinfo pictures into session Tmppic rows for editing. getFormalRecord fetches the
 * Specialinfo with the given id through a paged query limited to maxCopyNum rows.
 * copyFormalRecordToTmp gives each copy a new temporary file name built from the session id and
 * the original suffix, and numbers picindex from 1 in list order. Preprocessing and refuse reasons
 * return null here.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.zshowdb.Specialinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @remark 专业展示图片上传操作dao
 */
public class SpecialImgUploadDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	private static final String SQL_SPECIAL_IMG = "from Specialinfo a where a.id = :id";

	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// Null or empty input returns null, not an empty list.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for (int i = 0; i < lstFormalResult.size(); i++) {
			Specialinfo si = ((Specialinfo) lstFormalResult.get(i));
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			String picName = si.getPicname();
			// The stored picname is a fresh temp name that keeps only the original suffix; the
			// formal name survives only in originfilename, and only when copyFlg is not 1.
			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,
					UploadUrlInfo.getFileSuffix(picName)));
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			tmppic.setInfotype(String.valueOf(UploadType.SPECIAL_IMG.getIndex()));
			// Slots follow list order, so the third record gets picindex 3.
			tmppic.setPicindex(i + 1);
			tmppic.setOriginid(copyFlg == 1 ? 0 : si.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

	public List getFormalRecord(long infoId, int maxCopyNum)
			throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", Long.valueOf(infoId));
		// Only the first page of maxCopyNum rows is read, which caps how many records get copied.
		Page page = getPageQuery(SQL_SPECIAL_IMG, params, new PageBean(1,
				maxCopyNum), 13);
		return page.getLstResult();
	}

	public List preProccess(long providerId, long SessionId)
			throws MmtException {
		return null;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

}
