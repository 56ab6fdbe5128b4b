/*
 * Stub behaviour for banner image edits: both the copy and the lookup return null, so callers get
 * no formal records and no temporary rows.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

public class BannerImgEditDaoImpl extends SiteUploadBaseDao implements UploadDao{

	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		return null;
	}

}
