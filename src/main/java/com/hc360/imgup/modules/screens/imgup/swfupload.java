/*
 * Builds the multi-file progress upload page from an encrypted picstr, casting the manager's view
 * to a multi-file value and exposing it both as an object and as JSON. It then derives two flags
 * for the template. uploadMember drops to 0 when any listed file after the first has state 2.
 * isShowWater is set to 1 when the upload parameters ask for a watermark and the first file's
 * business flag is not 1.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.GetServerUrl;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.util.List;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 多图swf上传，进度条上传
 * 
 * 
 */
public class swfupload extends VelocityScreen {
	@Override
	protected void doBuildTemplate(RunData runData, Context context) throws Exception {
		//--取参数
		String picstr = runData.getParameters().getString("picstr", null);
		
		// manual defaults to 0 and is passed to the template unchanged.
		int manual = runData.getParameters().getInt("manual", 0);
		UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
		
		UploadType uploadType = bo.getUploadType();
		UploadPageManager manager = UploadFactory.getManager(uploadType);
		MultiFileValue vo = (MultiFileValue)manager.initPage(bo);
		
		context.put("uploadVo", vo);
		context.put("json", vo.toJson(0, vo.getUploadFile()));
		//--判断是否可以上传
		List<UploadFileInfoBean> ufiList = vo.getUploadFile();
		int uploadMember = 1;
		if(ufiList!=null && ufiList.size()>0){
			for(int i=1; i<ufiList.size(); i++){
				UploadFileInfoBean ufi = ufiList.get(i);
				if(ufi.getState() == 2){
					uploadMember = 0;
					break;
				}
			}
		}
		//--是否有水印	
		int isShowWater = 0;
		// Any exception here, such as get(0) on an empty file list, leaves isShowWater at 0.
		try{
			if(vo.getUploadParam().getIsShowWater()==1 
							&& ((UploadFileInfoBean)vo.getUploadFile().get(0)).getBusinFlg()!=1){
				isShowWater = 1;
			}
		}catch(Exception e){}
		
		context.put("picstr", picstr);
		context.put("manual", manual);
		context.put("uploadMember", uploadMember);//是否已上传全部
		context.put("serverUrl", GetServerUrl.getInstance());//服务器
		context.put("isShowWater", isShowWater);
		
		
	}
}
