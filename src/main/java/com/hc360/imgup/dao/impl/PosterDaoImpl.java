/*
 * Copies a provider's CorMultimedia poster images into temporary Tmppic rows for an upload
 * session. getFormalRecord loads the provider's rows, and copyFormalRecordToTmp saves one Tmppic
 * per row. preProccess and getRefuseCase return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosterDaoImpl extends UploadBase4CorpDao implements UploadDao {

	/**
	 * Only rows of this provider whose fileclass is '6' are loaded.
	 */
	private final static String SQL_POSTER_IMG = "from CorMultimedia a where a.providerid = :id and a.fileclass = '6'";

	@SuppressWarnings("unchecked")
	public List getFormalRecord(long providerId, int maxCopyNum) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", providerId);
		// The result is paged with PageBean(1, maxCopyNum), and its rows are read from
		// getLstResult.
		Page page = this.getPageQuery(SQL_POSTER_IMG,params,new PageBean(1,maxCopyNum));
		return page.getLstResult();
	}

	/**
	 * Unlike the auth copies, every row is copied with no empty-name skip and no FastDFS check, so
	 * the temp name is always rebuilt from the session id and the file suffix. Null or empty input
	 * returns null.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {

		if (lstFormalResult != null && lstFormalResult.size() != 0) {
			List<Tmppic> lstRet = new ArrayList<Tmppic>();
			for (int i = 0; i < lstFormalResult.size(); i++) {
				CorMultimedia corMultimedia = (CorMultimedia) lstFormalResult.get(i);
				Tmppic tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				String picName = corMultimedia.getFilename();
				tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				// Rows are tagged with the COMPANY_IMG type index.
				tmppic.setInfotype(String.valueOf(UploadType.COMPANY_IMG.getIndex()));
				tmppic.setPicindex(i + 1);
				// copyFlg 1 gives originid 0 and no originfilename. Other values keep the media id
				// and the source file name.
				tmppic.setOriginid(copyFlg == 1 ? 0 : corMultimedia.getId());
				tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
				save(tmppic);
				lstRet.add(tmppic);
			}
			return lstRet;
		} else {
			return null;
		}
	}

	public List preProccess(long providerId, long SessionId) throws MmtException {
		return null;
	}
	
	public Map getRefuseCase(long id) throws MmtException {
		//不需要实现		
		return null;
	}

}
