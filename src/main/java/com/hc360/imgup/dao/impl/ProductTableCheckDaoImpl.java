/*
 * Selects ProductTableCheck rows in a given state, lowest id first, and writes state changes back
 * with plain JDBC updates. One method stamps the check rows with a new state and the database
 * sysdate. The other sets operstate and searchstate to '0' on the product_table rows with the same
 * productids. Both update methods cast each list element to ProductTableCheck and send the ids in
 * batches.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.ProductTableCheckDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.ProductTableCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品表上传失败处理表DAO借口实现类
 * 
 *
 */
public class ProductTableCheckDaoImpl extends MmtCorpDao implements ProductTableCheckDao{
	
	/**
	 * Caps the number of ids in each IN list; 120 rows become three updates of 50, 50 and 20 ids.
	 */
	private static final int BATCH_UPDATE_COUNT = 50;
	
	@Override
	public List<ProductTableCheck> getProductCheck(String state, int count) throws MmtException {
		String queryString = "from ProductTableCheck ptc where ptc.state =:state order by ptc.id asc";
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("state", state);
		
		PageBean pageBean = new PageBean(1,count);
		
		Page result = getPageQuery(queryString, params, pageBean);
		// A null page yields null rather than an empty list.
		if(result != null) {
			return (List<ProductTableCheck>)result.getLstResult();
		}
		return null;
	  }

	@Override
	public void doProductCheckState(List list, String state) throws MmtException {
		StringBuffer sb = new StringBuffer();
		// 单引号转义，防止SQL注入
		sb.append("update product_table_check set state='").append(String.valueOf(state).replace("'", "''")).append("', syncdate=sysdate");
		sb.append(" where id in( ");
		String strIn = "";
		for(int i=0;i<list.size();i++){
			ProductTableCheck ptc = (ProductTableCheck)list.get(i);
			// When (i+1)%50 == 1 the item starts a new batch and strIn is restarted. The update
			// runs on the 50th item of a batch or on the last item, and an empty list runs no
			// update.
			if((i+1)%BATCH_UPDATE_COUNT == 1){
				strIn = ptc.getId() + "";
			}else{
				strIn += "," + ptc.getId();
			}
			if((i+1)%BATCH_UPDATE_COUNT == 0||i==list.size()-1){
				String sql = sb.toString() + strIn + ")";
            	updateByJDBC(sql,null);
			}
		}
	}

	@Override
	public void doProductState(List list) throws MmtException {
		StringBuffer sb = new StringBuffer();
		sb.append("update product_table set operstate ='0', searchstate='0' ");
		sb.append(" where productid in( ");
		String strIn = "";
		for(int i=0;i<list.size();i++){
			ProductTableCheck ptc = (ProductTableCheck)list.get(i);
			// Productids are grouped the same way; a productid that appears twice is simply listed
			// twice in the IN clause.
			if((i+1)%BATCH_UPDATE_COUNT == 1){
				strIn = ptc.getProductid() + "";
			}else{
				strIn += "," + ptc.getProductid();
			}
			if((i+1)%BATCH_UPDATE_COUNT == 0||i==list.size()-1){
				String sql = sb.toString() + strIn + ")";
        	updateByJDBC(sql,null);
			}
		}
	}
}
