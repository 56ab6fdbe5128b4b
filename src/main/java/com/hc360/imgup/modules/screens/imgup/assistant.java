/*
 * Turbine Velocity screen that adds nothing to the context, so its template renders with only
 * framework-supplied values.
 */
package com.hc360.imgup.modules.screens.imgup;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 转发页面
 * 
 */
public class assistant extends VelocityScreen {

	protected void doBuildTemplate(RunData data, Context context) throws Exception {
		
	}
}
