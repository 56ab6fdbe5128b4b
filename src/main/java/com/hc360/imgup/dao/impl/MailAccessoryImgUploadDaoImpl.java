/*
 * Copies mail attachments recorded in SendmailLog entries into temporary Tmppic rows for an upload
 * session, tagged with the mail accessory image type. It also offers lookups of a single
 * OnCorTable or AnymsBuyCor row by provider id through the inherited query method.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.detaildb.AnymsBuyCor;
import com.hc360.mmt.db.po.maildb.SendmailLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MailAccessoryImgUploadDaoImpl  extends UploadBase4CorpDao implements UploadDao {
	
	@SuppressWarnings("unchecked")
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,int copyFlg, long sessionId) throws MmtException {
		
		// Null or empty input gives null, not an empty list.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for (int i = 0; i < lstFormalResult.size(); i++) {
			SendmailLog proHandbook = (SendmailLog) lstFormalResult.get(i);
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId); 
			String picName;
				picName=proHandbook.getAttachment();
			// Every attachment gets a new temporary name from the session id and the attachment's
			// suffix; there is no FastDFS check here, unlike the HR and icon copies.
			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picName)));
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// There is no copyFlg branch: each row takes state 3, links back to the SendmailLog id
			// and attachment name, and gets a 1-based picindex in list order.
			tmppic.setStates(3L);
			tmppic.setInfotype(String.valueOf(UploadType.MAIL_ACCESSORY_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes(proHandbook.getFilenotes());
			tmppic.setOriginid(proHandbook.getId());
			tmppic.setOriginfilename(picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}
	
	public List getFormalRecord(long productId, int maxCopyNum)throws MmtException {
		return null;
	}

	public OnCorTable getCorTable(long providerId)throws MmtException {
		// The provider id is appended as a number, so provider 42 gives "from OnCorTable c where
		// c.id = 42"; the first row is returned, and an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		StringBuffer sb = new StringBuffer("from OnCorTable c where c.id = ");
		sb.append(providerId);
		String sql = sb.toString();
		List l = query(sql);
		OnCorTable cm = (OnCorTable)l.get(0);
	return cm;
	}
	
	public AnymsBuyCor getAnyms(long providerId)throws MmtException {
		// Same pattern against AnymsBuyCor: the provider id becomes the literal id in the HQL, and
		// the first matching row is cast and returned.
		StringBuffer sb = new StringBuffer("from AnymsBuyCor c where c.id = ");
		sb.append(providerId);
		String sql = sb.toString();
		List l = query(sql);
		AnymsBuyCor cm = (AnymsBuyCor)l.get(0);
	return cm;	
	}

	public List preProccess(long providerId, long SessionId)
			throws MmtException {
		return null;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
}
