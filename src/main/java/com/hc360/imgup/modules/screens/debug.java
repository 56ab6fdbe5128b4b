/*
 * Secure screen that maps the id parameter to an UploadType and puts the DebugManager's debug page
 * for that type into the context as picstr.
 */
package com.hc360.imgup.modules.screens;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.business.DebugManager;
import com.hc360.imgup.common.j2ee.secure.ImgupSecureScreen;
import com.hc360.mmt.business.MmtBusinessFactory;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 图片服务器调试
 * 
 *
 */
public class debug extends ImgupSecureScreen {

	/**
	 * @see org.apache.turbine.modules.screens.VelocityScreen#doBuildTemplate(RunData,
	 *      Context)
	 */
	@Override
	protected void doBuildTemplate(RunData data, Context context)
			throws Exception {

		// A missing id defaults to -1. When getType returns null, the request fails with an
		// MmtException that names the id.
		int id = data.getParameters().getInt("id", -1);
		UploadType type = UploadType.getType(id);
		if (type == null) {
			throw new MmtException("无法识别的参数类型[" + id + "]");
		}
		DebugManager manager = (DebugManager) MmtBusinessFactory
				.getManager("imgup.business.DebugManager");
		context.put("picstr", manager.debugPage(type));
	}
}
