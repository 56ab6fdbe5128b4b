/*
 * Provides shared corp-database lookups: the content values of a common_property name, the
 * OnCorTable row of a provider, and the current database time. The first and last run plain SQL
 * through the JDBC helpers; the OnCorTable lookup loads by primary key.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.CommonDAO;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Description: 公共DAO实现.
 */
public class CommonDAOImpl extends MmtCorpDao implements CommonDAO {

    private final Logger logger = Logger.getLogger(this.getClass());

    /**
     * 根据公共属性名取公共属性列表
     *
     * @param key 属性名
     * @return 公共属性列表
     * @throws MmtException
     */
    @SuppressWarnings("unchecked")
    public List getCommonProperty(String key) throws MmtException {
        String s = null;
        List params = new ArrayList();

        StringBuilder sb = new StringBuilder("select a.content from common_property a where a.name = ? ");
        params.add(key);

        // Returns one row per common_property entry with that name, each carrying its content
        // column.
        List list = queryByJDBC(sb.toString(), params);

        return list;
    }

    public OnCorTable getOnCorTableByProviderId(long providerid) throws MmtException {
        // Loads by primary key, with the provider id boxed as a Long key.
        OnCorTable onCorTable = (OnCorTable) find(OnCorTable.class, Long.valueOf(providerid));
        return onCorTable;
    }

	/**
	 * Asks the database for sysdate, so the time comes from the database server rather than the
	 * JVM; on MmtException it logs and returns null, which callers must handle.
	 */
	public Timestamp findCurrentTime() {
		List<PageRecordBean> list;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT sysdate as currentDate from dual");
			list = queryByJDBC(sql.toString());
			return list.get(0).getTimestamp("currentDate");
			
		} catch (MmtException e) {
			logger.error("发生异常", e);
		}
		return null;
	}
}
