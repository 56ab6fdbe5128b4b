/*
 * Tracks uploaded files in multimedia_info, falling back to multimedia_info_history for some
 * updates. Each write binds its values and runs through the inherited executeUpdateByJDBC, and
 * most methods report success only when exactly one row changed. Temporary rows carry file_type 0
 * and a validity deadline. findTempFastDFS gathers the expired ones, and clearTempOverTimeFile
 * copies them into MULTIMEDIA_INFO_BAK and deletes them in batches. permanent sets file_type 1,
 * which takes a row out of that sweep.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.po.corpdb.MultimediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 多媒体信息存储 dao层
 */
@SuppressWarnings("unchecked")
public class MultimediaInfoDaoImpl extends CommonDAOImpl{
	
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Ids per copy-and-delete batch in clearTempOverTimeFile, not counting the 'temp' placeholder.
	 */
	public static final int BATCH_DELETE_ROW_SIZE = 50;
	/**
	 * Caps the expired-row scan: with rownum < 5000, one findTempFastDFS call returns at most 4999
	 * rows.
	 */
	public static final int BATCH_DELETE_TOTAL_SIZE = 5000;
	/**
	 * 根据文件id修改master_id，主表未命中时修改历史表
	 * 
	 * @name modifySlaverMasterIds
	 * @param slaverMasterIds
	 * @param masterIds
	 * @return
	 */
	public boolean modifySlaverMasterIds(String slaverMasterIds,String masterIds) throws MmtException {
		// The first argument is written to master_id and the second selects the row by file_id.
		// The history table is tried only when no live row matched.
		StringBuilder sql = new StringBuilder(
				"update multimedia_info " + 
				"  set master_id= ?" +
				" where file_id = ?"
				);
		List params = new ArrayList();
        params.add(slaverMasterIds);
        params.add(masterIds);
        
    	int re = super.executeUpdateByJDBC(sql.toString(), params);
    	if(re==0){
			sql = new StringBuilder(
					"update multimedia_info_history " + 
					"  set master_id= ?" +
					" where file_id = ?"
					);
			re = super.executeUpdateByJDBC(sql.toString(), params);
		} 	
    	// The count tested comes from whichever table was updated last, so a file_id found twice
    	// in history gives 2 and false.
    	if(re!=1){
    		return false;
    	} else {
    		return true;
    	}
	}
	
	/**
	 * 修改多媒体信息表
	 * 
	 * @name modifyStatus
	 * @param fileId
	 * @param size
	 * @param ipAddress
	 * @return
	 * @throws MmtException    参数
	 */
	public boolean modifyStatus(String fileId,int size,String ipAddress) throws MmtException {
		// Only the live table is touched, so a file that exists only in history returns false.
		StringBuilder sql = new StringBuilder(
				"update multimedia_info " +
				"  set update_data= sysdate " +
				" ,file_size= ?"
				);
		sql.append(",update_ip=?");
		sql.append(" where file_id=?");
		List params = new ArrayList();
		params.add(size);
		params.add(ipAddress);
		params.add(fileId);
		int re = super.executeUpdateByJDBC(sql.toString(), params);
		if(re!=1){
    		return false;
    	} else {
    		return true;
    	}

	}
	
