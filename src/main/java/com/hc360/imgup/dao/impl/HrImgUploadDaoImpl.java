/*
 * Copies the HR multimedia images of one record into temporary Tmppic rows for an upload session.
 * getFormalRecord loads the newest HrMultimedia rows for an info id, preProccess finds those not
 * yet copied into the session, and copyFormalRecordToTmp turns a list of them into saved Tmppic
 * rows tagged with the HR image upload type. The session id ties the temporary rows together, and
 * originid can point each one back to its source row.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HrImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {

	private static final String SQL_HR_IMG = "from HrMultimedia a where a.infoid = :id order by updatetime desc";
	/**
	 * Selects the record's images that no Tmppic in this session points at through originid, and
	 * only when the session already holds at least one Tmppic; a session with no temporary rows
	 * gets an empty result.
	 */
	private static final String SQL_HR_IMG_PRE = "from HrMultimedia a where a.infoid = :infoid and not exists ( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) and exists (from Tmppic c where c.sessionid=:jsessionid)";

	@SuppressWarnings("unchecked")
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,
			int copyFlg, long sessionId) throws MmtException {

		// Null or empty input gives null rather than an empty list, so callers must check for
		// null.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}

		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for (int i = 0; i < lstFormalResult.size(); i++) {
			HrMultimedia hm = (HrMultimedia) lstFormalResult.get(i);
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			String picName;
			// When editchecked is anything other than 1 the edited file name is copied, otherwise
			// the original file name.
			if (hm.getEditchecked() != 1L) {
				picName=hm.getEditpicname();
			}else{
				picName = hm.getFilename();
			}
			// Names already stored in FastDFS are kept as they are; any other name is replaced by
			// a temporary name built from the session id and the source file's suffix.
			if (CommonFileOperate.isFastDFS(picName)) {
				tmppic.setPicname(picName);
			} else {
				tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picName)));
			}
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// copyFlg 1 makes a detached copy with state 0, originid 0 and no origin file name;
			// any other flag gives state 3 and links the row back to the HrMultimedia id and the
			// chosen file name.
			tmppic.setStates(copyFlg == 1 ? 0 : 3);
			tmppic.setInfotype(String.valueOf(UploadType.HR_IMG.getIndex()));
			// Positions are 1-based in list order, so the third record gets picindex 3.
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes(hm.getFilenotes());
			tmppic.setOriginid(copyFlg == 1 ? 0 : hm.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

	@SuppressWarnings("unchecked")
	public List getFormalRecord(long mainId, int maxCopyNum)throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", mainId);
		Page page = super.getPageQuery(SQL_HR_IMG, params, new PageBean(1,maxCopyNum));
		return page.getLstResult();
	}

	@SuppressWarnings("unchecked")
	public List preProccess(long id, long sessionId) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("infoid", id);
		params.put("sessionid", sessionId);
		// The session id is bound twice because the query uses it under two names, one for the
		// not-exists check and one for the exists check.
		params.put("jsessionid", sessionId);
		List lst = super.query(SQL_HR_IMG_PRE, params);
		return lst;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

}
