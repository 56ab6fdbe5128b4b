/*
 * Binds the upload DAO contract to SiteUploadBaseDao for logo editing; its copy and lookup methods
 * produce no records and return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

public class LogoImgEditDaoImpl extends SiteUploadBaseDao implements UploadDao {

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,long sessionId) throws MmtException {
		return null;
	}

	public List getFormalRecord(long mainId, int maxCopyNum)throws MmtException {
		return null;
	}

}
