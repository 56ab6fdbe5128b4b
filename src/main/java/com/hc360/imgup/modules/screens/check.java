/*
 * Screen that runs one round of image review through the ProAndBusinCheckManager obtained from
 * MmtBusinessFactory, but only when a marker file exists. It logs each round's number and how long
 * doCheck took.
 */
package com.hc360.imgup.modules.screens;

import com.hc360.imgup.business.ProAndBusinCheckManager;
import com.hc360.mmt.business.MmtBusinessFactory;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class check extends VelocityScreen {

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Round counter kept on the screen instance, so requests served by the same instance share it.
	 */
	private long id = 0;

	@Override
	protected void doBuildTemplate(RunData data, Context context) throws Exception {
		long round = 0;
		try {
			File f = new File("/mmtcheck/check");
			File fd = new File("D:/mmtcheck");
			if(f.isFile() || fd.isFile()) {
				ProAndBusinCheckManager manager = (ProAndBusinCheckManager) MmtBusinessFactory
						.getManager("imgup.business.ProAndBusinCheckManager");
				// The increment runs under the instance lock, so concurrent requests on this
				// instance get distinct round numbers.
				synchronized (this) { round = ++id; }
				long startTime = System.currentTimeMillis();
				logger.info("开始"+round+"轮图片审核");
				manager.doCheck();
				long endTime = System.currentTimeMillis();
				logger.info("完成"+round+"轮图片审核,总耗时："+(endTime-startTime) + " ms");
			}
			// result becomes "1" whenever no exception occurs, including when neither marker file
			// is present. If doCheck throws, the error is logged with the round number and result
			// is left unset.
			context.put("result", "1");
		} catch (Exception e) {
			logger.error("第"+round+"轮图片审核时发生异常", e);
		}
	}
}
