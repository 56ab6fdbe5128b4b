package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class View360ManageDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	/**
	 * Lists a provider's 360 views that have states '0'.
	 */
	private static final String SQL_VIEW360_LIST = "from CorView360 a where a.providerid = :providerid and states = '0'";

	/**
	 * 把正式库中的图片,文字说明复制到临时表
	 * @param lstFormalResult 从正式库中取得的记录
	 * @param copyFlg 复制标记
	 * @param sessionId
	 * @return 从Tmp复制的记录
	 */
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
		// Returns null for any input. This DAO only reads formal records and does not copy them.
		return null;
	}
	
	
	/**
	 * 准备从正式库中取得360全景展示
	 * @param providerId 企业ID
	 * @param maxCopyNum 复制数量
	 */	
	@Override
	public List getFormalRecord(long providerId,int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("providerid", providerId);
		// Only the first page is read, so at most maxCopyNum views come back.
		return getPageQuery(SQL_VIEW360_LIST, params, new PageBean(1, maxCopyNum)).getLstResult();
	}

	
	/**
	 * 从正式库中看是否能复制到临时库,做相关准备
	 * @param id
	 * @param SessionId
	 * @return
	 * @throws MmtException
	 */
	@Override
	public List preProccess(long id,long SessionId) throws MmtException{
		return null;
	}
	
	/**
	 * 正式库图片因为某种原因被删除,则从审核表中判断他的拒绝原因(返回值:拒绝名称,拒绝原因)
	 * @param id
	 * @return
	 * @throws MmtException
	 */
	@Override
	public Map getRefuseCase(long id) throws MmtException{
		return null;
	}
	
	
}
