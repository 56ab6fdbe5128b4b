/*
 * Declares two reads driven by the same ConvertParam: product multimedia rows typed as
 * ProMultimedia, and untyped view information.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.ConvertParam;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;

import java.util.List;

public interface ConvertDao extends MmtDaoManager{
	public List<ProMultimedia> getProductMulti(ConvertParam param) throws MmtException;
	
	public List getViewInfo(ConvertParam param) throws MmtException;
}
