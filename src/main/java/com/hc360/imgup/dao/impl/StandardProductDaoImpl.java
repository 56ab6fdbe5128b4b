/*
 * Reads a standard product's multimedia rows one page at a time and copies them into session
 * Tmppic rows. copyFormalRecordToTmp strips a host prefix from each file name so the temp row
 * holds a host-relative path. It also fixes the size at 500 by 500 and numbers picindex from 1 in
 * list order.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.dao.StandardProductDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtProdDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.StandardProductMultimedta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardProductDaoImpl extends MmtProdDao implements
		StandardProductDao {

	public List<StandardProductMultimedta> getStandardProductList(long spid,
			PageBean pageBean) throws MmtException {
		// spid is bound as a named parameter and is the only filter, so pageBean alone decides
		// which slice is returned.
		String queryString = "from StandardProductMultimedta spm where spm.spid =:spid";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("spid", spid);
		Page page = this.getPageQuery(queryString, params, pageBean);
		return page.getLstResult();
	}

	public List<Tmppic> copyFormalRecordToTmp(
			List<StandardProductMultimedta> lstFormalResult, long sessionId)
			throws MmtException {
		// Null or empty input returns null, not an empty list.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for (int i = 0; i < lstFormalResult.size(); i++) {
			StandardProductMultimedta businMultimedia = (StandardProductMultimedta) lstFormalResult
					.get(i);
			Tmppic tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// 去掉图片地址中的主机部分
			String fileName = businMultimedia.getFilename();
			if (fileName != null && !"".equals(fileName)) {
				// Only the first occurrence counts; substring(hostIdx + 12) drops everything up to
				// and including the 12-character marker, so a marker at index 7 keeps the text
				// from index 19.
				int hostIdx = fileName.indexOf("img.example/");
				if (hostIdx >= 0) {
					fileName = fileName.substring(hostIdx + 12);
				}
			}
			tmppic.setPicname(fileName);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// State 0 is used here, not the 3 set by the other copy methods.
			tmppic.setStates(0L);
			tmppic.setInfotype(String
					.valueOf(UploadType.BUSIN_IMG.getIndex()));
			tmppic.setPicindex(i + 1);
			tmppic.setFilenotes(businMultimedia.getFilenotes());
			// originfilename is the same stripped path as picname, and no origin id is set.
			tmppic.setOriginfilename(fileName);
			tmppic.setHeight(500L);
			tmppic.setWidth(500L);
			save(tmppic, 28);
			lstRet.add(tmppic);
		}
		return lstRet;
	}

}
