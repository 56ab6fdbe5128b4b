/*
 * Declares a single save-or-update of a CertificateBean's media, with the same signature
 * MmtCertificateDao declares.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.CertificateBean;
import com.hc360.mmt.db.dao.MmtDaoManager;

public interface MultimediaInfoDao extends MmtDaoManager {
	
	public void saveOrpdateMedia(CertificateBean bean)throws MmtException;

}
