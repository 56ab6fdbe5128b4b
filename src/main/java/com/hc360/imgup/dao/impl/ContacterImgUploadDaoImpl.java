/*
 * Loads a provider's contact pictures (CorMultimedia rows with fileclass '3'), copies them into
 * session-scoped Tmppic rows, and finds which of them are still missing from a session.
 * getFormalRecord supplies the list that copyFormalRecordToTmp consumes. preProccess uses the same
 * fileclass filter checked against the Tmppic table for the given session. getRefuseCase returns
 * null.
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
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人图片上传Dao实现
 */
public class ContacterImgUploadDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	//检索联系人信息SQL
	private static final String SQL_CONTACTER_IMG 
	    = "from CorMultimedia a where a.providerid = :id and a.fileclass = '3'";
	
	
    //执行前处理检索SQL
    private static final String SQL_CONTACTER_IMG_PRE = 
    	"from CorMultimedia a where a.providerid = :providerid " +
    	"and a.fileclass ='3' " +
    	"and not exists ( " +
		"from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) " +
		"and exists (from Tmppic c where c.sessionid=:jsessionid)";
	/**
	 * 获得联系人正式图片信息列表
	 */
    @Override
    public List getFormalRecord(long providerId,
			int maxCopyNum) throws MmtException {
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", providerId);
		// Only the first page, sized maxCopyNum, is fetched, so at most maxCopyNum pictures come
		// back; with maxCopyNum 5 and 8 stored pictures, the first 5 are returned.
		Page page = getPageQuery(SQL_CONTACTER_IMG, params, new PageBean(1, maxCopyNum));
		
		return page.getLstResult();
	}

	/**
	 * 复制正式图片信息列表到临时图片信息列表
	 */
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
		if(lstFormalResult == null || lstFormalResult.size() == 0){
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for(int i = 0; i < lstFormalResult.size(); i ++) {
			CorMultimedia corMultimedia = (CorMultimedia)lstFormalResult.get(i);//获得用户的企业图片:放在该变量里面
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// Prefers filename and falls back to editpicname; if both are null, null is what
			// isFastDFS and getFileSuffix receive.
			String picName = (corMultimedia.getFilename()!=null?corMultimedia.getFilename():corMultimedia.getEditpicname());
			// Names accepted by CommonFileOperate.isFastDFS are kept as they are; all others are
			// replaced by a temporary upload name built from the session id and the original
			// file's suffix.
			if(CommonFileOperate.isFastDFS(picName)){
				tmppic.setPicname(picName);
    		}else{
    			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo
						.getFileSuffix(picName)));
    		}
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			tmppic.setInfotype(String.valueOf(UploadType.COMPANY_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes(corMultimedia.getFilenotes());
			// copyFlg 1 stores origin id 0 and a null original name, so preProccess's originid
			// check will not match these rows against their source pictures.
			tmppic.setOriginid(copyFlg == 1 ? 0L : corMultimedia.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}
	
	/**
	 * 检索联系人图片(fileclass=3)中尚未复制到本次会话临时表的记录，
	 * 仅在本次会话临时表已有数据时返回结果。
	 */
	@Override
	public List preProccess(long providerId, long sessionId)
			throws MmtException {
		// The query returns contact pictures that no Tmppic row of this session points to via
		// originid, and only when the session already has at least one Tmppic row. The same
		// session id fills both sessionid and jsessionid.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("providerid", providerId);
		params.put("sessionid", sessionId);
		params.put("jsessionid", sessionId);
		List<CorMultimedia> lst = (List<CorMultimedia>) this.query(
				SQL_CONTACTER_IMG_PRE, params);
		return lst;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
}
