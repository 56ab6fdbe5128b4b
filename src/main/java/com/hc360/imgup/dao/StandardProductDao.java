/*
 * Declares the standard-product flow: page through a provider's formal standard-product records,
 * then pass that list with the provider id to copyFormalRecordToTmp, which returns the Tmppic rows
 * written to the sync store.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.StandardProductMultimedta;

import java.util.List;

public interface StandardProductDao extends MmtDaoManager {
	
	/**
	 * 获取所有正式库中与提供商相关的标准产品
	 */
    public List<StandardProductMultimedta> getStandardProductList(final long providerId,final PageBean pageBean) throws MmtException;
    
    /**
	 * 把正式库中数据复制到同步库
	 */
    public List<Tmppic> copyFormalRecordToTmp(final List<StandardProductMultimedta> spmList, final long providerid) throws MmtException;
}
