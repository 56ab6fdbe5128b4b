/*
 * Product-table counterpart of ZlBusinChanceDao, with the same paging, per-id, failure and success
 * steps but no doShowState.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoManager;

import java.util.List;

public interface ZlProductTableDao extends MmtDaoManager{
	public Page getSnacthProduct(PageBean pageBean,String operatorName)throws MmtException;
	public void callOnToPT(List<Object> ids) throws MmtException;
	public void doErrorState(List fileNames,String operatorName,String reason) throws MmtException;
	/**
	 * Success is recorded one record at a time, while failure takes a list of file names sharing
	 * one reason.
	 */
	public void doSuccessState(long ziliaoNewid,long ordId,String origurl,String localFileName) throws MmtException;
}
