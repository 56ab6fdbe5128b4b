/*
 * Copies pictures linked to a platform contact into session Tmppic rows. getFormalRecord loads the
 * OnCorTableContact by id. copyFormalRecordToTmp reads only the first contact from that list,
 * looks up its CorMultimedia pictures by fileclass, and saves and commits one Tmppic per picture.
 * The fileclass is '7' by default and '3' when the typed overload receives CONTACTER_IMG.
 * preProccess lists the provider's fileclass '7' pictures not yet copied into the session.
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
import com.hc360.mmt.db.po.corpdb.CorTableContact;
import com.hc360.mmt.db.po.corpdb.OnCorTableContact;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制表平台联系人列表图片
 *
 */
public class CorTableContactDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	//检索联系人信息SQL
	private static final String SQL_CONTACTER
	    = "from OnCorTableContact a where a.id = :id";
	
	//检索联系人图片信息SQL
	private static final String SQL_CONTACTER_IMG 
	    = "from CorMultimedia a where a.providerid = :id and a.fileclass =:fileclass ";

    //执行前处理检索SQL
    private static final String SQL_CONTACTER_IMG_PRE = 
    	"from CorMultimedia a where a.providerid = :providerid " +
    	"and a.fileclass ='7' " +
    	"and not exists ( " +
		"from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) " +
		"and exists (from Tmppic c where c.sessionid=:jsessionid)";
	


	/**
	 * 重写复制方法，支持从CorMultimedia表复制到Tmppic
	 */
	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId, UploadType type) throws MmtException {
		// CONTACTER_IMG routes to the private copy with fileclass '3'; every other type goes to
		// the superclass implementation.
		if(UploadType.CONTACTER_IMG.equals(type)){
			return copyFormalRecordToTmp(lstFormalResult,copyFlg,sessionId,"3");
		}else{
			return super.copyFormalRecordToTmp(lstFormalResult, copyFlg, sessionId, type);
		}
	}

	/**
	 * 抽离提供更新和属性的[公用copyFormalRecordToTmp方法]
	 * @param lstFormalResult
	 * @param copyFlg
	 * @param sessionId
	 * @param fileclass 图片类型标记
	 * @return
	 * @throws MmtException
	 */
	private List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId, String fileclass) throws MmtException {
		
		// Null or empty input returns null before any query runs.
		if(lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
				
		if(lstFormalResult.size() > 0){
			// Only the first element is read, cast to OnCorTableContact; its id becomes the
			// providerid for the picture query, and any further elements are ignored.
			OnCorTableContact ctc = (OnCorTableContact)lstFormalResult.get(0);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", ctc.getId());
			params.put("fileclass", fileclass);
			
			// A page size of Integer.MAX_VALUE fetches every matching picture in one page, so this
			// copy has no maxCopyNum limit.
			Page page = getPageQuery(SQL_CONTACTER_IMG, params, new PageBean(1, Integer.MAX_VALUE));
			
			List corMultmdiaList = page.getLstResult();
			for(int i = 0; i < corMultmdiaList.size(); i ++) {
				CorMultimedia corMultimedia = (CorMultimedia)corMultmdiaList.get(i);
				
				Tmppic tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				// Prefers filename, falling back to editpicname when filename is null.
				String picName = (corMultimedia.getFilename()==null?corMultimedia.getEditpicname():corMultimedia.getFilename());
				if(CommonFileOperate.isFastDFS(picName)){
					tmppic.setPicname(picName);
	    		}else{
	    			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo
							.getFileSuffix(picName)));
	    		}
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				// Every row gets the COMPANY_IMG type index whichever fileclass was queried.
				tmppic.setInfotype(String.valueOf(UploadType.COMPANY_IMG.getIndex()));
				tmppic.setPicindex(i + 1);
				tmppic.setFilenotes(corMultimedia.getFilenotes());
				// With fileclass '3', copyFlg affects only originfilename: copyFlg 0 keeps the
				// picture name but still stores origin id 0.
				if("3".equals(fileclass) ){
					tmppic.setOriginid(0L);//联系人图片不关联原始记录id
				}else{//如果不是联系人图片，那么根据复制标记走
					tmppic.setOriginid(copyFlg == 1 ? 0L : corMultimedia.getId());
				}
				
				tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
				this.save(tmppic);
	        	// Commits after each saved row, so rows saved before a later failure are already
	        	// committed.
	        	this.commit();
				lstRet.add(tmppic);
			}
			
			return lstRet;
		}else{
			return null;
		}
		
	}
	
	
   /**
    * 拷贝临时图片的时候，提供复制图片标记；拷贝的时候，信息只取CorMultimedia的企业图片数据
    */
	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		
		// Default path used by callers without an UploadType: copies fileclass '7' pictures.
		return copyFormalRecordToTmp(lstFormalResult, copyFlg, sessionId, "7");//'7'
	}

	/**
	 * 获得联系人信息
	 */
	@Override
	public List getFormalRecord(long providerId, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", providerId);
		// The page is capped at maxCopyNum rows of the contact matched by id.
		Page page = getPageQuery(SQL_CONTACTER, params, new PageBean(1, maxCopyNum));
		return page.getLstResult();
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
	
	
	@Override
	public List preProccess(long providerId, long sessionId)
			throws MmtException {
		// Checks fileclass '7' pictures only. A picture is returned when no Tmppic row of this
		// session has it as originid, and only when the session already has some Tmppic row.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("providerid", providerId);
		params.put("sessionid", sessionId);
		params.put("jsessionid", sessionId);
		List<CorTableContact> lst = (List<CorTableContact>) this.query(
				SQL_CONTACTER_IMG_PRE, params);
		return lst;
	}

	
}
