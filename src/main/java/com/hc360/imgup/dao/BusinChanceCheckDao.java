/*
 * Declares data access for business-chance check records: loading a provider's pending records,
 * capped by a size, then writing back check and upload states.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.proddb.BusinChanceCheck;

import java.util.List;

/*
 * 审核推送网站
 */
public interface BusinChanceCheckDao extends MmtDaoManager{

	
	/*
	 * 根据供应商取出待推送记录
	 */
	public List<BusinChanceCheck> getBusinCheck(String providerId,int size) throws MmtException;
	
	public void doBusinCheckState(List ids,String succ) throws MmtException;
	
	public void doBusinState(List uploadPathList) throws MmtException;
}
