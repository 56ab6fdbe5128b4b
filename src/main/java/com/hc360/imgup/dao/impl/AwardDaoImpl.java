/*
 * Records an award as a credit certificate and looks up a provider's trust record.
 * addCreditMultimedia builds an already-checked CreditMultimedia from the award parameters and the
 * CorAward row, resolving its subclass through getCreditSubClassId, and saves it. getCorTrust
 * returns the provider's CorTrust row for trust rule 62, or null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.AwardInfoParam;
import com.hc360.imgup.dao.CreateDao;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.CorAward;
import com.hc360.mmt.db.po.corpdb.CorTrust;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.Creditclass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardDaoImpl extends MmtCorpDao implements CreateDao {

	/**
	 * 新增一张
	 */
	@Override
	public void addCreditMultimedia(AwardInfoParam param,CorAward corAward,String operator)
			throws MmtException {
		// The record id is the credit id given by the caller and is passed to classicSave as well.
		// The record is saved already checked, with the operator as both uploader and checker.
		CreditMultimedia obj = new CreditMultimedia();
		obj.setId(param.getCreditId()); 
		obj.setFilename(param.getCreditName());
		// The subclass is looked up by a fixed class name before anything is saved. If that class
		// is missing, an exception is thrown and nothing is written.
		obj.setSubclassid(getCreditSubClassId("慧聪排名证书"));
		// The validity period is copied from the award row, as are the provider id and user name
		// below.
		obj.setStartdate(corAward.getStartdate());
		obj.setEnddate(corAward.getEnddate());
		obj.setPublishdep("样例发证机构");						//发证机构
		obj.setCrename(param.getAwardName());				//荣誉名称
		obj.setUploader(operator);									//上传者
		obj.setUploaddate(DateUtils.getSysTimestamp());
		obj.setProviderid(corAward.getProviderid());
		obj.setUsername(corAward.getUsername());
		obj.setChecked("1");
		obj.setTrustvalueflag("1");
		obj.setCheckdate(DateUtils.getSysTimestamp());   			//审核时间
		obj.setCheckman(operator);													//审核人
		obj.setDefaultflag("0");
		obj.setFileclass("0");
		classicSave(obj, param.getCreditId());
	}
	
	private long getCreditSubClassId(String name) throws MmtException{
		StringBuffer sql = new StringBuffer("");
		sql.append("from Creditclass where creclassname = :creclassname");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("creclassname", name);
		
		// With several classes of the same name, the first returned row's id is used.
		List lst = this.query(sql.toString(), params);
		if(lst != null && lst.size() > 0){
			Creditclass obj = (Creditclass)lst.get(0);
			long ret = obj.getId();
			return ret;
		}else{
			throw new MmtException("未取得证书子类型分类ID");
		}
	}
	
	@Override
	public CorTrust getCorTrust(long providerId) throws MmtException {
		StringBuilder sql = new StringBuilder("from CorTrust where providerid = :providerid and truleid = 62");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("providerid", providerId);
		List lst = this.query(sql.toString(), params);
		// Returns the first matching row, or null when the provider has no row for rule 62.
		return lst != null && lst.size() != 0 ? (CorTrust)lst.get(0) : null;
	}
}
