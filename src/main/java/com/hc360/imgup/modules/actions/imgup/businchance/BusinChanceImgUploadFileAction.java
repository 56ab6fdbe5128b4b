/*
 * Accepts one image for business-opportunity publishing and replies with JSON through
 * ImageReturnUtil. The image comes from a multipart field named upFile, a remote URL, or a crop of
 * an already stored image identified by fileID. The action binds request parameters into an
 * UploadParam, decrypts picstr into the page state object, validates albumId and uptype, and wraps
 * the file source in a FileInfoBean added to the parameter object. The non-transactional manager
 * for the decrypted upload type then performs the upload. Afterwards initPage supplies the file
 * list returned to the caller. Code 2 means failure; any other code from the manager is passed
 * through as success.
 */
package com.hc360.imgup.modules.actions.imgup.businchance;

import com.hc360.b2b.util.StringUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.notransaction.BusinChanceImgNTManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImageReturnUtil;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>Description: 发布商机上传图片</p>
 */
public class BusinChanceImgUploadFileAction extends ImgupUploadAction {

	public void doPerform(RunData data, Context context) throws Exception {
	}

	@SuppressWarnings("unchecked")
	public void doUpload(RunData runData, Context context) {

		HttpServletResponse response = runData.getResponse();
		// Content type and UTF-8 encoding are set before anything is written, so every JSON reply
		// below uses them.
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		
		String callBack = runData.getParameters().get("callback");
		
		/**
		 * 操作结果
		 */
		int ret=0;
		
		UploadParam bo = null;
		
		UploadPageBaseParam bo2 = null;
		
		UploadType uploadType = null;
		/**
		 * 文件别名<br>
		 * 注: 只能上传一个文件,使用默认名upFile
		 */
		String eleName="upFile";
		/**
		 * 上传文件类型
		 */
		int fileType=0;
		

		// Declared outside the try so that the catch below can log it.
		long sessionid =0;
		
		List<UploadFileInfoBean> list = null;
		
		// 是否为网络路径上传
		boolean isHttpUrl=false; 
		//解析客户端程序传回的参数
		try {
			bo = new UploadParam();
			runData.getParameters().setProperties(bo);
			bo2 = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
			//uploadType传进参数对象，为回显图片做准备
			bo.setUploadType(bo2.getUploadType());
		} catch (Exception e) {
			ret = 2;
			logger.error("上传发布商机图片时发生异常[picstr="+ bo.getPicstr() +"]",e);
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, "解析加密文件出错", list, response);
			return;
		}
		try {
			sessionid = bo2.getSessionId();
			// 判断操作类型-- 裁剪
			boolean isCrop = "crop".equalsIgnoreCase(runData.getParameters().getString("operType"));
			// Cropping forces uptype 3 and rewrites the name parameter as name, a dot, then the
			// suffix taken from fileID; name "shoe" with suffix "jpg" gives "shoe.jpg". Because
			// name is then never null, crop requests always pass the empty-file check further
			// down.
			if(isCrop){
				bo.setUptype("3");
				String name = runData.getParameters().getString("name");
				name = name == null? "" : name;
				// 裁剪类型
				String fileID = runData.getParameters().getString("fileID");
				String suffix = CommonFileOperate.getFileSuffex(fileID);
				runData.getParameters().setString("name", name + "." + suffix);
			}
			
			//获取并验证参数
			String albumId = bo.getAlbumId();
			String uptype = bo.getUptype();
			String httpUrl = bo.getHttpUrl();
			// albumId is optional, but when present it must be numeric.
			if (albumId != null && !"".equals(albumId)){
				if (!StringUtils.isNumber(albumId)){
					ret = 2;
					ImageReturnUtil.returnSaveMsgJson(ret, callBack, "相册id传递报错", list, response);
					return;
				}
			}
			if (uptype == null || "".equals(uptype)){
				ret = 2;
				ImageReturnUtil.returnSaveMsgJson(ret, callBack, "图片上传类型报错", list, response);
				return;
			} else {
				if (!StringUtils.isNumber(uptype)){
					ret = 2;
					ImageReturnUtil.returnSaveMsgJson(ret, callBack, "图片上传类型报错", list, response);
					return;
				} else {
					// URL mode needs both uptype 2 and a non-empty httpUrl. Uptype 2 without a URL
					// falls through to the file path, and crops, forced to 3, never use it.
					if (Integer.parseInt(uptype) == 2){
						if (httpUrl != null && !"".equals(httpUrl)){
							isHttpUrl = true;
						}
					}
				}
			}
			
			FileItem fi;
			// Crop requests read the four corner floats. Any exception from FileItemMocker, such
			// as an inverted region, is returned with its own message.
			if (isCrop) {
				String fileID = runData.getParameters().getString("fileID");
				float leftUpX = runData.getParameters().getFloat("leftUpX");
				float leftUpY = runData.getParameters().getFloat("leftUpY");
				float rightDownX = runData.getParameters().getFloat("rightDownX"); 
				float rightDownY = runData.getParameters().getFloat("rightDownY");
				String suffix = CommonFileOperate.getFileSuffex(fileID);
				try {
					fi = new FileItemMocker(fileID, leftUpX, leftUpY, rightDownX, rightDownY, suffix);
				} catch (Exception e) {
					ret = 2;
					ImageReturnUtil.returnSaveMsgJson(ret, callBack, e.getMessage(), list, response);
					return;
				}
			} else {
				// Non-crop requests take the multipart item from the field named upFile through
				// the inherited getFileItem.
				fi = getFileItem(runData, eleName);
			}
			
			FileInfoBean fib = new FileInfoBean(fi, fileType);
			// q is a percentage defaulting to 100, so q=80 gives quality 0.8 and an absent q gives
			// 1.0.
			fib.setQuality(runData.getParameters().getFloat("q", 100)/100f);
			
			bo.addLstUpFile(fib);

		} catch (Exception e) {
			logger.error("无法取得需要的参数.can not get param, sessionid: " + sessionid, e);

			ret = 2;
			// Failures in this block reply with bo2's stored error message rather than the
			// exception text.
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, bo2.getErrorMsg(), list, response);
			return;
		}
		
		try{

			uploadType = bo2.getUploadType();
			BusinChanceImgNTManager mag = (BusinChanceImgNTManager) UploadFactory.getManagerNT(uploadType);
			// Only the URL path skips the name check and picname handling.
			if (isHttpUrl){
				ret = mag.doUploadHttp(bo, bo2);
			} else {
				String name = runData.getParameters().get("name");
				if (name == null){
					ret = 2;
					ImageReturnUtil.returnSaveMsgJson(ret, callBack, "上传文件为空", list, response);
					return;
				} else {
					try {
						// The decoded name is stored as picname, and the cast below requires the
						// decrypted object to be a MultiFileParam.
						name = URLDecoder.decode(name,"UTF-8");
					} catch (UnsupportedEncodingException ue) {
						ret = 2;
						ImageReturnUtil.returnSaveMsgJson(ret, callBack, "上传文件名解码失败", list, response);
						return;
					}
					((MultiFileParam)bo2).setPicname(name);
					ret = mag.doUpload(bo, bo2);
				}
			}
			// Only code 2 counts as failure; any other manager result goes on to build the reply
			// list.
			if(ret==2){
				ImageReturnUtil.returnSaveMsgJson(ret, callBack, bo2.getErrorMsg(), list, response);
				return;
			}
			// initPage rebuilds the page state, and its uploaded-file list is what the caller
			// receives.
			MultiFileValue vo = (MultiFileValue)mag.initPage(bo2);
			list = vo.getUploadFile();
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, bo2.getErrorMsg(), list, response);
			return;
		} catch (Exception e) {
			logger.error("发生异常", e);
			ret = 2;
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, bo2.getErrorMsg(), list, response);
			return;
		}
	}
}
