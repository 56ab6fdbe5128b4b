/*
 * Declares persistence operations on MultimediaInfo records, keyed by a master id, a local file id
 * and a FastDFS file id. They cover inserts, updates, status changes, lookups by file name or
 * FastDFS id, and a separate temporary-record insert. Several calls also take a strict_mode
 * string. Temporary records are read with findTempFastDFS, and a list of the same element type is
 * what clearTempOverTimeFile takes to clear them.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.po.corpdb.MultimediaInfo;

import java.util.List;

public interface MultimeDiaInfoManager {
	public boolean insertMultimeDiaInfo(String masterId, int type, String fileId, String fastDFSFileId, String imgSize,
			String fileName,long fileSize, String strict_mode) throws MmtException ;

	public boolean deleteStatus(String userName, String fileId, String 
			strict_mode) throws MmtException ;

	public boolean modifySlaverMasterIds(String cpId, String userName) throws MmtException ;

	public boolean modifyStatus(String userName, int status, String fileId) throws MmtException ;

	public void saveMultimediaInfo(MultimediaInfo multimediaInfo) throws MmtException ;

	public boolean permanent(String strict_mode) throws MmtException ;

	public MultimediaInfo findMasterIdByFileId(String fileName) throws MmtException ;

	public boolean updateMultimeDiaInfo(String masterId, String fileId, String fastDFSFileId, long size) throws MmtException;

	public boolean insertMultimeDiaInfoTemp(String masterId, String fileId, String fastDFSFileId, long size, String imgSize, String fileName)throws MmtException;

	public String findMasterIdByFastId(String fastId)throws MmtException ;
	
	public int deleteStatusFromHistory(String userName, String fileId, String masrerId)throws MmtException ;

	/**
	 * 查询临时图片 轮询删除时间用
	 * @return
	 * @throws MmtException
	 */
	public List<MultimediaInfo> findTempFastDFS() throws MmtException;
	
	/**
	 * 轮循清除临时图片
	 * @throws MmtException
	 */
	public void clearTempOverTimeFile(List<MultimediaInfo> deleteList) throws MmtException;
}
