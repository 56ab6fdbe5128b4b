/*
 * Derives picture names and URLs for the image-editing page from the picname parameter and the URL
 * helper.
 */
package com.hc360.imgup.modules.screens;

import com.hc360.b2b.netWorker.GetUrl;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 360修图
 * 
 */
public class view360 extends VelocityScreen {

	protected void doBuildTemplate(RunData data, Context context) throws Exception {
		String picname = data.getRequest().getParameter("picname");
		String picurl=GetUrl.getPicUrl("14",picname);
		// This splitting works with a dot and a three-letter suffix: for x.jpg, suffix is jpg, and
		// subpicurl and subpicname drop the last four characters, .jpg.
		String suffix=picurl.substring(picurl.length()-3, picurl.length());
		String subpicurl=picurl.substring(0, picurl.length()-4);
		String subpicname=picname.substring(0, picname.length()-4);
		context.put("subpicname",subpicname);
		context.put("suffix",suffix);
		context.put("picurl",picurl);
		context.put("subpicurl",subpicurl);
	}
}