	public MultimediaInfo findMasterIdByFileId(String fileId)
			throws MmtException {
		// This is HQL on the MultimediaInfo entity. Without an ORDER BY, duplicate file ids return
		// whichever match comes first.
		String sql = "from MultimediaInfo where fileid = :fileid"; 
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fileid", fileId);
		List<MultimediaInfo> list = (ArrayList<MultimediaInfo>)query(sql,
				map);
		if (list!=null && list.size()>0) {
			return  list.get(0);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Stamps delete_data, delete_ip and delete_type without removing the row. If no live row
	 * matches, it retries on history through deleteStatusFromHistory.
	 */
	public boolean deleteStatus(String fileId,String ipAddress,String deleteType) throws MmtException {
		StringBuilder sql = new StringBuilder(
				" update multimedia_info a "+
				"set a.delete_data= sysdate " 
				);		
		sql.append(",delete_ip=?");
		sql.append(",delete_type=?");
		sql.append("  where file_id=?");
		List<Object> params = new ArrayList<Object>();
		params.add(ipAddress);
		params.add(deleteType);
		params.add(fileId);
		int re = super.executeUpdateByJDBC(sql.toString(), params);
		if(re==0){
			re =deleteStatusFromHistory(fileId,ipAddress,deleteType);
		} 
		if(re!=1){
    		return false;
    	} else {
    		return true;
    	}
	}
	
	/**
	 * Returns the raw update count so deleteStatus can apply its exactly-one-row test. Parameters
	 * follow placeholder order: ip, type, then file id.
	 */
	public int deleteStatusFromHistory(String fileId,String ipAddress,String deleteType) throws MmtException {
		List<Object> params = new ArrayList<Object>();
	
		params.add(ipAddress);
		params.add(deleteType);
		params.add(fileId);
		
		StringBuilder sql = new StringBuilder(
				" update multimedia_info_history a "+
				"   set  a.delete_data= sysdate "+
				 "   "
				);		
		sql.append(",delete_ip=?");
		sql.append(",delete_type=?");
		sql.append("  where file_id=?");	
		int re = super.executeUpdateByJDBC(sql.toString(), params);
		return re;
	}
	
	/**
	 * Any count other than one is logged with the file id and returned as false.
	 */
	public boolean permanent(String fileId) throws MmtException {
		List params = new ArrayList();
		params.add(fileId);
		StringBuilder sql = new StringBuilder(
				"update multimedia_info a " +
				"set a.file_type= 1 where file_id=? "
				);
		int re = super.executeUpdateByJDBC(sql.toString(), params);
		boolean result = re==1;
		if(!result) {
			logger.info("tracer0717 转正失败，不应该出现这种情况，添加日志，查看问题原因 file_id="+fileId+" 更新条数"+re);
		}
		return result;
		
	}

	/**
	 * 
	 * 
	 * insertMultimeDiaInfo (插入融合扩展表)
	 * 
	 * @name insertMultimeDiaInfo
	 * @param fileId
	 * @param fileSize
	 * @param fileSufficx
	 * @param businType
	 * @param uploadIp
	 * @param fileType
	 * @param validity
	 * @param masterId
	 * @return
	 * @throws MmtException 参数
	 * @return boolean 返回值
	 */
	public boolean insertMultimeDiaInfo(String fileId, int fileSize,
			String fileSufficx, String businType, String uploadIp,
			String fileType, long validity,String masterId) throws MmtException {
		// validity is the database time plus the given seconds, so 86400 expires the row one day
		// after insert. The insert is committed before its count is checked.
		String sql = "  insert into multimedia_info(  " +
				"id,file_id,file_size,file_suffix,busin_type,upload_ip,file_type,validity,master_id" +
				" )values(multimedia_info_seq.nextval ,?,?,?,?,?,?,sysdate + numtodsinterval(?,'second')"+
				",?  )";
		List params = new ArrayList();
		params.add(fileId);
		params.add(fileSize);
		params.add(fileSufficx);
		params.add(businType);
		params.add(uploadIp);
		params.add(fileType);
		params.add(validity);
		params.add(masterId);
		int re = super.executeUpdateByJDBC(sql, params);
		super.commit();
		if (re!= 1) {
			return false;
		} else {
			return true;
		}
	}
	
	//插入临时多媒体记录
	public boolean insertMultimeDiaInfoTemp(String fileId,String fileType, String delete_type,
			 long validity,String busiType,String masterId) throws MmtException {
		// Writes a row with no size or suffix. upload_ip is fixed to loopback and update_data is
		// the insert time, and the method commits itself like insertMultimeDiaInfo.
		String sql = " insert into multimedia_info( " +
				" id,file_id,file_type, delete_type,validity,UPLOAD_IP,update_data,busin_type,master_id " +
				") values(multimedia_info_seq.nextval ,?,?,?,sysdate + numtodsinterval(?,'second'),'127.0.0.1',sysdate"+
				" ,?,?" +
				" )";
		List params = new ArrayList();
		params.add(fileId);
		params.add(fileType);
		params.add(delete_type);
		params.add(validity);
		params.add(busiType);
		params.add(masterId);
		int re = super.executeUpdateByJDBC(sql, params);
		super.commit();
		if (re!= 1) {
			return false;
		} else {
			return true;
		}
	}
	//更新文件类型、删除类型及有效期
	public boolean updateMultimeDiaInfo(String fileId,String status,String delete_type,long time) throws MmtException {
		// Restarts the expiry clock: a time of 0 makes the row due on the next findTempFastDFS
		// run. No commit is issued here.
		String sql = " update  multimedia_info "+
		" set file_type = ?, "+
		" delete_type = ?,"+
		"   validity=(sysdate + numtodsinterval(?,'second')) "+
		" where file_id = ?";
		List<Object> params = new ArrayList<Object>();
		params.add(status);
		params.add(delete_type);
		params.add(time);
		params.add(fileId);
		int re = super.executeUpdateByJDBC(sql, params);
		if (re!= 1) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * findTempFastDFS (取超过有效期的临时fastdfs集合)
	 * 
	 * @name findTempFastDFS
	 * @return
	 * @throws MmtException List<MultimediaInfo>    返回值
	 */
	public List<MultimediaInfo> findTempFastDFS() throws MmtException {
		// Columns are read back by position, so the select order must match the setters below.
		// Other MultimediaInfo fields stay unset.
		String sql = "select file_id,master_id,delete_type,busin_type "+
		" from multimedia_info where file_type = 0"+
		" and  validity < sysdate  and rownum < " + BATCH_DELETE_TOTAL_SIZE + "  ";
		List<PageRecordBean> list = super.queryByJDBC(sql);
		List<MultimediaInfo> re = new ArrayList<MultimediaInfo>();
		for (PageRecordBean pageRecordBean : list) {
			MultimediaInfo vo = new MultimediaInfo();
			vo.setFileid(pageRecordBean.getString(0));
			vo.setMasterid(pageRecordBean.getString(1));
			vo.setDeletetype(pageRecordBean.getString(2));
			vo.setBusintype(pageRecordBean.getString(3));
			re.add(vo);
		}
		return re;
	}

	/**
	 * findMasterIdByFastId (根据fastid查masterID)
	 * 
	 * @name findMasterIdByFastId
	 * @param fileId
	 * @return
	 * @throws MmtException String    返回值
	 */
	public String findMasterIdByFastId(String fileId) throws MmtException {
		// Searches only history rows with file_type 1 and returns the first master_id, or null.
		String sql = "select master_id from multimedia_info_history "+
		" where   " +
		" file_type = 1 and  file_id=? ";
		List<Object> params = new ArrayList<Object>();
		params.add(fileId);
		List<PageRecordBean> list = super.queryByJDBC(sql,params);
		if (list.size()>= 1) {
			String re = list.get(0).getString(0);
			return  re;
		} else {
			return null;
		}
		
	}
		
	/**
	 * clearTempOverTimeFile (清除多媒体表中过期的临时文件)
	 * 
	 * @name clearTempOverTimeFile
	 * @param list void    返回值
	 */
	public void clearTempOverTimeFile(List<MultimediaInfo> list
			) throws MmtException {
		// in 条件使用绑定变量，首项固定为 'temp'
		StringBuilder fileIds = new StringBuilder("?");
		List<Object> params = new ArrayList<Object>();
		params.add("temp");
		// Each id adds one placeholder and one parameter, so the SQL text and the list must always
		// be reset together.
		for(int i = 0; i < list.size(); i++){
			fileIds.append(",?");
			params.add(list.get(i).getFileid());
			// A flush fires at i = 0, 50, 100 and so on. With 120 items the batches hold 1, 50 and
			// 50 ids, and the final move takes the last 19.
			if(i % BATCH_DELETE_ROW_SIZE == 0){
				// The copy runs before the delete so the rows still exist to be copied. On
				// failure, this batch's ids are logged and dropped without retry.
				try{
	        		String sql2 = " insert into MULTIMEDIA_INFO_BAK select * from  MULTIMEDIA_INFO where   file_id in (" + fileIds.toString() + ")";
	        		super.executeUpdateByJDBC(sql2, params);
	        		String sql = "  delete  multimedia_info   where   file_id in ("+fileIds.toString()+")";
	        		super.executeUpdateByJDBC(sql, params);
	        		fileIds = new StringBuilder("?");
	        		params = new ArrayList<Object>();
	        		params.add("temp");
				}catch (Exception e) {
					logger.error("发生异常",e);
					fileIds = new StringBuilder("?");
					params = new ArrayList<Object>();
					params.add("temp");
				}
			}
		}
		// Moves whatever ids are left after the last flush to the backup table. With an empty
		// list only 'temp' is bound.
		String sql2 = " insert into MULTIMEDIA_INFO_BAK select * from  MULTIMEDIA_INFO where   file_id in (" + fileIds.toString() + ")";
		// This last batch is not wrapped in try, so its failure reaches the caller. Nothing in
		// this method commits.
		super.executeUpdateByJDBC(sql2, params);
		String sql = "  delete  multimedia_info   where   file_id in ("+fileIds.toString()+")";
		super.executeUpdateByJDBC(sql, params);
	}

}
