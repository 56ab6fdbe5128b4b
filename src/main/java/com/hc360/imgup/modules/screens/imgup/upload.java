/*
 * Builds the image upload page. It decrypts the picstr parameter back into an UploadPageBaseParam
 * and may swap its upload type for site background uploads. It then asks the manager for that type
 * to build the page view object, and maps the numeric r result code to a message key for the
 * template. Data flows from request parameters to the decrypted parameter object, through the
 * UploadFactory manager, into the Velocity context. The upload type must be settled before the
 * manager is looked up, because both the factory lookup and initPage depend on it.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.imgup.AppConstants;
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
        // The page is drawn with this bare layout instead of the normal site layout.
        runData.setLayoutTemplate("NoLayout.html");
        String picstr = runData.getParameters().getString("picstr",null);
        // Result code from an earlier upload or certificate action, 0 when the parameter is
        // absent; a value that matches no case in the switch below adds no message key to the
        // context.
        int ret = runData.getParameters().getInt("r", 0);
        // picstr carries the page parameters in encrypted, serialized form; the cast assumes it
        // decrypts to an UploadPageBaseParam.
        UploadPageBaseParam bo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
        UploadType uploadType = bo.getUploadType();    
        isSiteBg = SiteTools.isSiteBgType(uploadType);
        if(isSiteBg){
        	SiteToolBean stb = SiteTools.matchSiteType(uploadType);
        	// Both checks run one after the other, so a site type that is both thumb and
        	// shop-thumb ends with the shop upload type. Each new type is written back into bo so
        	// that initPage sees the same type the factory lookup uses.
        	if(stb.isThumb()){
        		uploadType = stb.getThumbUploadType();
        		bo.setUploadType(uploadType);
        	} if(stb.isShopThumb()){
        		uploadType = stb.getShopUploadType();
        		bo.setUploadType(uploadType);
        	}
    		// bgindex defaults to 1 and is put in the context only for site background types.
    		int bgindex = runData.getParameters().getInt("bgindex", 1);
    		context.put("bgindex", bgindex);
        }
        
        // The manager is chosen by the upload type, which may have been replaced above.
        UploadPageManager manager = UploadFactory.getManager(uploadType);
        context.put("uploadVo", manager.initPage(bo));
        
        // Each code sets one of four context keys. errorId is for upload and delete errors,
        // certificateError for certificate results including the success and delete messages,
        // mailaccessoryError for attachment size limits, and resumeerror for the format error. The
        // two "uploadFileMaxNumError" cases use different keys.
        switch(ret){
			case AppConstants.UPLOAD_FILE_PROP_ERROR: {context.put("errorId", "uploadFilePropError");break;}
			case AppConstants.UPLOAD_ERROR: {context.put("errorId", "uploadServerError");break;}
			case AppConstants.UPLOAD_OVER_FILE_MAX_NUM: {context.put("errorId", "uploadFileNumError");break;}
			case AppConstants.UPLOAD_DELETE_ERROR: {context.put("errorId", "deleteServerError");break;}
			case AppConstants.UPLOAD_FILE_NAME_ERROR: {context.put("errorId", "uploadFileNameError");break;}
			case AppConstants.UPLOAD_FILE_OVER_CERTIFICATE_ERROR: {context.put("errorId", "uploadFileMaxNumError");break;}	
			//用户认证
			case AppConstants.CERTIFICATE_TEL_ERROR: {context.put("certificateError","certificateTelError");  //固定电话格式错误
					break;}
			case AppConstants.CERTIFICATE_URL_ERROR: {context.put("certificateError","certificateUrlError");  //网址格式错误
					break;}	
			case AppConstants.CERTIFICATE_NAME_ERROR: {context.put("certificateError","creditNameError");  //单位名称未填写
					break;}
			case AppConstants.CERTIFICATE_DEP_ERROR: {context.put("certificateError","departmentError");  //发布单位未填写
					break;
			}
			case AppConstants.CERTIFICATE_TYPE_TAX_ERROR: {context.put("certificateError","TaxNumError");   //税号编码格式错误
					break;}
			case AppConstants.CERTIFICATE_NUM_ERROR: {context.put("certificateError","uploadFileMaxNumError");   //已达到上限格式错误
					break;}
			case AppConstants.CERTIFICATE_SUCCESS: {context.put("certificateError","certificateSuccess");   //认证信息提交成功
					break;}
			case AppConstants.CERTIFICATE_DELETE: {context.put("certificateError","certificateDeleleSuccess");   //认证信息删除成功
					break;}
			case AppConstants.CERTIFICATE_ERROR: {context.put("certificateError","CertificateError");   //传递参数错误
					break;}
			case AppConstants.CERTIFICATE_DELETE_ERROR: {context.put("certificateError","certificateDeleleError");   //认证信息删除失败
					break;}
			case AppConstants.UPLOAD_FILENOTE_ERROR: {context.put("errorId","uploadFileNoteError");   //上传文件描述与已存在描述相同
					break;}
			case AppConstants.MAILACCESSORY_ERROR: {context.put("mailaccessoryError","uploadFileSizeError");   //附件大小超过限制
					break;}
			case AppConstants.MAILACCESSORY_TOTAL_ERROR: {context.put("mailaccessoryError","uploadFileTotalSizeError");   //附件总大小超过限制
					break;}
			case AppConstants.CERTIFICATE_NULL_ERROR: {context.put("certificateError","cretificateNull");   //认证描述不能为空
					break;}
			case AppConstants.CERTIFICATE_NOTE_ERROR: {context.put("certificateError","cretificateNoteError");   //认证说明格式错误
					break;}
			case AppConstants.CERTIFICATE_CODE_ERROR: {context.put("certificateError","cretificateCodeError");   //验证码错误
					break;}
		        case AppConstants.NO_PERMMITION_DELETE: {context.put("errorId","CanNotDeleteFileError");   //不能删除文件
					break;}
			case AppConstants.RESUME_ERROR: {context.put("resumeerror","uploadFilePropError");   //格式不符合
					break;}
		
			case AppConstants.UPLOAD_FILE_BMP_ERROR: {context.put("errorId","uploadFileBMPError"); break;}
			case AppConstants.UPLOAD_FILE_SIZE_ERROR: {context.put("errorId","uploadFileSizeError"); break;}
			case AppConstants.UPLOAD_FILE_TYPE_ERROR: {context.put("errorId","uploadFileTypeError"); break;}
	    }
	    // Added on every request, whatever the result code.
	    context.put("serverUrl", GetServerUrl.getInstance());
    }
}
