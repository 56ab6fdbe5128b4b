/*
 * Base for secure imgup actions whose isAuthorized grants every request unless a subclass
 * overrides it.
 */
package com.hc360.imgup.common.j2ee.secure;

import com.hc360.mmt.j2ee.turbine.base.BaseSecureAction;

import org.apache.turbine.util.RunData;

public abstract class ImgupSecureAction extends BaseSecureAction {
	public ImgupSecureAction() {
		super();
	}
	
	protected boolean isAuthorized(RunData data) throws Exception {
		return true;
	}
}
