/*
 * Declares certificate data access: listing CertificateBean entries, saving or updating their
 * media, and reading a provider's certificate record and validity period.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.CertificateBean;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;

import java.sql.Timestamp;
import java.util.List;

/**
 * 买卖通证书
 */
public interface MmtCertificateDao extends MmtDaoManager {

	public List<CertificateBean> getCertList() throws MmtException;
	
	public void saveOrpdateMedia(CertificateBean bean) throws MmtException;
	
	/**
	 * Provider ids here are numeric, whereas several other interfaces take them as strings.
	 */
	public CreditMultimedia getMmtCertificate(long providerid) throws MmtException ;
	
	public Timestamp[] getCertPeriod(long providerid) throws MmtException;
}
