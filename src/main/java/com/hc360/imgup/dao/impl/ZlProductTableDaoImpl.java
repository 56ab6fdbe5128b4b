/*
 * Reads and moves rows of zl_product_table by their clflag state. A paged HQL query lists the rows
 * in one state. Two JDBC updates move rows from one state to another, either for a list of product
 * ids or for an inclusive product id range. A fourth method passes a list to a stored procedure.
 * Every method logs any Throwable and rethrows it wrapped in a RuntimeException, so callers get
 * unchecked exceptions rather than the declared MmtException.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.ZlProductTableDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtCorpDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息管理平台产品图片状态表操作类
 */
public class ZlProductTableDaoImpl extends MmtCorpDao implements ZlProductTableDao {
	
	/**
	 * 根据状态获取相应的信息图片
	 */
	@SuppressWarnings("unchecked")
	public Page getSnacthProduct(PageBean pageBean,String operstate)throws MmtException {
		Page page = null;
		try{
			// Ordering by id gives a fixed row order, so consecutive pages do not overlap or skip
			// rows while the set of rows in that state stays unchanged.
			String queryString = "from ZlProductTable pt where pt.clflag =:clflag order by pt.id asc";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("clflag",operstate);
			
			page = getPageQuery(queryString,params,pageBean);
		}catch (Throwable t) {
			logger.error("发生异常", t);
			throw new RuntimeException(t);
		}
		return page;
	}
	
	/**
	 * 调用存储过程
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	public void callOnToPT(List<Object> list)throws MmtException {
		try{
			callProcedure("B2bsql.B2B_ON_TO_BACK",list,null);
		}catch (Throwable t) {
			logger.error("发生异常", t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * 批量处理图片状态OnWork->Complete or Error
	 * @param list
	 * @param operstate
	 * @param errorState
	 */
	public void doErrorState(List list,String operstate,String errorState)throws MmtException {
		try{
			StringBuffer sb = new StringBuffer();
			// The prefix is built once and reused for every batch; only the id list after "in("
			// changes between statements.
			sb.append("update zl_product_table set clflag='").append(errorState).append("' where clflag='").append(operstate).append("' and productid in( ");
			String strIn = "";
			for (int i = 0; i < list.size(); i++) {
				// Each element must be a Long; any other type throws ClassCastException, which the
				// catch below wraps.
				long id = ((Long) list.get(i)).longValue();
				// Positions 1, 11, 21 and so on start a new batch, so each statement carries at
				// most ten ids.
				if ((i + 1) % 10 == 1) {
					strIn = (id + "");
				} else {
					strIn = strIn + "," + id;
				}
				
				// An update runs after every tenth id and after the last one. With 23 ids, three
				// updates run, with ids 1-10, 11-20 and 21-23. An empty list runs no update.
				if (((i + 1) % 10 == 0) || (i == (list.size() - 1))) {
					String sql = sb.toString() + strIn + ")";
					updateByJDBC(sql, null);
				}
			}
		}catch (Throwable t) {
			logger.error("发生异常", t);
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * 批量处理图片状态OnWork->Complete or Error
	 * @param startProductId
	 * @param endProductId
	 * @param operstate
	 * @param errorState
	 */
	public void doSuccessState(long startProductId,long endProductId,String operstate,String errorState)throws MmtException {
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("update zl_product_table set clflag='").append(errorState).append("' where clflag='").append(operstate);
			// Both bounds are inclusive, so a start equal to the end id touches exactly that
			// product.
			sb.append("' and productid >= ").append(startProductId).append(" and productid <=").append(endProductId);
			
			updateByJDBC(sb.toString(), null);
		}catch (Throwable t) {
			logger.error("发生异常", t);
			throw new RuntimeException(t);
		}
	}
	
	
}
