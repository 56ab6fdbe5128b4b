/*
 * Upload DAO built on SiteUploadBaseDao whose only own method, getFormalRecord, returns null
 * whatever id and limit it is given.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

public class  PageBackgroundDaoImpl extends SiteUploadBaseDao implements UploadDao{

	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		return null;
	}

}
