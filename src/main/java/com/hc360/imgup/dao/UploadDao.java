/*
 * Declares the core upload workflow that ProductCatalogDao and UploadSeadDao extend: read a
 * provider's formal records, copy them into temporary sync records, tag them with keywords, write
 * them back, and look up refusal reasons. Temporary records can be read all at once, only the
 * valid ones, by info type, or singly by index.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.mmt.db.dao.MmtDaoManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface UploadDao extends MmtDaoManager{
	
	/**
	 * 获取所有正式库中与提供商相关的产品相册
	 */
	
	public List getFormalRecord(long providerid,
			   int withExtraFilter) throws MmtException;

	/**
	 * 把正式库中数据复制到同步库
	 * @throws MmtException
	 */
	public List copyFormalRecordToTmp(final List proMultiList,
			final int infotype, final long providerid) throws MmtException;
	//按上传类型把正式库中数据复制到同步库
	public List copyFormalRecordToTmp(final List proMultiList,
			final int infotype, final long providerid, UploadType uploadType) throws MmtException;

	public List getTmpRecord(long providerid) throws MmtException;
	
	/**
	 * getTmpRecord 方法获得的记录对后面回写失败的图片有干扰, 新建一个方法
	 * @param providerid
	 * @return
	 * @throws MmtException
	 */
	public List getTmpValidRecord(long providerid) throws MmtException;

	/**
	 * Single-record lookups return Serializable, so callers must cast to the concrete entity type.
	 */
	public Serializable getTmpRecordByIdx(long providerid, long idx)
			throws MmtException;

	/**
	 * 对相应的相册图片对象进行打Keyword标记
	 * @throws MmtException
	 */
	public int tieKeyword(UploadType uploadType, long providerid)
			throws MmtException;

	/**
	 * 回写图库
	 */
	public List preProccess(long ordid, long providerid)
			throws MmtException;
	
	/**
	 * @功能 取出拒绝原因
	 * RefuseCode  图片库拒绝代码
	 * return : 代码 => 拒绝原因
	 */
	public Map getRefuseCase(long providerid)throws MmtException;
	
	/**
	 * 根据图库类型取相关图库记录
	 * @param providerid
	 * @return
	 * @throws MmtException
	 */
	public List getTmpRecordByInfoType(long providerid,String infoType) throws MmtException;
	
	/**
	 * Combines the index lookup with an info-type filter; infoType is a String here, though
	 * copyFormalRecordToTmp takes an int.
	 */
	public Serializable getTmpRecordByIdxAndInfoType(long providerid, long idx,String infoType) throws MmtException;
}
