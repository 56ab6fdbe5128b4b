/*
 * Builds the upload page without a layout from an encrypted picstr parameter that decrypts to the
 * page's base parameters. For upload types with a site-style background, the matching site tool
 * may swap in a thumbnail upload type before the manager for that type initializes the view
 * object, and the selected background index is exposed. A numeric r parameter is then mapped to a
 * message key in one of several context variables, and the server URL helper is added last.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.SiteToolBean;
import com.hc360.imgup.common.bean.SiteTools;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.GetServerUrl;
import com.hc360.imgup.common.util.ImgupEncrypt;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 上传图片
 * 
 * 
 */
public class debugupload extends VelocityScreen {

	@Override
	protected void doBuildTemplate(RunData runData, Context context) throws Exception {
		boolean isSiteBg = false;//是否是站点风格背景
		runData.setLayoutTemplate("NoLayout.html");
		String picstr = runData.getParameters().getString("picstr", null);
		int ret = runData.getParameters().getInt("r", 0);
		// The decrypted object is cast directly, so picstr must hold an UploadPageBaseParam.
		UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
		//设置站点风格初始化页面的默认增取背景参数
		UploadType uploadType = bo.getUploadType();
		isSiteBg = SiteTools.isSiteBgType(uploadType);
		if(isSiteBg){
			SiteToolBean stb = SiteTools.matchSiteType(uploadType);
			// For a thumbnail site tool, both the local type and bo are updated, so the manager
			// below is chosen for the substituted type.
			if(stb.isThumb()){
				uploadType = stb.getUploadType();
				bo.setUploadType(uploadType);
			}
			// bgindex defaults to 1 and is only put in the context for site-background types.
			int bgindex = runData.getParameters().getInt("bgindex", 1);
			context.put("bgindex", bgindex);
		}
		UploadPageManager manager = UploadFactory.getManager(uploadType);
		context.put("uploadVo", manager.initPage(bo));
		// Codes without a case, including the default 0, add no key. Codes 1–6, 17 and 30 set
		// errorId; 7–16, 25, 27 and 28 set certificateError; 19 and 20 set mailaccessoryError; 31
		// sets resumeerror.
		switch (ret) {
			case 1:
				context.put("errorId", "uploadFilePropError");
				break;
			case 2:
				context.put("errorId", "uploadServerError");
				break;
			case 3:
				context.put("errorId", "uploadFileNumError");
				break;
			case 4:
				context.put("errorId", "deleteServerError");
				break;
			case 5:
				context.put("errorId", "uploadFileNameError");
				break;
			case 6:
				context.put("errorId", "uploadFileMaxNumError");
				break;
			case 7:
				context.put("certificateError", "certificateTelError");
				break;
			case 8:
				context.put("certificateError", "certificateUrlError");
				break;
			case 9:
				context.put("certificateError", "creditNameError");
				break;
			case 10:
				context.put("certificateError", "departmentError");
				break;			
			case 11:
				context.put("certificateError", "TaxNumError");
				break;
			case 12:
				context.put("certificateError", "uploadFileMaxNumError");
				break;	
			case 13:
				context.put("certificateError", "certificateSuccess");
				break;			
			case 14:
				context.put("certificateError", "certificateDeleleSuccess");
				break;
			case 15:
				context.put("certificateError", "CertificateError");
				break;
			case 16:
				context.put("certificateError", "certificateDeleleError");
				break;
			case 17:
				context.put("errorId", "uploadFileNoteError");
				break;
			case 19:
				context.put("mailaccessoryError", "uploadFileSizeError");
				break;
		    case 20:
		    	context.put("mailaccessoryError", "uploadFileTotalSizeError");
		    	break;
			case 25:
				context.put("certificateError", "cretificateNull");
				break;
			case 27:
				context.put("certificateError", "cretificateNoteError");
				break;
			case 28:
				context.put("certificateError", "cretificateCodeError");
				break;
			case 30:
				context.put("errorId", "CanNotDeleteFileError");				
				break;
			case 31:
				context.put("resumeerror", "uploadFilePropError");				
				break;
		}
		context.put("serverUrl", GetServerUrl.getInstance());
	}
}
