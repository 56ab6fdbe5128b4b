/*
 * Copies a provider's business Excel upload from today into a temporary picture row for an upload
 * session. getFormalRecord finds the provider's BusinExcleMultimedia rows uploaded today.
 * copyFormalRecordToTmp copies only the first of them into one saved Tmppic.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.StringUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.BusinExcleMultimedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinExcleDaoImpl extends UploadBase4ProdDao implements UploadDao{


	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		if(lstFormalResult == null || lstFormalResult.size() == 0) return null;
		List lstRet = new ArrayList();
		BusinExcleMultimedia excle ;
		Tmppic tmppic;
		// 只复制第一条记录
		int i = 0;
		if(i<lstFormalResult.size())
		{
			excle = (BusinExcleMultimedia) lstFormalResult.get(i);
			tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			String picName = excle.getFilename();
            if(CommonFileOperate.isFastDFS(picName))
            {
            	tmppic.setPicname(picName);
            }
            else {
            	tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));
            }

			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// Unlike the award and background DAOs, copyFlg 1 also sets state 0 instead of 3.
			tmppic.setStates(copyFlg == 1 ? 0L : 3L);//3 为复制
			tmppic.setInfotype(String.valueOf(UploadType.BUSIN_IMG.getIndex()));

			tmppic.setPicindex(i+1);
			tmppic.setFilenotes("");
			// copyFlg 1 detaches the copy; any other flag points it back to the Excel record's ID
			// and file name.
			tmppic.setOriginid(copyFlg == 1 ? 0 : excle.getId().longValue());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);

			save(tmppic, 28);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

	/**
	 * <p>获取正式图片
	 * @param mainId	企业ID
	 */
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		Map params = new HashMap();
		// to_date without a time gives midnight, and +1 adds one day. Rows from today's midnight
		// up to and including the next midnight therefore match.
		String today= StringUtils.formatDate(new Date(), "yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		sb.append("from BusinExcleMultimedia a where ");
		sb.append(" a.providerid = :id ");
		sb.append(" and a.uploaddate>=to_date(:today,'yyyy-MM-dd')");
		sb.append(" and a.uploaddate<=to_date(:today,'yyyy-MM-dd')+1");
		params.put("today",today);
		params.put("id", mainId);
		return query(sb.toString(), params);
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}

}
