/*
 * Declares writing one company honor record and reading a company's credit data by numeric
 * provider id. addCreditMultimedia receives the parameter bean, the CorAward entity and the image
 * URL together.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.AwardInfoParam;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.CorAward;
import com.hc360.mmt.db.po.corpdb.CorTrust;

public interface CreateDao extends MmtDaoManager{

	
	/*
	 * 添加一条记录到企业荣誉表(CorAward)
	 */
	public void addCreditMultimedia(AwardInfoParam infoParam,CorAward corAward,String imgurl) throws MmtException;
	
	/*
	 * 从企业信用度表(CorTrust)得企业信息
	 */
	public CorTrust getCorTrust(long providerid) throws MmtException;
	
	
}
