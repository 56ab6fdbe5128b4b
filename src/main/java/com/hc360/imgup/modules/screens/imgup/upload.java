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

public class upload extends VelocityScreen {
	protected void doBuildTemplate(RunData runData, Context context)throws Exception {
		boolean isSiteBg = false;
        runData.setLayoutTemplate("NoLayout.html");
        String picstr = runData.getParameters().getString("picstr",null);
        int ret = runData.getParameters().getInt("r", 0);
        UploadPageBaseParam bo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
        UploadType uploadType = bo.getUploadType();    
        isSiteBg = SiteTools.isSiteBgType(uploadType);
        if(isSiteBg){
        	SiteToolBean stb = SiteTools.matchSiteType(uploadType);
        	if(stb.isThumb()){
        		uploadType = stb.getThumbUploadType();
        		bo.setUploadType(uploadType);
        	} if(stb.isShopThumb()){
        		uploadType = stb.getShopUploadType();
        		bo.setUploadType(uploadType);
        	}
    		int bgindex = runData.getParameters().getInt("bgindex", 1);
    		context.put("bgindex", bgindex);
        }
        
        UploadPageManager manager = UploadFactory.getManager(uploadType);
        context.put("uploadVo", manager.initPage(bo));
        
        switch(ret){
			case 1: {context.put("errorId", "uploadFilePropError");break;}
			case 2: {context.put("errorId", "uploadServerError");break;}
			case 3: {context.put("errorId", "uploadFileNumError");break;}
			case 4: {context.put("errorId", "deleteServerError");break;}
			case 5: {context.put("errorId", "uploadFileNameError");break;}
			case 6: {context.put("errorId", "uploadFileMaxNumError");break;}	
			//用户认证
			case 7: {context.put("certificateError","certificateTelError");  //固定电话格式错误
					break;}
			case 8: {context.put("certificateError","certificateUrlError");  //网址格式错误
					break;}	
			case 9: {context.put("certificateError","creditNameError");  //单位名称未填写
					break;}
			case 10: {context.put("certificateError","departmentError");  //发布单位未填写
					break;
			}
			case 11 : {context.put("certificateError","TaxNumError");   //税号编码格式错误
					break;}
			case 12 : {context.put("certificateError","uploadFileMaxNumError");   //已达到上限格式错误
					break;}
			case 13 : {context.put("certificateError","certificateSuccess");   //认证信息提交成功
					break;}
			case 14 : {context.put("certificateError","certificateDeleleSuccess");   //认证信息删除成功
					break;}
			case 15 : {context.put("certificateError","CertificateError");   //传递参数错误
					break;}
			case 16 : {context.put("certificateError","certificateDeleleError");   //认证信息删除失败
					break;}
			case 17 : {context.put("errorId","uploadFileNoteError");   //上传文件描述与已存在描述相同
					break;}
			case 19 : {context.put("mailaccessoryError","uploadFileSizeError");   //附件大小超过限制
					break;}
			case 20 : {context.put("mailaccessoryError","uploadFileTotalSizeError");   //附件总大小超过限制
					break;}
			case 25 : {context.put("certificateError","cretificateNull");   //认证描述不能为空
					break;}
			case 27 : {context.put("certificateError","cretificateNoteError");   //认证说明格式错误
					break;}
			case 28 : {context.put("certificateError","cretificateCodeError");   //验证码错误
					break;}
		        case 30 : {context.put("errorId","CanNotDeleteFileError");   //不能删除文件
					break;}
			case 31 : {context.put("resumeerror","uploadFilePropError");   //格式不符合
					break;}
		
			case 32 : {context.put("errorId","uploadFileBMPError"); break;}
			case 34 : {context.put("errorId","uploadFileSizeError"); break;}
			case 35 : {context.put("errorId","uploadFileTypeError"); break;}
	    }
	    context.put("serverUrl", GetServerUrl.getInstance());
    }
}
