/*
 * Declares paging through pictures pending deletion, filtered by a source-class string, and
 * setting one picture's numeric state by its index.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoManager;

public interface TmpPicDeleteDao extends MmtDaoManager {
	
	public Page getDeletePics(PageBean pageBean,String srcClass)throws MmtException;
	
	public void update(final long state,final long idx) throws MmtException;
	
 
}
