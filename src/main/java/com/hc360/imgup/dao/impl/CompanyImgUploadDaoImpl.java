/*
 * Copies company-introduction images (CorMultimedia rows of a provider with fileclass '5') into
 * the temporary Tmppic table for an upload session. getFormalRecord loads up to maxCopyNum of
 * them, and copyFormalRecordToTmp saves one Tmppic per row with state 3 and the image notes.
 * preProccess finds the provider's images not yet copied into a session that already has temp
 * rows. getRefuseCase reads the refuse reason for field '001017'.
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
import com.hc360.mmt.db.po.corpdb.CorTableRefuse;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 企业介绍图片上传的DAO实现.
 */
public class CompanyImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {

	/**
	 * No order by is set, so which images fill the maxCopyNum page of getFormalRecord is left to
	 * the database.
	 */
	private static final String SQL_COMPANY_IMG = "from CorMultimedia a where a.providerid = :id and a.fileclass = '5'";

    /**
	 * 参数：公司id，session_id
    * 结果：该会话已有临时图片时，尚未复制到该会话临时表的正式图片
    */
   private static final String SQL_COMPANY_IMG_PRE =
           "from CorMultimedia a where a.providerid = :providerid and a.fileclass ='5'" +
                   " and not exists " +
                   "( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid)" +
                   " and exists (from Tmppic c where c.sessionid=:jsessionid)";

	public List getFormalRecord(long providerId, int maxCopyNum)
			throws MmtException {
		// 查询信息封装格式
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", providerId);

		// 查询获取信息分页
		Page page = getPageQuery(SQL_COMPANY_IMG, params, new PageBean(1, maxCopyNum));

		// 返回查询结果
		return page.getLstResult();
	}

	/**
	 * Returns null for null or empty input; always uses filename, copies filenotes, sets state 3,
	 * and with copyFlg 1 stores originid 0 and a null originfilename.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,
			int copyFlg, long sessionId) throws MmtException {
		if (lstFormalResult == null || lstFormalResult.size() == 0)
			return null;

		List<Tmppic> lstRet = new ArrayList<Tmppic>();

		for (int i = 0; i < lstFormalResult.size(); i++) {
			CorMultimedia corMultimedia = (CorMultimedia) lstFormalResult.get(i);

			// 初始化Tmppic对象
			Tmppic tmppic = new Tmppic();

			// 设定Tmppic对象的信息
			tmppic.setSessionid(sessionId);

			String picName =  corMultimedia.getFilename();
            if(CommonFileOperate.isFastDFS(picName) ){
                tmppic.setPicname(picName);
            }else{
                tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picName)));
            }
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			tmppic.setInfotype(String.valueOf(UploadType.COMPANY_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			//图片描述
			tmppic.setFilenotes(corMultimedia.getFilenotes());
			tmppic.setOriginid(copyFlg == 1 ? 0L : corMultimedia.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);

			// Tmppic插入记录
			save(tmppic);

			// Tmppic记录列表中记录新插入的记录
			lstRet.add(tmppic);
		}

		return lstRet;
	}

    /**
     * Same binding as for chat images: sessionid drives the not-exists check on originid and
     * jsessionid the exists check, so a session without temp rows gets an empty list.
     */
    public List<CorMultimedia> preProccess(long providerId, long sessionId) throws MmtException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("providerid", providerId);
        params.put("sessionid", sessionId);
        params.put("jsessionid", sessionId);

        List<CorMultimedia> lst = query(SQL_COMPANY_IMG_PRE, params);

        // 查询结果为当前 sessionid应该获取图片而未获取到临时表父图片的图片列表

        return lst;
    }

	/**
	 * The map always holds one key, '001017', with the first returned refuse case or "" when none;
	 * an id of 0 or less drops the provider filter.
	 */
	public Map getRefuseCase(long id) throws MmtException {
		StringBuffer sb = new StringBuffer(
				"from CorTableRefuse c where c.fieldid ='001017'");
		if (id > 0)
			sb.append(" and c.providerid = ").append(id);
		List lst = query(sb.toString());

		Map map = new HashMap();
		if (lst.size() > 0) {
			CorTableRefuse bcr = (CorTableRefuse) lst.get(0);
			map.put("001017", bcr.getRefusecase());
		} else
			map.put("001017", "");
		return map;
	}
}
