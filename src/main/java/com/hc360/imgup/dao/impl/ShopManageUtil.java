/*
 * Manages CorShopManage rows matched on linkid (the providerid), managetype and minitype.
 * getCorShopManage finds the row, managePose deletes it when present, and addCorShopManage inserts
 * it or refreshes its modifydate. Both changing methods return 1 whenever they finish, whether or
 * not a row existed.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.CorShopManage;

import java.util.List;

public class ShopManageUtil extends  MmtCorpDao{


	//删除
	public int managePose(int managetype,int minitype,long providerid) throws MmtException{
		CorShopManage cm = getCorShopManage(managetype,minitype,providerid);
		if(cm != null)
			delete(cm);
		return 1;
	}
	//添加
	public int addCorShopManage(int managetype,int minitype,long providerid) throws MmtException{
		CorShopManage cm = getCorShopManage(managetype,minitype,providerid);
		// A new row takes its id from cor_shop_manage_seq and gets a pubdate; an existing row only
		// gets a new modifydate.
		if(cm == null){
			cm = new CorShopManage();

			long id = getSequence("cor_shop_manage_seq");
			cm.setId(id);
			cm.setLinkid(providerid);
			cm.setManagetype(managetype);
			cm.setMinitype(minitype);

			cm.setPubdate(DateUtils.getSysTimestamp());
			super.classicSave(cm,id);
		}else{
			cm.setModifydate(DateUtils.getSysTimestamp());
			super.saveOrUpdate(cm);
		}
		return 1;
	}

	public CorShopManage getCorShopManage(int managetype,int minitype,long providerid) throws MmtException{
		// The three numbers are appended directly into the HQL. Only the first match is returned,
		// or null when there is none.
		StringBuffer sb = new StringBuffer("from CorShopManage c");
		sb.append(" where c.linkid = ");
		sb.append(providerid);
		sb.append(" and c.managetype = ");
		sb.append(managetype);
		sb.append(" and c.minitype = ");
		sb.append(minitype);
		List lst = query(sb.toString());
		if(lst != null && lst.size()>0){
			return (CorShopManage)lst.get(0);
		}
		return null;
	}
}
