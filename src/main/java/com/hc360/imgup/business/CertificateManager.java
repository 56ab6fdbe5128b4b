/*
 * Declares certificate handling and deletion by user id, both returning int results, plus a
 * message lookup.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.CertificateParam;

public interface CertificateManager {
	public int doCertificate(CertificateParam cp)throws MmtException;
	
	public int doDelete(String userId)throws MmtException;
	
	public String getKeyWordMess();
}
