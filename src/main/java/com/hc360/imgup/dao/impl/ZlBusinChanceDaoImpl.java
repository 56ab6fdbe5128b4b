/*
 * Batch-processing DAO for imported supply-and-demand rows on the product database. getSnacthBusin
 * pages through zl_busin_chance rows in a given clflag state, ordered by id. callOnToBC runs a
 * stored procedure. doErrorState and doSuccessState move rows from one clflag value to another,
 * either by an explicit id list or by an id range, using raw SQL through updateByJDBC. doShowState
 * publishes pending busin_chance rows whose import row and provider meet fixed conditions.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.ZlBusinChanceDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtProdDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlBusinChanceDaoImpl extends MmtProdDao implements ZlBusinChanceDao {
	/**
	 * 抢供求接口
	 * 
	 * @param pageBean
	 * @param operstate
	 * @return
	 * @throws MmtException
	 */
	@Override
	public Page getSnacthBusin(PageBean pageBean, String operstate)
			throws MmtException {
		// Ordering by ascending id keeps page boundaries stable while the state filter stays the
		// same.
		String queryString = "from ZlBusinChance bc where bc.clflag =:clflag order by bc.id asc";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clflag", operstate);
		return getPageQuery(queryString, params, pageBean);
	}

	/**
	 * 调用把数据从On库到Back库的存储过程
	 * 
	 * @param params
	 * @throws MmtException
	 */
	@Override
	public void callOnToBC(List<Object> params) throws MmtException {
		// The supplied list is passed straight to the procedure, with null as the third argument.
		callProcedure("B2bsql.B2B_ON_TO_BACK", params, null);
	}

	/**
	 * 做错误标记的方法(每10个ID执行一次更新)
	 * 
	 * @param list
	 * @param operstate
	 * @param errorState
	 * @throws MmtException
	 */
	@Override
	public void doErrorState(List list, String operstate, String errorState)
			throws MmtException {
		StringBuffer sb = new StringBuffer();
		sb.append("update zl_busin_chance set clflag='").append(errorState)
				.append("' where clflag='").append(operstate).append(
						"' and bc_id in( ");
		String strIn = "";
		for (int i = 0; i < list.size(); i++) {
			long id = (Long) list.get(i);
			// strIn restarts at the 1st, 11th, 21st and later items, and an update runs at each
			// 10th item or at the last one. For 23 ids, this gives updates of 10, 10 and 3 ids. An
			// empty list runs no update.
			if ((i + 1) % 10 == 1) {
				strIn = "" + id;
			} else {
				strIn = strIn + "," + id;
			}
			if ((i + 1) % 10 == 0 || i == list.size() - 1) {
				String sql = sb.toString() + strIn + ")";
				updateByJDBC(sql, null);
			}
		}

	}

	/**
	 * 把指定ID区间内的记录置为指定标记
	 */
	@Override
	public void doSuccessState(long startId, long endId, String operstate,
			String errorState) throws MmtException {
		StringBuffer sb = new StringBuffer();
		// Both bounds are inclusive, and only rows still in operstate are changed.
		sb.append("update zl_busin_chance set clflag='").append(errorState)
				.append("' where clflag='").append(operstate).append(
						"' and bc_id >= ").append(startId).append(
						" and bc_id <=").append(endId);
		updateByJDBC(sb.toString(), null);

	}

	/**
	 * 把导入站点待显示的供求信息全部显示
	 * 
	 */
	@Override
	public void doShowState() throws MmtException {
		
		// Sets states '9' to '0' only when the linked zl_busin_chance row (new_bc_id) has yzflag
		// '1' and clflag '3', and the provider has operstate '1' with a fixed whoinput label.
		String sql = "update busin_chance a set a.states='0' where a.states = '9' and exists (select 'x' from zl_busin_chance b where a.bc_id = b.new_bc_id and b.yzflag='1' and b.clflag = '3') and exists (select 'x' from on_cor_table c ,on_cor_table_other d where a.providerid=c.providerid and c.providerid=d.providerid and d.whoinput='阿里导入' and c.operstate='1')";
		updateByJDBC(sql, null);

	}

}
