/*
 * Background-setting DAO whose only own method, getFormalRecord, returns null; the rest is
 * inherited.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;

import java.util.List;

/**
 * Description: 栏目设置 - 背景设置的DAO实现
 */
public class ColumnBackgroundDaoImpl extends SiteUploadBaseDao implements UploadDao {

    public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
        return null;
    }

}
