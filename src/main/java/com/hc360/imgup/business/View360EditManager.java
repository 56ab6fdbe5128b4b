package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.mmt.db.po.corpdb.CorView360;

/**
 * 
 * 描述	360图片正式表管理类
 */
public interface View360EditManager {
	/**
	 * 
	 * @param userId
	 * @return
	 * @throws MmtException
	 */
	public CorView360 doEdit(long userId) throws MmtException;

	/**
	 * 
	 * @param uploadParam
	 * @return
	 * @throws MmtException
	 */
	public int doUpload(UploadParam uploadParam) throws MmtException;

}
