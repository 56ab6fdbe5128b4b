/*
 * Fills cssUrl for the style preview page from one of two sources. With no sid parameter it uses
 * the temporary style for the session id inside the decrypted picstr; otherwise it uses the formal
 * style for that sid.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.business.ViewStyleManager;
import com.hc360.imgup.business.impl.ViewStyleManagerImpl;
import com.hc360.imgup.common.util.ImgupEncrypt;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 风格展示页面
 * 
 * 
 */
public class styleSample extends VelocityScreen {

	@Override
	protected void doBuildTemplate(RunData data, Context context) throws Exception {
		//--取参数
		String picstr = data.getParameters().getString("picstr", null);
		UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
		String sid = data.getRequest().getParameter("sid");
		ViewStyleManager manager = new ViewStyleManagerImpl();
		if(sid==null || "".equals(sid)){
			context.put("cssUrl", manager.doViewTmp(bo.getSessionId()));
		}else{
			// sid must be a decimal long, or Long.parseLong throws NumberFormatException.
			context.put("cssUrl", manager.doViewFormal(Long.parseLong(sid)));
		}
	}
}
