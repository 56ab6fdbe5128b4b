package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.List;
import java.util.Map;

/**
 * Every UploadDao method in this class returns null, so callers must handle null from each of
 * them.
 */
public class ViewStyleDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	/**
	 * 把正式库中的图片,文字说明复制到临时表
	 * @param lstFormalResult 从正式库中取得的记录
	 * @param copyFlg 复制标记
	 * @param sessionId
	 * @return 从Tmp复制的记录
	 */
	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
		return null;
	}
	
	
	/**
	 * 准备从正式库中取得记录
	 * @param id
	 * @param maxCopyNum 复制数量
	 */	
	@Override
	public List getFormalRecord(long id,int maxCopyNum) throws MmtException {
		return null;		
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
