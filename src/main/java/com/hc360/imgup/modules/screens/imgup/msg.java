/*
 * Copies the url value that an earlier action placed in the context into forUrl for the redirect
 * template.
 */
package com.hc360.imgup.modules.screens.imgup;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 转向页面，只传递动作放入的url参数
 * 
 * 
 */
public class msg extends VelocityScreen {

	@Override
	protected void doBuildTemplate(RunData data, Context context) throws Exception {
		context.put("forUrl", context.get("url"));
	}
}
