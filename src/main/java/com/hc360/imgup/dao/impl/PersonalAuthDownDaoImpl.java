/*
 * Copies the downimg image of CorIdcardAuth records into temporary Tmppic rows for one upload
 * session. getFormalRecord loads the auth record by id, and copyFormalRecordToTmp turns each
 * loaded record with a non-empty downimg into a saved Tmppic. preProccess finds auth records not
 * yet copied into a session, and getTmpRecord reads that session's temporary rows back. The
 * session id is the key shared by the copy, check and read steps.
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
import com.hc360.mmt.db.po.corpdb.CorIdcardAuth;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalAuthDownDaoImpl extends UploadBase4CorpDao implements UploadDao{

	private final static String SQL_FRANCHISE_IMG = "from CorIdcardAuth a where a.id = :id";
	
	/**
	 * Matches the auth record only when the session has no Tmppic pointing at it yet and the
	 * session already has at least one Tmppic of any kind.
	 */
	private final static String SQL_FRANCHISE_IMG_PRE = " from CorIdcardAuth a where a.id = :evalid and " +
	"not exists  ( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid)  " +
	"and exists (from Tmppic c where c.sessionid=:jsessionid)";

	
	@SuppressWarnings("unchecked")
	public List getFormalRecord(long CertId, int maxCopyNum)
			throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", CertId);
		// The query is paged with PageBean(1, maxCopyNum), and its rows are read from
		// getLstResult.
		Page page = this.getPageQuery(SQL_FRANCHISE_IMG,params,new PageBean(1,maxCopyNum));
		return page.getLstResult();
	}

	/**
	 * Returns null for null or empty input. Otherwise each Tmppic is saved as soon as it is built,
	 * and the returned list holds only rows that were saved.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
		if ((lstFormalResult == null) || (lstFormalResult.size() == 0)) {
			//退出不处理
			return null;
		} else {
			List<Tmppic> lstRet = new ArrayList<Tmppic>();
			for (int i = 0; i < lstFormalResult.size(); i++) {
				CorIdcardAuth corIdcardAuth = (CorIdcardAuth) lstFormalResult.get(i);
				String picName = corIdcardAuth.getDownimg();
				// A record without a downimg produces no row but still uses up its position. For
				// example, if the second record is skipped, the third one gets picindex 3.
				if (picName == null || picName.length() == 0) {
					continue;
				}
				Tmppic tmppic = new Tmppic();

				tmppic.setSessionid(sessionId);
				// FastDFS references are kept as they are. Any other name is replaced by a temp
				// name built from the session id and the original suffix.
				if (CommonFileOperate.isFastDFS(picName)){
					tmppic.setPicname(picName);
				}else{
					tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));//不带路径
				}
		//temp begin if data upload at start upload time states is 0,when upload succ it will be 3
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				tmppic.setInfotype(String.valueOf(UploadType.PERSOANLAUTHDOWN_IMG.getIndex()));
				tmppic.setPicindex(i + 1);//图片索引序列号
				// With copyFlg 1 the row is not linked back: originid becomes 0 and originfilename
				// null. Any other flag keeps the auth id and the source name.
				tmppic.setOriginid(copyFlg == 1 ? 0 : corIdcardAuth.getId());
				tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
				//没有thumbname
				save(tmppic);
				lstRet.add(tmppic);
			}
			return lstRet;
		}
	}
	
	public Map getRefuseCase(long id) throws MmtException {
		//不需要实现		
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<ChatEvalMultimedia> preProccess(long id, long sessionId)
			throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("evalid", id);
		params.put("sessionid", sessionId);
		// The same session id fills both session placeholders of SQL_FRANCHISE_IMG_PRE.
		params.put("jsessionid", sessionId);
		List<ChatEvalMultimedia> lst= this.query(SQL_FRANCHISE_IMG_PRE,params);
		return lst;
	}

	public List<Tmppic> getTmpRecord(long sessionId) throws MmtException {
		// Ordering by states descending lists rows in state 3 ahead of rows still in state 0.
		List<Tmppic> lst = this.query("from Tmppic a where a.sessionid = " + sessionId + " order by a.states desc",6);
		return lst;
	}

	

}
