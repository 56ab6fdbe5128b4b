/*
 * Site upload DAO that keeps its base behaviour except getFormalRecord, which always returns null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

public class NavBackgroundDaoImpl extends SiteUploadBaseDao implements UploadDao {

	@Override
    public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
            return null;
    }

}
