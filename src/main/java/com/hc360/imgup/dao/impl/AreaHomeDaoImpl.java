/*
 * Copies a region home page's business record images into the temporary picture table for an
 * upload session. getFormalRecord loads the AreahomeBusinTmp rows for an id, capped at maxCopyNum.
 * copyFormalRecordToTmp saves one Tmppic per row that has a file name. The other interface methods
 * return null.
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
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.matchresultdb.AreahomeBusinTmp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaHomeDaoImpl extends UploadBase4CorpDao implements UploadDao {

	private static final String SQL_TMPPIC_IMG = "from AreahomeBusinTmp a where a.id = :id";
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) 
	throws MmtException {
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		
		// The empty-list check comes after the result list is created, but null or empty input
		// still returns null.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		
		AreahomeBusinTmp areahomeBusinTmp;
		Tmppic tmppic;
		
		for (int i = 0; i < lstFormalResult.size(); ++i) {
			areahomeBusinTmp = (AreahomeBusinTmp) lstFormalResult.get(i);
			// Rows without a file name are skipped, yet picindex still uses the loop position. For
			// rows [a, "", c] the saved indexes are 1 and 3, leaving a gap.
			if(areahomeBusinTmp.getFilename()==null || "".equals(areahomeBusinTmp.getFilename())){
				continue;
			}
			tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			String picName = areahomeBusinTmp.getFilename();
			// FastDFS names are stored unchanged; others get a new session temp name with the same
			// suffix.
			if (CommonFileOperate.isFastDFS(picName)) {
				tmppic.setPicname(picName);
			} else {
				String tmpfileName = UploadUrlInfo.getTmpUploadFileName(
							sessionId, UploadUrlInfo.getFileSuffix(picName));
				
				if(areahomeBusinTmp.getFilename()!=null&&!"".equals(areahomeBusinTmp.getFilename())){
					tmppic.setPicname(tmpfileName);
				}
			}
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// copyFlg 1 gives state 0 with no origin id or name. Other values give state 3 and
			// keep the source link.
			tmppic.setStates(copyFlg == 1 ? 0 : 3);
			tmppic.setInfotype(String.valueOf(UploadType.AREA_HOME_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes("");
			tmppic.setOriginid(copyFlg == 1 ? 0 : areahomeBusinTmp.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getFormalRecord(long id, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// Uses the overload that takes an extra argument, 14, and reads only the first page of
		// maxCopyNum rows.
		Page page =  this.getPageQuery(SQL_TMPPIC_IMG, params, new PageBean(1, maxCopyNum),14);
		return page.getLstResult();
	}

	@Override
	public List preProccess(long bcid, long sessionId) throws MmtException {
		return null;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
}
