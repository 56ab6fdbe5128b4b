/*
 * Base for secure imgup screens whose isAuthorized returns true for every request unless a
 * subclass overrides it.
 */
package com.hc360.imgup.common.j2ee.secure;

import com.hc360.mmt.j2ee.turbine.base.BaseSecureScreen;

import org.apache.turbine.util.RunData;

public abstract class ImgupSecureScreen extends BaseSecureScreen {
	public ImgupSecureScreen() {
		super();
	}

	protected boolean isAuthorized(RunData data) throws Exception {
		return true;
	}
}
