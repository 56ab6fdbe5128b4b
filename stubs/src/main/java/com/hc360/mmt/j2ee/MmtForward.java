/* Stand-in for the maker's MmtForward: sends a Turbine request on to an absolute URL. */
package com.hc360.mmt.j2ee;

import org.apache.turbine.util.RunData;

public class MmtForward {

	private MmtForward() {
	}

	/**
	 * Turbine skips the screen once a redirect is set and answers with a 302 to url.
	 */
	public static void redirectAbsoluteUrl(String url, RunData data) {
		data.setRedirectURI(url);
	}
}
