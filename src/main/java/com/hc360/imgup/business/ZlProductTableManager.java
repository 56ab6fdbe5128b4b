/*
 * Declares the operations on ZlProductTable records: processing one record and cutting its image,
 * marking a list of records as failed or one upload as succeeded with its paths, and fetching a
 * page of records filtered by an updater.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.ZlProductTable;

import java.util.List;

public interface ZlProductTableManager {
	/**
	 * 自动审核图片切图
	 * 
	 * @param upId
	 */
	boolean doProduct(ZlProductTable upId);

	void doErrorState(List lst, String errorState, String message);

	void doSuccessState(long upId, long tempId, String tempPath, String newPath);

	@SuppressWarnings("rawtypes")
	Page getSnacthProduct(PageBean qo, String whoUpdate) throws MmtException;

	boolean doCutImage(ZlProductTable bo);

}
