package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.BusinesscardMultimedia;

import java.util.List;

/*
 * 名片
 */
public interface BusinCardDao extends MmtDaoManager{

	
	/*
	 * 获取名片对象
	 */
	public List<BusinesscardMultimedia> getBuildBusinCardList(int ordId,int maxItemCount) throws MmtException;
	
	/***
	 * 
	 * @param providerid
	 * @return
	 * @throws MmtException
	 */
	public BusinesscardMultimedia findBusinCardByProviderid(String providerid) throws MmtException;
}
