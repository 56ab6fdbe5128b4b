/*
 * Reads and updates business opportunity check rows. getBusinCheck fetches a batch of rows in a
 * given state. The two update methods take such a list and issue plain SQL updates in groups of
 * BATCH_UPDATE_COUNT IDs, one method on busin_chance_check and the other on busin_chance.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.BusinChanceCheckDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtProdDao;
import com.hc360.mmt.db.po.proddb.BusinChanceCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinChanceCheckDaoImpl extends MmtProdDao implements BusinChanceCheckDao{

	
	/**
	 * <p>
	 * 一次更新数据数量
	 * 
	 */
	private static final  int BATCH_UPDATE_COUNT = 50;
	/**
	 * Reads only the first page, in ascending ID order, so at most count rows come back; a null
	 * page yields null.
	 */
	@SuppressWarnings("unchecked")
	public List<BusinChanceCheck> getBusinCheck(String state,int count) throws MmtException {
		String queryString = "from BusinChanceCheck bcc where bcc.state =:state order by bcc.id asc";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("state", state);
		PageBean pageBean = new PageBean(1, count);
		Page result = getPageQuery(queryString, params, pageBean);
		if (result != null) {
			return result.getLstResult();
		}
		return null;
	}
	/**
	 * Builds one IN list per 50 records and runs one update per group. For 120 records the updates
	 * fire at i = 49, 99 and 119, carrying 50, 50 and 20 IDs. An empty list runs no update.
	 */
	public void doBusinCheckState(List list,String state)
			throws MmtException {
		StringBuffer sb = new StringBuffer();
		// 转义单引号，避免SQL注入
		sb.append("update busin_chance_check set state='").append(String.valueOf(state).replace("'", "''")).append("', syncdate=sysdate ").append(" where id in( ");
		String strIn = "";
		for(int i=0;i<list.size();i++){
			BusinChanceCheck bcc = (BusinChanceCheck)list.get(i);
			// Positions 1, 51, 101 and so on start a fresh ID list; every other position appends
			// its ID after a comma.
			if ((i + 1) % BATCH_UPDATE_COUNT == 1) {
				strIn=String.valueOf(bcc.getId());
			}else{strIn = strIn + "," + bcc.getId();}
			if (((i + 1) % BATCH_UPDATE_COUNT == 0) ||(i==list.size()-1)) {
				String sql = sb.toString()+strIn+")";
				logger.debug("图片审核，修改busin_chance_check表状态，执行sql："+sql);
				updateByJDBC(sql, null);
			}
		}
	}
	/**
	 * Uses the same grouping as doBusinCheckState, but over getBcid values, and resets operstate
	 * and searchstate to 0 on the matching busin_chance rows.
	 */
	public void doBusinState(List list) throws MmtException {
		StringBuffer sb = new StringBuffer();
		sb.append("update busin_chance set operstate ='0', searchstate='0' ").append(" where bc_id in( ");
		String strIn = "";
		for(int i=0;i<list.size();i++){
			BusinChanceCheck bcc = (BusinChanceCheck)list.get(i);
			if ((i + 1) % BATCH_UPDATE_COUNT == 1) {
				strIn=String.valueOf(bcc.getBcid());
			}else{strIn = strIn + "," + bcc.getBcid();}
			if (((i + 1) % BATCH_UPDATE_COUNT == 0) ||(i==list.size()-1)) {
				String sql = sb.toString()+strIn+")";
				updateByJDBC(sql, null);
			}
		}
	}

}
