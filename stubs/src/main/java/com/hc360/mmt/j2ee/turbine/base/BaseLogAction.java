/* Stand-in for the maker's Turbine action base: a VelocityAction that logs each call unless a subclass switches isLog off in setState(). */
package com.hc360.mmt.j2ee.turbine.base;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.actions.VelocityAction;
import org.apache.turbine.util.RunData;

public abstract class BaseLogAction extends VelocityAction {
	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Whether the call is logged; setState() may change it.
	 */
	protected boolean isLog = true;

	/**
	 * Hook run before the event dispatch.
	 */
	protected void setState() {
	}

	protected void perform(RunData data) throws Exception {
		setState();
		if (isLog) {
			logger.info("action[" + data.getAction() + "] from " + data.getRemoteAddr());
		}
		// doXxx event or doPerform(RunData, Context)
		super.perform(data);
	}
}
