/*
 * Site upload DAO for these images that keeps no formal records, exposing only logged raw JDBC
 * reads and updates.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.PageRecordBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdbgImgDaoImpl extends SiteUploadBaseDao implements
		UploadDao {
	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// No formal records exist here, so both copy and fetch return null.
		return null;
	}

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		return null;
	}
	public List<Map<String, Object>> query8JDBC(String sql,
			List<Object> params) throws MmtException{
		// Each JDBC result row is turned into its column-name-to-value map; the SQL and parameters
		// are logged first.
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		this.logger.info(sql + "," + params);
		for (PageRecordBean prb : this.queryByJDBC(sql, params)) {
			ret.add(prb.getColumnMap());
		}
		return ret;
	}
	public int exeUpdate8JDBC(String sql, List<Object> params) throws MmtException{
		this.logger.info(sql + "," + params);
		// Returns the affected row count reported by executeUpdateByJDBC.
		int ret = this.executeUpdateByJDBC(sql, params);
		return ret;
	}
}
