/*
 * Loads a UserLicenseItems record by id, copies its picture path into session Tmppic rows, and
 * finds license items not yet copied into a session. getFormalRecord supplies the list that
 * copyFormalRecordToTmp consumes. preProccess checks the same id against the session's Tmppic
 * rows. getRefuseCase returns null.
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
import com.hc360.mmt.db.po.corpdb.ChatEvalMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.corpdb.UserLicenseItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FranchiseImgUploadDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	//检索证照信息SQL
	private static final String SQL_FRANCHISE_IMG 
		= "from UserLicenseItems a where a.id = :id";
    
	   //执行前处理检索SQL
	private static final String SQL_FRANCHISE_IMG_PRE = " from UserLicenseItems a where a.id = :evalid " +
							"and not exists  ( " +
							"from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) " +
							" and exists (from Tmppic c where c.sessionid=:jsessionid)";
	
	@Override
	public List getFormalRecord(long CertId, int maxCopyNum)
			throws MmtException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", CertId);
		// Only the first page, sized maxCopyNum, is returned.
		Page page = getPageQuery(SQL_FRANCHISE_IMG, params, new PageBean(1, maxCopyNum));
		return page.getLstResult();
	}

	
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		if(lstFormalResult == null || lstFormalResult.size() == 0){
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for(int i = 0; i < lstFormalResult.size(); i ++) {
			UserLicenseItems userLicenseItems = (UserLicenseItems)lstFormalResult.get(i);
			String picName = userLicenseItems.getPicpath(); //文件编号
			// Items without a path are skipped, but picindex follows the loop position, so indexes
			// can have gaps.
			if(picName == null || picName.length() == 0) {
				continue;
			}
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// Names accepted by CommonFileOperate.isFastDFS are kept; others get a temporary name
			// from the session id and the original suffix.
			if(CommonFileOperate.isFastDFS(picName)){
    			tmppic.setPicname(picName);
    		}else{
    			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo
                		.getFileSuffix(picName)));
    		}
			
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			// Rows are tagged with the CHATEVAL_IMG type index.
			tmppic.setInfotype(String.valueOf(UploadType.CHATEVAL_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			// copyFlg 1 stores origin id 0, so preProccess will not count this row as a copy of
			// the item.
			tmppic.setOriginid(copyFlg == 1 ? 0L : userLicenseItems.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	@Override
	public List<ChatEvalMultimedia> preProccess(long id, long sessionId)
			throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("evalid", id);
		params.put("sessionid", sessionId);
		params.put("jsessionid", sessionId);
		// Returns the item only when no Tmppic row of this session has it as originid and the
		// session has at least one Tmppic row; one session id fills both parameters.
		return (List<ChatEvalMultimedia>) this.query(SQL_FRANCHISE_IMG_PRE, params);
	}

}
