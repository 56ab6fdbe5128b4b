/*
 * Declares an upload contract that adds doUploadHttp to the shared image upload operations.
 */
package com.hc360.imgup.business.notransaction;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;

public interface BusinChanceImgNTManager extends CommonImgNTManager {

	int doUploadHttp(UploadBaseParam bo,UploadPageBaseParam invokeParam) throws MmtException;
		
}
