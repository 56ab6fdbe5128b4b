/*
 * Gates a debug screen: a request whose Host header is exactly "uploads.example" is refused, and
 * any other passes only when its "vc" parameter decrypts through Des to that same host name. The
 * method is final, so subclasses cannot change this check.
 */
package com.hc360.imgup.common.j2ee.secure;

import com.hc360.b2b.security.Des;
import com.hc360.mmt.j2ee.turbine.base.BaseSecureScreen;

import javax.servlet.http.HttpServletRequest;

import org.apache.turbine.util.RunData;

public abstract class ImgupDebugScreen extends BaseSecureScreen {

	protected final boolean isAuthorized(RunData data) throws Exception {
		HttpServletRequest request = data.getRequest();
		String host = request.getHeader("host"); 
		if("uploads.example".equals(host)){
			return false;
		}
		String verifyCode = data.getParameters().getString("vc", null);
		if(verifyCode == null){
			return false;
		}
		String enVerifyCode = new Des().decrypt(verifyCode);
		return "uploads.example".equals(enVerifyCode);
	}
}
