/*
 * Declares a paged selection of ZlBusinChance records by a flag, per-record cutting and processing
 * that return booleans, and error, success and show state updates.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.proddb.ZlBusinChance;

import java.util.List;

public interface ZlBusinChanceManager{
	public Page getSnacthBusin(PageBean pageInfo, String selectFlag)throws MmtException;
	public  boolean doCutImage(ZlBusinChance busin);
	public void doErrorState(List busins,String wheres,String msg);
	
	public void doSuccessState(long businId,long picCount,String whereStr,String successMsg);
	public boolean doBusin(ZlBusinChance busin);
	public void doShowState();

}
