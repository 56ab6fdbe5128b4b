package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.TmpPicDelete;

/**
 * 删除临时文件的定义接口
 */
public interface TmpPicDeleteManager {

	/**
	 * 获取删除数据
	 * @param pageInfo
	 * @return Page
	 * @throws MmtException
	 */
	public Page getDeletePics(PageBean pageInfo,String selectFlag)throws MmtException;
	
	/**
	 * 删除文件
	 * @param pic
	 * @throws MmtException
	 */
	public void deleteImg(TmpPicDelete pic)throws MmtException;
	
	/**
	 * 更新删除文件的状态
	 * @param id
	 * @param state
	 * @throws MmtException 
	 */
	public void update(long id,long state) throws MmtException;
}
