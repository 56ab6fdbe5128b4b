/*
 * Site upload DAO whose formal-record lookup always returns null, since nothing is copied.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

public class AdindexOrflashDaoImpl extends SiteUploadBaseDao implements
		UploadDao {

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		return null;
	}
}
