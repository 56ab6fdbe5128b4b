/*
 * Converts license item records (UserLicenseItems) into temporary picture rows (Tmppic) for one
 * session, saving each row as it is built. Each input item with a non-empty picpath becomes one
 * saved Tmppic with the CHATEVAL_IMG type index and state 3. The other UploadDao methods here
 * return null, so callers get no formal records or refusal map from this class.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.ChatEvalMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.corpdb.UserLicenseItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplainImgUploadDaoImpl extends UploadBase4ProdDao implements UploadDao {

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// Null or empty input yields null rather than an empty list, so callers must null-check
		// the result.
		if(lstFormalResult == null || lstFormalResult.size() == 0){
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for(int i = 0; i < lstFormalResult.size(); i ++) {
			UserLicenseItems userLicenseItems = (UserLicenseItems)lstFormalResult.get(i);
			String picName = userLicenseItems.getPicpath(); //文件编号
			// Items without a picture path are skipped, but picindex still uses the loop position,
			// so indexes can have gaps: if only items 0 and 2 have paths, their rows get picindex
			// 1 and 3.
			if(picName == null || picName.length() == 0) {
				continue;
			}
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			if(CommonFileOperate.isFastDFS(picName)){
    			tmppic.setPicname(picName);
    		}else{
    			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo
                		.getFileSuffix(picName)));
    		}
			
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			tmppic.setInfotype(String.valueOf(UploadType.CHATEVAL_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			// copyFlg 1 stores origin id 0 and no original file name, detaching the temp row from
			// its source; any other value keeps the link to the license item.
			tmppic.setOriginid(copyFlg == 1 ? 0L : userLicenseItems.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic, 28);
			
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
		
		return null;
	}

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		return null;
	}
}
