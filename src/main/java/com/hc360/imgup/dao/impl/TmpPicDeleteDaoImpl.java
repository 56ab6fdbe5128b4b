/*
 * Pages through TmpPicDelete rows in a given operation state and marks a picid range as processed.
 * getDeletePics orders by picid ascending, so the first and last picid of a page bound a
 * contiguous range. update sets operstate to 1 and stamps the current time on that range through
 * plain JDBC.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.dao.TmpPicDeleteDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtCorpDao;

import java.util.HashMap;
import java.util.Map;

public class TmpPicDeleteDaoImpl extends MmtCorpDao implements TmpPicDeleteDao {

	public Page getDeletePics(PageBean pageBean, String operstate)
			throws MmtException {
		String queryString = "from TmpPicDelete pd where pd.operstate=:operstate order by pd.picid asc";
		Map<String, Object> params = new  HashMap<String, Object>();
		params.put("operstate", operstate);
		return getPageQuery(queryString, params, pageBean);
	}

	public void update(long startId, long endId) throws MmtException {
		StringBuffer sb = new StringBuffer ();
		// The timestamp is formatted as text and parsed back by TO_DATE with a matching pattern.
		String date = DateUtils.parseDate(DateUtils.getSysTimestamp(), "yyyy-MM-dd HH:mm:ss");
		// Both bounds are inclusive, so startId 100 and endId 199 cover 100 rows when ids are
		// contiguous.
		sb.append("update tmp_pic_delete set operstate='1', operdate=")
		   .append("TO_DATE('").append(date).append("', 'YYYY-MM-DD HH24:MI:SS') ")
		   .append(" where picid >= ").append(startId).append(" and picid <=").append(endId);
		this.updateByJDBC(sb.toString(), null);
	}

}
