/*
 * Supports certificate generation for providers in the corp database. getCertList reads credit
 * update rows in state '0' joined with any subclass 21 multimedia row, getMmtCertificate and
 * getCertPeriod fetch a provider's existing record and the date span of its unfrozen service
 * orders, and saveOrpdateMedia writes a CertificateBean back as a new or updated CreditMultimedia.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.Convert;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.CertificateBean;
import com.hc360.imgup.dao.MmtCertificateDao;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MmtCertificateDaoImpl extends MmtCorpDao implements MmtCertificateDao {

	/**
	 * Oracle (+) outer join: every update row in state '0' is kept, and crem_id and filename come
	 * back null when the provider has no credit_multimedia row of subclass 21.
	 */
	private static final String SQL_1 = "select T1.id, T1.providerid, T1.memntypeid, T2.crem_id, T2.filename from mmtcredit_update T1, credit_multimedia T2 where T1.states = '0' and T1.providerid = T2.providerid(+) and T2.subclassid(+) = 21";
	private static final String SQL_2 = "from CreditMultimedia where providerId = :providerid and subclassid = 21";
	private static final String SQL_3 = "select min(begindate) as bdate, max(enddate) as edate from OrderserviceDetail where providerid = :providerid and freeze = '0'";

	public List<CertificateBean> getCertList() throws MmtException {
		List<PageRecordBean> lst = super.queryByJDBC(SQL_1);
		List<CertificateBean> lstRet = new ArrayList<CertificateBean>(lst.size());
		CertificateBean bean;
		for(PageRecordBean prBean : lst){
			bean = new CertificateBean();
			// toString is called directly on id, providerid and memntypeid, so these columns must
			// be non-null in every row.
			bean.setId(Convert.getLong(prBean.getValue("id").toString(), 0));
			bean.setProviderId(Convert.getLong(prBean.getValue("providerid").toString(), 0));
			bean.setMemTypeId(Convert.getInt(prBean.getValue("memntypeid").toString(), 0));
			// A non-null crem_id means the outer join found a row, so existFlg is set and a
			// missing filename becomes an empty string; otherwise existFlg is false and cremId is
			// 0.
			if(prBean.getValue("crem_id") != null){
				bean.setExistFlg(true);
				bean.setCremId(Convert.getLong(prBean.getValue("crem_id").toString(), 0));
				if(prBean.getValue("filename") != null){
					bean.setFileName(Convert.getString(prBean.getValue("filename").toString(), ""));
				}else{
					bean.setFileName("");
				}				
			}else{
				bean.setExistFlg(false);
				bean.setCremId(0);
			}
			lstRet.add(bean);
		}
		return lstRet;
	}


	@SuppressWarnings("unchecked")
	public CreditMultimedia getMmtCertificate(long providerId) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("providerid",providerId);
		return (CreditMultimedia) super.uniqueQuery(SQL_2, params);
	}

	@SuppressWarnings("unchecked")
	public Timestamp[] getCertPeriod(long providerId) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("providerid",providerId);
		// An aggregate without GROUP BY returns exactly one row, so get(0) is that row's two
		// columns; with no matching orders both are null, giving an array of two nulls.
		Object[] obj = (Object[])((List)super.query(SQL_3, params)).get(0);
		return new Timestamp[]{(Timestamp)obj[0], (Timestamp)obj[1]};
	}


	public void saveOrpdateMedia(CertificateBean bean) throws MmtException {
		// cremId comes from getCertList, which sets it to 0 when the join found no row; a null
		// result takes the insert branch, and classicSave receives the same cremId.
		CreditMultimedia cm = (CreditMultimedia)super.find(CreditMultimedia.class, bean.getCremId());
		if(cm == null){
			cm = new CreditMultimedia();
			cm.setFilename(bean.getFileName());
			cm.setSubclassid(21L);
			cm.setStartdate(bean.getStartDate());
			cm.setEnddate(bean.getEndDate());
			cm.setPublishdep("示例科技有限公司");
			cm.setCrename(bean.getCreName());
			cm.setChecked("1");
			cm.setDepurl("http://www.company.example");
			cm.setUploaddate(DateUtils.getSysTimestamp());
			cm.setProviderid(bean.getProviderId());
			cm.setCheckdate(DateUtils.getSysTimestamp());
			cm.setCheckman("买卖通证书生成工具");
			cm.setDefaultflag("0");
			cm.setMemtypeid(bean.getMemTypeId());
			cm.setTrustvalueflag("1");
			cm.setFileclass("30");
			cm.setStates("0");
			super.classicSave(cm, bean.getCremId());
		}else{
			// The update branch refreshes the name, dates, checked flag, file name and update
			// stamp, but leaves the provider, member type and publishing fields as they were first
			// written.
			cm.setCrename(bean.getCreName());
			cm.setChecked("1");
			cm.setStartdate(bean.getStartDate());
			cm.setEnddate(bean.getEndDate());
			cm.setUpdatetime(DateUtils.getSysTimestamp());
			cm.setWhoupdate("买卖通证书生成工具更新");
			cm.setTrustvalueflag("1");
			cm.setFileclass("30");
			cm.setFilename(bean.getFileName());
			super.update(cm);
		}
		super.saveOrUpdate(cm);
	}

}
