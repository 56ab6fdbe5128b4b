/*
 * Flash background picture DAO on SiteUploadBaseDao whose getFormalRecord returns null, supplying
 * no formal records.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

/**
 * Flash背景图片信息
 */
public class FlashBackgroundDaoImpl extends SiteUploadBaseDao implements UploadDao {

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		return null;
	}

}
