/*
 * Copies HrInfo resume document records into Tmppic rows for an upload session. getFormalRecord
 * reads the HrInfo row with the given id only when its uploadnewname is set, paged to maxCopyNum.
 * copyFormalRecordToTmp turns each record into a saved temp row and calls commit once per record.
 * preProccess and getRefuseCase return null.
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
import com.hc360.mmt.db.po.corpdb.HrInfo;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResumeDocUploadDaoImpl extends UploadBase4CorpDao implements UploadDao{

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,	int copyFlg, long sessionId) throws MmtException {
		// Null or empty input returns null.
		if(lstFormalResult != null && lstFormalResult.size() != 0) {

			List<Tmppic> lstRet = new ArrayList<Tmppic>();

			for (int i = 0; i < lstFormalResult.size(); i++) {

				HrInfo hrMultimedia = (HrInfo)lstFormalResult.get(i);

				Tmppic tmppic = new Tmppic();

				tmppic.setSessionid(sessionId);

				String picName = hrMultimedia.getUploadnewname();

				// A name that CommonFileOperate.isFastDFS accepts is kept as the temp name; any
				// other name is replaced by a session-based temp name with the same suffix.
				if(CommonFileOperate.isFastDFS(picName))
					tmppic.setPicname(picName);
				else
					tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));

				tmppic.setPubdate(DateUtils.getSysTimestamp());

				tmppic.setStates(3L);

				tmppic.setInfotype(String.valueOf(UploadType.RESUME_DOC.getIndex()));

				// Every copy gets position 1, unlike the image DAOs, which number from 1 upward by
				// input order.
				tmppic.setPicindex(1L);

				tmppic.setOriginid(copyFlg == 1 ? 0L : hrMultimedia.getId());	// 这是原始记录,如果copyFlg==1表示拷贝所有记录,originid设为0表示所有拷贝

				tmppic.setOriginfilename(copyFlg == 1 ? null : picName);	// 这是原始记录,如果copyFlg==1表示拷贝所有记录,originid设为0表示所有拷贝
				tmppic.setFilenotes(hrMultimedia.getUploadoldname());

				save(tmppic);

				// Commit is called inside the loop, once per saved record, rather than once after
				// all records.
				commit();
				lstRet.add(tmppic);

			}

			return lstRet;
		}
		return null;
	}

	private static final String SQL_RESUME_DOC = "from HrInfo a where a.id = :id and a.uploadnewname is not null";

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum)	throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", mainId);
		Page page = getPageQuery(SQL_RESUME_DOC,params,new PageBean(1, maxCopyNum));
	 	return page.getLstResult();
	}

	@Override
	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

}
