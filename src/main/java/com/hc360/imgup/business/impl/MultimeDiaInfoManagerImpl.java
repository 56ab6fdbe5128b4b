/*
 * Thin business layer over MultimediaInfoDaoImpl for the records that track FastDFS files. Each
 * method looks up the DAO from MmtDaoFactory under the key "imgup.dao.MultimediaInfoDao", casts
 * it, and returns the DAO call's result unchanged. No state is kept between calls, and the DAO is
 * fetched anew in every method. clearTempOverTimeFile is the only method here that calls commit
 * itself.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.business.MultimeDiaInfoManager;
import com.hc360.imgup.dao.impl.MultimediaInfoDaoImpl;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.MultimediaInfo;

import java.util.List;

public class MultimeDiaInfoManagerImpl extends MmtBaseBusiness implements
		MultimeDiaInfoManager {

	/**
	 * 新增
	 */
	@Override
	public boolean insertMultimeDiaInfo(String fileId, int fileSize,
			String fileSufficx, String businType, String uploadIp,
			String fileType, long validity, 
			String masterId) throws MmtException {
		
		
			// The cast ties this class to the concrete MultimediaInfoDaoImpl; if the factory
			// registers another type under this key, a ClassCastException is thrown.
			MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
			.getDaoManager("imgup.dao.MultimediaInfoDao");

			// All eight arguments pass through in the same order, with no checks here.
			return dao.insertMultimeDiaInfo(fileId, fileSize, fileSufficx,
					businType, uploadIp,fileType, validity, masterId);
		}

	/**
	 * 根据状态，删除fdfs文件
	 */
	@Override
	public boolean deleteStatus(String fileId, String ipAddress,
			String deleteType) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.deleteStatus(fileId,  ipAddress, deleteType);
				//deleteType=0 删除,deleteType=1 入质量队列。
	}

	/**
	 * 修改fdfs文件状态
	 */
	@Override
	public boolean modifyStatus(String fileId, int fileSize, String ipAddress)
			throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.modifyStatus(fileId, fileSize, ipAddress);
		//status 0为正常，不可删除，1为删除状态，可抓取或删除
	}

	/**
	 * 保存一条记录
	 */
	@Override
	public void saveMultimediaInfo(MultimediaInfo multimediaInfo) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		 // No result is returned, and nothing in this method commits the save.
		 dao.save(multimediaInfo);
	}

	/**
	 * 更改fastDFS状态为正常
	 */
	@Override
	public boolean permanent(String fileId) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.permanent(fileId);
	}

	/**
	 * 根据老的fastDfsId得到mo中的对象
	 */
	@Override
	public MultimediaInfo findMasterIdByFileId(String fileId)
			throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");
		
		// The DAO result is returned as is, with no null check.
		MultimediaInfo vo = dao.findMasterIdByFileId(fileId);
		
		return vo;
	}

	/**
	 *  修改slavermasterIds字段
	 */
	@Override
	public boolean modifySlaverMasterIds(String slaverMasterIds, String masterIds)
			throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.modifySlaverMasterIds(slaverMasterIds, masterIds);

	}

	/**
	 * 更新状态为正常
	 */
	@Override
	public boolean updateMultimeDiaInfo(String fileId, String status,
			String delete_type, long time) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.updateMultimeDiaInfo(fileId,status,delete_type,time);
	}

	/**
	 * 新增临时图片
	 */
	@Override
	public boolean insertMultimeDiaInfoTemp(String fileId, String fileType,
			String delete_type, long validity, String busiType, String masterId) throws MmtException {
		
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.insertMultimeDiaInfoTemp(fileId, fileType, delete_type, validity, busiType, masterId);
	}

	/**
	 * 根据临时图片的地址对应的存放MasterId的字段
	 */
	@Override
	public String findMasterIdByFastId(String fileId) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");

		return dao.findMasterIdByFastId(fileId);
	}

	/**
	 * 从库中，根据状态，删除fdfs文件
	 */
	@Override
	public int deleteStatusFromHistory(String fileId, String ipAddress,
			String deleteType) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");
		
		// Unlike deleteStatus, this variant returns the DAO's int result instead of a boolean.
		return dao.deleteStatusFromHistory(fileId,  ipAddress, deleteType);

	}

	/**
	 * 根据状态，过滤出fdfs文件的对象
	 */
	@Override
	public List<MultimediaInfo> findTempFastDFS() throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");
	      
		// Takes no arguments; any filtering is done by the DAO.
		return dao.findTempFastDFS();
	}

	/**
	 * 根据List<MultimediaInfo> 更新多媒体临时表的状态
	 */
	@Override
	public void clearTempOverTimeFile(List<MultimediaInfo> list) throws MmtException {
		MultimediaInfoDaoImpl dao = (MultimediaInfoDaoImpl) MmtDaoFactory
		.getDaoManager("imgup.dao.MultimediaInfoDao");
		
		dao.clearTempOverTimeFile(list);
		// commit is called once, after the DAO has handled the whole list.
		dao.commit();
	}

}
