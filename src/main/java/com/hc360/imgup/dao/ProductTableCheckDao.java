/*
 * Product-table counterpart of BusinChanceCheckDao, with the same steps: load a provider's pending
 * check records up to a size, then update check and upload states.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.ProductTableCheck;

import java.util.List;

/*
 * 审核推送网站
 */
public interface ProductTableCheckDao extends MmtDaoManager{

	/*
	 * 根据供应商取出待推送记录
	 */
	public List<ProductTableCheck> getProductCheck(String providerid,int size) throws MmtException;
	
	/**
	 * Both update methods take raw Lists, so element types are not checked at compile time.
	 */
	public void doProductCheckState(List ids,String succ) throws MmtException;
	
	public void doProductState(List uploadPathList) throws MmtException;
}
