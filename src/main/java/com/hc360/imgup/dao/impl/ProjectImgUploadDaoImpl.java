/*
 * Copies ProjectMultimedia image records into Tmppic rows for an upload session. getFormalRecord
 * pages the records of one corproid up to maxCopyNum, and copyFormalRecordToTmp saves one temp row
 * per record and returns them in input order. preProccess and getRefuseCase return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.ProjectMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {

	/**
	 * 取供应项目正式表图片记录
	 */
	private static final String SQL_PROJECT_IMG = "from ProjectMultimedia a where a.corproid = :id";

	@Override
	public List getFormalRecord(long corpproId, int maxCopyNum) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", corpproId);
		Page page = getPageQuery(SQL_PROJECT_IMG,params,new PageBean(1, maxCopyNum));
	 	return page.getLstResult();
	}

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,int copyFlg, long sessionId) throws MmtException {
		// Null or empty input returns null, not an empty list.
		if(lstFormalResult != null && lstFormalResult.size() != 0) {

			List<Tmppic> lstRet = new ArrayList<Tmppic>();

			for (int i = 0; i < lstFormalResult.size(); i++) {

				ProjectMultimedia pm = (ProjectMultimedia)lstFormalResult.get(i);

				Tmppic tmppic = new Tmppic();

				tmppic.setSessionid(sessionId);

				String picName = pm.getFilename();

				// The temp name is built from the session id and the original file's suffix, so
				// the original name is kept only in originfilename.
				tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));

				tmppic.setPubdate(DateUtils.getSysTimestamp());

				tmppic.setStates(3L);

				tmppic.setInfotype(String.valueOf(UploadType.CASE_IMG.getIndex()));

				// Positions start at 1 and follow the order of the input list.
				tmppic.setPicindex(i + 1);

				tmppic.setFilenotes(pm.getFilenotes());

				tmppic.setOriginid(copyFlg == 1 ? 0L : pm.getId());	// 这是原始记录,如果copyFlg==1表示拷贝所有记录,originid设为0表示所有拷贝

				tmppic.setOriginfilename(copyFlg == 1 ? null
						: picName);	// 这是原始记录,如果copyFlg==1表示拷贝所有记录,originid设为0表示所有拷贝

				// Each Tmppic is saved before it is added, so the returned list holds the same
				// objects that were passed to save.
				save(tmppic);

				lstRet.add(tmppic);

			}

			return lstRet;
		}
		return null;
	}

	
	@Override
	public List preProccess(long providerId, long SessionId) throws MmtException {
		return null;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

}
