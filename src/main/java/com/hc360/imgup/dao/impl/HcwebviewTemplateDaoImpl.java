/*
 * Looks up HcwebviewTemplate records by id for the upload DAO contract, using the paged HQL query
 * inherited from SiteUploadBaseDao.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HcwebviewTemplateDaoImpl extends SiteUploadBaseDao implements UploadDao {
	/**
	 * HQL over the mapped entity, not a table name; the named parameter :id is bound from the
	 * params map built in getFormalRecord.
	 */
	private static final String SQL_TEMPLATE_IMG = "from HcwebviewTemplate a where a.id = :id";

	public List getFormalRecord(long templateId, int maxCopyNum)throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", templateId);
		// The PageBean built from 1 and maxCopyNum sets the page window for the query, and only
		// that page's list of entities is returned, not the Page wrapper.
		Page page = super.getPageQuery(SQL_TEMPLATE_IMG, params, new PageBean(1,maxCopyNum));
		return page.getLstResult();
	}

	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId, UploadType uploadType) throws MmtException {
		return null;
	}

}
