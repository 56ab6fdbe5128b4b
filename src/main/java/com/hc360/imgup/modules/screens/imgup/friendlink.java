/*
 * Prepares the external-link image page without a layout, in one of two modes chosen by parameter
 * c. With c equal to 1 it acts as the edit view: an encrypted picstr becomes edit parameters, the
 * edit manager for their upload type builds the view object, and step 3 also preloads the existing
 * picture URL. Otherwise picstr yields page base parameters, either directly or, when m is 1,
 * copied field by field from edit parameters into a multi-file parameter object. The page
 * manager's view and an error key for the r code are then exposed.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.imgup.AppConstants;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.GetServerUrl;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.ImgEditValue;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 外链加入调入页面
 * 
 * 
 */
public class friendlink extends VelocityScreen {

	@Override
	protected void doBuildTemplate(RunData runData, Context context) throws Exception {
		runData.setLayoutTemplate("NoLayout.html");
		int c = runData.getParameters().getInt("c", 0);
		if(c==1){ //应用到编辑的情况下
			int type = runData.getParameters().getInt("type");
			int step = runData.getParameters().getInt("step");
			String picstr = runData.getParameters().getString("picstr");
			ImgEditParam bo = null;
			if(picstr != null){
				if(step == 2 || step == 3){
					bo = (ImgEditParam)ImgupEncrypt.decryptSerializeObject(picstr);
				}
				UploadImgEditManager manager = UploadFactory.getImgEditManager(bo.getUploadType());
				ImgEditValue vo = manager.initPage(bo);
				context.put("vo", vo);
				context.put("picstr", picstr);
				// defaultpic is the stored picture URL only at step 3 and an empty string at other
				// steps, so the key is always present in this branch.
				if(step==3){
					context.put("defaultpic", bo.getPicurl());
				}else{
					context.put("defaultpic", "");
				}
				context.put("type", type);
			}
		}else{//非编辑
			UploadType uploadType = null;
			UploadPageBaseParam bo = null;
			String picstr = runData.getParameters().getString("picstr", null);
			int ret = runData.getParameters().getInt("r", 0);//运行错误时的报错代码
			int m = runData.getParameters().getInt("m", 0);
			if(m == 1){
				// With m equal to 1, picstr holds edit parameters, so only back URL, provider,
				// session, suffix and upload type are copied into the new MultiFileParam; its
				// other fields keep their defaults.
				ImgEditParam param = (ImgEditParam) ImgupEncrypt.decryptSerializeObject(picstr);
				bo = new MultiFileParam();
				bo.setBackUrl(param.getBackUrl());
				bo.setProviderId(param.getProviderId());
				bo.setSessionId(param.getSessionId());
				bo.setSuffix(param.getSuffix());
				bo.setUploadType(param.getUploadType());
			}else{
				bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
			}
			uploadType = bo.getUploadType();
			UploadPageManager manager = UploadFactory.getManager(uploadType);
			context.put("uploadVo", manager.initPage(bo));
			// r defaults to 0, and codes without a case leave errorId unset. Unlike the debug
			// upload screen, every code here writes to errorId.
			switch (ret) {
				case AppConstants.UPLOAD_FILE_PROP_ERROR: context.put("errorId", "uploadFilePropError");break;
				case AppConstants.UPLOAD_ERROR: context.put("errorId", "uploadServerError");break;
				case AppConstants.UPLOAD_OVER_FILE_MAX_NUM: context.put("errorId", "uploadFileNumError");break;
				case AppConstants.UPLOAD_DELETE_ERROR: context.put("errorId", "deleteServerError");break;
				case AppConstants.UPLOAD_FILE_NAME_ERROR: context.put("errorId", "uploadFileNameError");break;
				case AppConstants.UPLOAD_FILE_OVER_CERTIFICATE_ERROR: context.put("errorId", "uploadFileMaxNumError");break;
				case AppConstants.NO_PERMMITION_DELETE:context.put("errorId", "CanNotDeleteFileError");break;	
				case AppConstants.UPLOAD_FILE_BMP_ERROR: context.put("errorId", "uploadFileBMPError");break; //外链加入格式验证			
				case AppConstants.UPLOAD_FILE_SIZE_ERROR: context.put("errorId", "uploadFileSizeError");break;
				case AppConstants.UPLOAD_FILE_TYPE_ERROR: context.put("errorId", "uploadFileTypeError");break;
				
			}
		}
		// c is put into the context in both modes.
		context.put("c", c);
		context.put("serverUrl", GetServerUrl.getInstance());
	}
}
