/*
 * Velocity screen that builds advertising images through BuscardImgManagerImpl when a marker file
 * exists. It builds either for all records or for a single provider id, and puts the outcome into
 * the context under "result".
 */
package com.hc360.imgup.modules.screens;

import com.hc360.imgup.business.BuildImageManager;
import com.hc360.imgup.business.impl.BuscardImgManagerImpl;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 为样版生成口令展示广告图片
 * 
 * 产品供应猜您喜欢“猜口令送纪念品”
 *
 */
public class budcard extends VelocityScreen {

	/**
	 * the system logger.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());

	@Override
	protected void doBuildTemplate(RunData data, Context context)
			throws Exception {
		// The build runs only when one of the two marker paths is an existing regular file. A
		// missing file, or a directory at both paths, yields result "false" and returns early.
		File f = new File("/mmtcheck/check");
		File fd = new File("D:/mmtcheck");
		if(!f.isFile() && !fd.isFile()){
			context.put("result", "false");	
			return ;
		}
		BuildImageManager buildImageManager = new BuscardImgManagerImpl();

		// An absent or empty providerid selects the batch build, reported as "true" or "false".
		// Any other value selects buildImageById, whose return value goes into the context as it
		// is.
		String providerid = data.getParameters().getString("providerid", "");
		if ("".equalsIgnoreCase(providerid)) {
			if (buildImageManager.buildImage()) {
				context.put("result", "true");
			} else {
				context.put("result", "false");
			}
		} else {
			context.put("result", buildImageManager.buildImageById(providerid));
		}
	}
}
