/*
 * Upload DAO that takes its shared behaviour from SiteUploadBaseDao; its own getFormalRecord
 * returns null for any id and limit.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

public class  OutInnerBackgroundDaoImpl extends SiteUploadBaseDao implements UploadDao{
	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		return null;
	}
}
