/*
 * Accepts image-management requests and answers as JSON through ImageReturnUtil: status 0 with the
 * new picture URL, or status 2 with a message. doPerformInner binds request parameters onto a
 * PicManagementParam and, when the subject id is missing, takes it from the provider id in the
 * encrypted picStr. For operType "upload" it checks the "file" item's size and suffix, and checks
 * its pixel size against the frame when strict framing is required. The parameters then travel
 * inside a FileInfoBean to the UploadImgEditManager, whose returned URL is sent back. Each failed
 * check logs, replies with an error and returns early.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.PicManagementParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.util.ImageReturnUtil;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.business.MmtBusinessFactory;

import edu.emory.mathcs.backport.java.util.Arrays;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang.StringUtils;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class PicManagementAction extends ImgupUploadAction{

	@Override
	public void doPerform(RunData data, Context context) {
		// Catching Throwable means even errors escaping doPerformInner still produce a JSON error
		// reply, sent with a null callback.
		try {
			doPerformInner(data, context);
		} catch (Throwable e) {
			e.printStackTrace();
			jsonReturnError(e.getMessage(), e.getMessage(), null, new Exception(e), data.getResponse());
		}
	}
	
	void doPerformInner(RunData data, Context context) {
		HttpServletResponse response = data.getResponse();
		// Content type and UTF-8 encoding are set before any reply is written.
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		// This callback value is handed to every reply below.
		String callBack = data.getParameters().get("callback");
		
		PicManagementParam bo = new PicManagementParam();
		//取参数
		try {
			data.getParameters().setProperties(bo);
		} catch (Exception e) {
			jsonReturnError("获取请求参数，构造为PicManagementParam出错", "获取请求参数失败", callBack, e, response);
			return;
		}
		//取userid
		if (bo.getSubjectID() == 0) {
			// A subject id of 0 means none was sent; picStr is then required, and its decrypted
			// provider id becomes the subject id.
			try {
				if (StringUtils.isBlank(bo.getPicStr())) {
					String info = bo.getScene() + "[用户id和picstr都是空]";
					jsonReturnError(info, "[用户id和picstr都是空]", callBack, null, response);
					return;
				}
				UploadPageBaseParam invokeBo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicStr());
				bo.setSubjectID(invokeBo.getProviderId());
			} catch (Exception e) {
				String info = bo.getScene() + "[picstr=" + bo.getPicStr() + "]解析加密文件出错";
				jsonReturnError(info, "解析加密文件失败", callBack, e, response);
				return;
			}
		}

		FileItem fi = null;
		FileInfoBean fib = null;
		// Only operType "upload" carries a file; other operations skip all file checks and reach
		// the manager with an empty FileInfoBean.
		if (hasFile(bo)) {
			//校验文件大小
			try {
				fi = getFileItem(data, "file");
				fib = new FileInfoBean(fi, 0);
			} catch (Exception e) {
				String info = bo.getScene() + "[从请求中得到文件对象FileItem出错]";
				jsonReturnError(info, "获取文件失败", callBack, e, response);
				return;
			}
			long size = fi.getSize();
			// A zero-byte item means no file was chosen; the limit 5242880 is 5 × 1024 × 1024
			// bytes, so 5 MB itself passes.
			if (size == 0) {
				String info = bo.getScene() + "[请先选择文件再上传]";
				jsonReturnError(info, "请先选择文件再上传", callBack, null, response);
				return;
			} else if (size > 5242880L) {
				String info = bo.getScene() + "[上传图片不得超过5M]";
				jsonReturnError(info, "上传图片不得超过5M", callBack, null, response);
				return;
			}
			
			
			//校验文件后缀名只能是 "jpg","jpeg","gif","bmp"
			String name = fi.getName();
			// The name must contain a dot; the suffix after the last one is compared
			// case-insensitively, so "photo.JPG" passes and "a.gif.png" fails.
			if (name == null || name.length() == 0 || name.indexOf(".") == -1) {
				String info = bo.getScene() + "[文件没有后缀名]";
				jsonReturnError(info, "文件没有后缀名", callBack, null, response);
				return;
			}
			String suffix = name.substring(name.lastIndexOf('.') + 1);
			if (!"jpg".equalsIgnoreCase(suffix) && !"jpeg".equalsIgnoreCase(suffix) 
					&& !"gif".equalsIgnoreCase(suffix) && !"bmp".equalsIgnoreCase(suffix)) {
				String info = bo.getScene() + "[上传文件为]" + name + "，只支持jpg、jpeg、gif、bmp格式";
				jsonReturnError(info, "只支持jpg、jpeg、gif、bmp格式", callBack, null, response);
				return;
			}
			bo.setFileName(name);
			
			//校验文件尺寸与广告位尺寸是否一致
			try {
				// Reads the file bytes to get the real pixel size rather than trusting request
				// values.
				byte[] fileContent = CommonFileOperate.findFileContextByFileInfoBean(fib);
				ImageInfo ii = CommonImageOperateGM.getImageInfo(fileContent);
				int height = ii.getImageHeight();
				int width = ii.getImageWidth();
				// A frame height or width of 0 disables that check, e.g. frame height 0 and width
				// 200 accepts any height but only width 200.
				if (bo.same2FrameStrictly()) {
					if (bo.getFrameHeight() != 0 && height != bo.getFrameHeight()) {
						String info = bo.getScene() + "[高度与广告位不一致]";
						jsonReturnError(info, "高度与广告位不一致", callBack, null, response);
						return;
					}
					if (bo.getFrameWidth() != 0 && width != bo.getFrameWidth()) {
						String info = bo.getScene() + "[宽度与广告位不一致]";
						jsonReturnError(info, "宽度与广告位不一致", callBack, null, response);
						return;
					}
				}
			} catch (Exception e) {
				String info = bo.getScene() + "[获取文件尺寸出错]";
				jsonReturnError(info, "获取文件尺寸出错", callBack, e, response);
				return;
			}
		}
		
		
		
		//上传
		try {
			UploadImgEditManager manager = (UploadImgEditManager) MmtBusinessFactory.getManager("imgup.business.UploadImgEditManager");
			// Non-upload operations still need a FileInfoBean to carry the parameters to the
			// manager.
			if (fib == null) {
				fib = new FileInfoBean(null, 0);
			}
			fib.setPicManagementParam(bo);
			String picUrl = manager.doUpload(fib, null);

			UploadFileInfoBean ufib = new UploadFileInfoBean(0);
			ufib.setFileUrl(picUrl);
			// The reply carries a fixed picid of 0 and the manager's URL, sent as a one-element
			// list.
			ufib.setPicid(0L);

			jsonReturnOk(callBack, ufib, response);
		} catch(Exception e) {
			String info = bo.getScene() + "[失败]";
			e.printStackTrace();
			jsonReturnError(info, e.getMessage(), callBack, e, response);
		}
	}
	
	private boolean hasFile(PicManagementParam bo) {
		String operType = bo.getOperType();
		return "upload".equals(operType); 
	}
	
	/**
	 * Logs logInfo plus the exception message and replies with status 2 and clientInfo followed by
	 * that message in brackets; with no exception the brackets are empty.
	 */
	private void jsonReturnError(String logInfo, String clientInfo, String callBack, Exception e, HttpServletResponse response) {
		String exceptionMsg = e == null ? "" : e.getMessage();
		logger.error(logInfo + exceptionMsg, e);
		ImageReturnUtil.returnSaveMsgJson(2, callBack, clientInfo + "[" + exceptionMsg + "]", null, response);
	}
	
	private void jsonReturnOk(String callBack, UploadFileInfoBean ufib, HttpServletResponse response) {
		ImageReturnUtil.returnSaveMsgJson(0, callBack, "", Arrays.asList(new UploadFileInfoBean[]{ufib}), response);
	}
	
	/**
	 * Walks the current thread's stack and returns true if any frame is doPerform of exactly this
	 * class name, so it tells whether the call happens inside this action's request handling.
	 */
	public static boolean isCalledByMydoPerferm() {
		String className  = null;
		String methodName = null;
		for (StackTraceElement stack : Thread.currentThread().getStackTrace()) {
			className  = stack.getClassName();
			methodName = stack.getMethodName();
			if ("com.hc360.imgup.modules.actions.imgup.PicManagementAction".equals(className)
					&& "doPerform".equals(methodName)) {
				return true;
			}
		}
		return false;
	}
}
