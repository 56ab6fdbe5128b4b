/*
 * Handles enterprise introduction pictures. getFormalRecord pages CorpInfoMultimedia rows for a
 * ciid, and copyFormalRecordToTmp turns them into saved Tmppic rows for a session. getRefuseCase
 * returns the refusal text for field '004004' in a map. preProccess returns null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CorpInfoMultimedia;
import com.hc360.mmt.db.po.corpdb.CorpInfoRefuse;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业详细图片上传Dao实现
 */
public class CorpInfoImgUploadDaoImpl extends UploadBase4CorpDao implements
        UploadDao {

    //检索企业介绍图片信息SQL
    private static final String SQL_CORPINFO_IMG 
        = "from CorpInfoMultimedia a where a.ciid = :id";
    

    /**
     * 获得企业介绍图片信息列表
     */
	@Override
	public List getFormalRecord(long ciId, int maxCopyNum)
			throws MmtException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ciId);
		// Only the first page, sized maxCopyNum, is returned.
		Page page = getPageQuery(SQL_CORPINFO_IMG, params, new PageBean(1, maxCopyNum));
		
		return page.getLstResult();
	}
	
	/**
	 * 复制企业介绍图片信息列表到临时图片信息列表
	 */
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		if(lstFormalResult == null || lstFormalResult.size() == 0){
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for(int i = 0; i < lstFormalResult.size(); i ++) {
			CorpInfoMultimedia cim = (CorpInfoMultimedia)lstFormalResult.get(i);
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// The file name is copied unchanged, with no temporary-name conversion and no skip for
			// empty names.
			String picName = cim.getFilename();
			tmppic.setPicname(picName);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			tmppic.setInfotype(String.valueOf(UploadType.CORPINFO_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes(cim.getFilenotes());
			// copyFlg 1 stores origin id 0 and no original name; any other value keeps the source
			// id and name.
			tmppic.setOriginid(copyFlg == 1 ? 0L : cim.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			this.save(tmppic);
			lstRet.add(tmppic);
		}
		return lstRet;
	}
	@Override
	public List preProccess(long providerId, long SessionId) throws MmtException {
		return null;
	}
	@Override
	public Map getRefuseCase(long id) throws MmtException {
		// The ciid filter is added only when id is positive, so an id of 0 or less matches
		// '004004' refusals for any ciid.
		final StringBuffer sb = new StringBuffer(
		    "from CorpInfoRefuse c where c.fieldid ='004004'");
		if(id>0){
			sb.append(" and c.ciid =");
		    sb.append(id);
		}
		List lst = query(sb.toString());
		Map map =new HashMap();
		// Only the first returned row is used; with no rows the map holds an empty string, so key
		// '004004' is present either way.
		if(lst.size()>0){
			final CorpInfoRefuse bcr = (CorpInfoRefuse) lst.get(0);
			map.put("004004", bcr.getRefusecase());
		}else{
			map.put("004004","");
		}
		return map;
	}
	

}
