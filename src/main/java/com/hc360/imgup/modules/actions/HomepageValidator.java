package com.hc360.imgup.modules.actions;

import org.apache.turbine.Turbine;
import org.apache.turbine.TurbineConstants;
import org.apache.turbine.modules.Action;
import org.apache.turbine.util.RunData;

/**
 * Session validator of Turbine (action.sessionvalidator). There is no login: it only gives a request
 * that names no template (.../turbine/action/X) the page template.homepage, so an action that wrote
 * its own answer is not followed by Turbine's "Couldn't map Template null" error page.
 */
public class HomepageValidator extends Action {

	public void doPerform(RunData data) throws Exception {
		if (!data.hasScreen() && data.getTemplateInfo().getScreenTemplate() == null) {
			data.getTemplateInfo().setScreenTemplate(
					Turbine.getConfiguration().getString(TurbineConstants.TEMPLATE_HOMEPAGE));
		}
	}
}
