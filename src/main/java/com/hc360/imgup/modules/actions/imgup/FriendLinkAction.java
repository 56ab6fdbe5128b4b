/*
 * Handles the friend-link photo upload pages. Most actions decrypt the picstr request token, pick
 * a manager from UploadFactory by upload type, and redirect to the token's backUrl with a numeric
 * result code r and a picstr. The batch actions write %%-delimited result text instead. doUpload
 * validates the file and sends multi-frame GIFs straight to the page manager; other images go
 * through doUploadedit to the edit step (step=2), and doHandupedit then submits the edit (step=3).
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.impl.UploadBaseManagerImpl;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.j2ee.MmtForward;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 互换友情链接照片上传Action
 * 
 */
public class FriendLinkAction extends ImgupUploadAction{

	public void doPerform(RunData data, Context context) throws Exception{
		
	}

	/**
	 * 取消
	 * 
	 * @param data
	 * @param context
	 * @throws Exception
	 */
	public void doCancle(RunData data, Context context) throws Exception {
		UploadPageBaseParam bo = null;
		String picstr = data.getParameters().getString("picstr", null);
		// picstr is decrypted as an ImgEditParam. Only the back URL, provider, session, suffix and
		// upload type are copied into a fresh MultiFileParam, so the edit-only fields are left out
		// of the token sent back.
		ImgEditParam param = (ImgEditParam)ImgupEncrypt.decryptSerializeObject(picstr);
		bo = new MultiFileParam();
		bo.setBackUrl(param.getBackUrl());
		bo.setProviderId(param.getProviderId());
		bo.setSessionId(param.getSessionId());
		bo.setSuffix(param.getSuffix());
		bo.setUploadType(param.getUploadType());
		
		// The re-encrypted token is appended to backUrl as ?picstr= for the redirect.
		picstr = ImgupEncrypt.encryptSerializeObject(bo);
		StringBuilder url = new StringBuilder(param.getBackUrl());
		url.append(new StringBuilder("?picstr=").append(picstr).toString());
		MmtForward.redirectAbsoluteUrl(url.toString(), data);
	}
	
	/**
	 * 上传
	 * 
	 * @param data
	 * @param context
	 * @throws MmtException
	 */
	public void doUpload(RunData data, Context context) throws MmtException{
		int ret = 0;
		//加密参数
		UploadParam bo = null;
		//回调参数
		UploadPageBaseParam invokeBo = null;
		//文件上传标识符
		String eleName = "upFile";
		//图片类型
		int fileType = 0;
		
		FileItem item = null;
		//文件对象
		FileInfoBean fiBean = null;
		UploadPageManager manager = null;

		try {
			bo = new UploadParam();
			// setProperties fills the UploadParam from request parameters, including the picstr
			// token that is decrypted next. Any failure here shows the imgup msg template rather
			// than redirecting, because no backUrl is known yet.
			data.getParameters().setProperties(bo);
			invokeBo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
		} catch (Exception e) {
			logger.error("无法取得需要的参数", e);
			setTemplate(data, "imgup,msg.html");
			return;
		}
		manager = UploadFactory.getManager(invokeBo.getUploadType());
		//取得文件上传域的文件
		item = getFileItem(data, eleName);
		fiBean =  new FileInfoBean(item,fileType);
		//设置上传文件信息
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		bo.addLstUpFile(fiBean);
		//取得上传的图片设置
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		
		//校验上传图片大小设置
		int i = validateUploadFile(uploadParamBean,fiBean);
		//先把上传的GIF文件写到临时目录
		if(i==0 && "GIF".equalsIgnoreCase(fiBean.getSuffix())){
			try {
				fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));
				CommonFileOperate.createPath(new File(fiBean.getTmpPath()));
				fiBean.getFileItem().write(new File(fiBean.getTmpPath(), fiBean.getTmpName()));
			} catch (Exception e) {
				logger.error("未知异常", e);
				//服务器繁忙,请稍后再试
				i = 2;
			}
		}
		//校验动态GIF图片高和宽
		int checkPro = i==0 ? validateGIFHeigthWidth(fiBean,uploadParamBean) : 1;
		//判断上传文件是否合法
		if(i!=0){
			// On a validation failure the browser is redirected to backUrl with r set to the code
			// and the original picstr, e.g. an oversized file gives ?r=34&picstr=...
			StringBuilder url = new StringBuilder(invokeBo.getBackUrl());
			url.append(new StringBuilder("?r=").append(i).toString());
			url.append(new StringBuilder("&picstr=").append(bo.getPicstr()).toString());
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}else{
			if(checkPro!=0){
				try {
					//动态GIF图片上传
					if(fiBean.getFileItem().getName().toLowerCase().indexOf("gif")>0){
						//判断是否为多帧GIF, 先把上传的文件写到临时目录
						if(fiBean.getTmpName()==null){
							fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));
							CommonFileOperate.createPath(new File(fiBean.getTmpPath()));
							fiBean.getFileItem().write(new File(fiBean.getTmpPath(), fiBean.getTmpName()));
						}
						boolean isMultiGif = CommonImageOperate.isMultiGif(fiBean.getTmpPath()+"/"+fiBean.getTmpName());
						// Multi-frame GIFs skip editing: the page manager stores them directly and
						// its return value becomes r. Single-frame GIFs and all other images fall
						// through to doUploadedit.
						if(isMultiGif){
							ret = manager.doUpload(bo, invokeBo);
							StringBuilder url = new StringBuilder(invokeBo.getBackUrl());
							url.append(new StringBuilder("?r=").append(ret).toString());
							url.append(new StringBuilder("&picstr=").append(bo.getPicstr()).toString());
							MmtForward.redirectAbsoluteUrl(url.toString(), data);
							return ;
						}
					}
					//普通上传
					doUploadedit(data, bo, invokeBo, fiBean);
				} catch (Exception e) {
					// MmtException is not logged, but every exception ends in a redirect with r=2.
					if(!(e instanceof MmtException)){
						logger.error("未知异常", e);
					}
					//服务器繁忙,请稍后再试
					ret = 2;
					StringBuilder url = new StringBuilder(invokeBo.getBackUrl());
					url.append(new StringBuilder("?r=").append(ret).toString());
					url.append(new StringBuilder("&picstr=").append(bo.getPicstr()).toString());
					MmtForward.redirectAbsoluteUrl(url.toString(), data);
				}
			}else{
				//上传图片宽高不符合要求
				StringBuilder url = new StringBuilder(invokeBo.getBackUrl());
				url.append("?r=36");
				url.append(new StringBuilder("&picstr=").append(bo.getPicstr()).toString());
				MmtForward.redirectAbsoluteUrl(url.toString(), data);
			}
		}
	}
	
	/**
	 * 上传进行编辑
	 * @param data
	 * @param bo
	 * @param invokeBo
	 * @param fiBean
	 */
	public void doUploadedit(RunData data, UploadParam bo, UploadPageBaseParam invokeBo, FileInfoBean fiBean){
		ImgEditParam iep = null;
		UploadImgEditManager manager = null;
		String picstr = null;

		try {
			iep = createImgEditParam(bo, invokeBo);
			manager = UploadFactory.getImgEditManager(invokeBo.getUploadType());
			// The edit manager stores the file and returns the picture name. Its URL comes from
			// GetUrl.getFastDFSUrl with no prefix, and both values travel in the ImgEditParam that
			// getImgupString turns into the query fragment of the redirect.
			String picture = manager.doUpload(fiBean, iep);
			iep.setPicurl(GetUrl.getFastDFSUrl(picture, null));
			iep.setPicture(picture);
			picstr = UploadPageInfo.getImgupString(invokeBo.getUploadType(),iep);
			StringBuilder url = new StringBuilder(invokeBo.getBackUrl());
			url.append("?type=17");//标识上传图片为友情链接
			url.append("&c=1");
			url.append("&step=2");//标识上传图片步骤1.上传 2.上传后编辑 3.提交成功
			url.append(new StringBuilder("&").append(picstr).toString());
			//跳转
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}catch(Exception ex){
			// Any failure while building, uploading or encoding sends the user back with r=2 and
			// the original upload picstr.
			logger.error("发生异常", ex);
			StringBuilder url = new StringBuilder(invokeBo.getBackUrl());
			url.append("?r=2");
			url.append(new StringBuilder("&picstr=").append(bo.getPicstr()).toString());
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}
	}
	
	/**
	 * 删除缓存文件
	 * 
	 * @param data
	 * @param context
	 */
	public void doDeletetmp(RunData data, Context context){
		int ret = 0;
		DeleteParam bo = null;
		MultiFileParam invokeBo = null;
		UploadType uploadType = null;
		UploadPageManager manager = null;
		String backUrl = null;
		Long sessionId = 0L;
		long mainId = 0;
		
		// picindex defaults to 0 when absent. It is passed to doDeleteTmp with the session id, the
		// upload type and mainId as infoId.
		int picindex = data.getParameters().getInt("picindex", 0);
		try {
			invokeBo = (MultiFileParam) ImgupEncrypt.decryptSerializeObject(data
					.getParameters().getString("picstr", ""));
		} catch (Exception e) {
			logger.error("无法取得需要的参数", e);
			setTemplate(data, "imgup,msg.html");
			return;
		}
		uploadType = invokeBo.getUploadType();
		backUrl = invokeBo.getBackUrl();
		sessionId = invokeBo.getSessionId();
		mainId = invokeBo.getMainId();

		bo = new DeleteParam();
		// The DeleteParam keeps the undecrypted picstr, which is also echoed back in the redirect.
		bo.setPicstr(data.getParameters().getString("picstr", ""));
		bo.setPicindex(picindex);
		bo.setSessionId(sessionId);
		bo.setUploadType(uploadType);
		bo.setInfoId(mainId);

		try {
			manager = UploadFactory.getManager(uploadType);
			ret = manager.doDeleteTmp(bo);
		} catch (Exception e) {
			if (!(e instanceof MmtException)) {
				logger.error("未知异常", e);
			}
			// 服务器繁忙,请稍后再试
			ret = 2;
		}
		StringBuilder url = new StringBuilder(backUrl);
		url.append(new StringBuilder("?r=").append(ret).toString());
		url.append(new StringBuilder("&picstr=").append(bo.getPicstr())
				.toString());
		MmtForward.redirectAbsoluteUrl(url.toString(), data);
	}
	
	/**
	 * 批量提交入库
	 * 
	 * @param data
	 * @param context
	 */
	public void doHandup(RunData data, Context context){
		// doHandup, doDelete and doChecked work the same way. Each picstr value is decrypted and
		// handled on its own, and each result is appended in request order, with 2 for a failure.
		// The string is then written between %% markers, so three tokens where only the second
		// fails give %%020%%. With no picstr at all, nothing is written.
		String[] picstrs = data.getParameters().getStrings("picstr", null);
		if(picstrs == null)
			return;
		StringBuilder sb = new StringBuilder();
		UploadBaseParam bo = null;
		UploadPageManager manager = null;
		
		for(String picstr : picstrs){
			try {
				bo = (UploadBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
				manager = UploadFactory.getManager(bo.getUploadType());
				sb.append(manager.doHandup(bo));
			} catch (Exception e) {
				logger.error("提交发生异常[picstr=" + picstr + "]", e);
				sb.append(2);
			} 
		}
		String retInfo = new StringBuilder("%%").append(sb)
				.append("%%").toString();
		try {
			// The writer is closed after writing the result; an IOException here is only logged.
			data.getResponse().getWriter().write(retInfo);
			data.getResponse().getWriter().close();
		} catch (IOException e) {
			logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
		}
	}
	
	/**
	 * 删除
	 * 
	 * @param data
	 * @param context
	 */
	public void doDelete(RunData data, Context context) {
		String[] picstrs = data.getParameters().getStrings("picstr", null);
		if (picstrs == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();

		for (String picstr : picstrs) {
			try {
				UploadBaseParam bo = (UploadBaseParam) ImgupEncrypt
						.decryptSerializeObject(picstr);
				UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
				// One doDeleteFormal result per token, appended in order as in doHandup.
				sb.append(manager.doDeleteFormal(bo));
			} catch (Exception e) {
				logger.error("提交发生异常[picstr=" + picstr + "]", e);
				sb.append(2);
			}
		}

		String retInfo = new StringBuilder("%%").append(sb).append("%%")
				.toString();
		try {
			data.getResponse().getWriter().write(retInfo);
			data.getResponse().getWriter().close();
		} catch (IOException e) {
			logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
		}
	}
	
	/**
	 * 审核
	 * 
	 * @param data
	 * @param context
	 */
	public void doChecked(RunData data, Context context) {
		String[] picstrs = data.getParameters().getStrings("picstr", null);
		if (picstrs == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();

		for (String picstr : picstrs) {
			try {
				UploadBaseParam bo = (UploadBaseParam) ImgupEncrypt
						.decryptSerializeObject(picstr);
				UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
				// One doCheckedFormal result per token; a failure appends 2.
				sb.append(manager.doCheckedFormal(bo));
			} catch (Exception e) {
				logger.error("提交发生异常[picstr=" + picstr + "]", e);
				sb.append(2);
			}
		}

		String retInfo = new StringBuilder("%%").append(sb).append("%%")
				.toString();
		try {
			data.getResponse().getWriter().write(retInfo);
			data.getResponse().getWriter().close();
		} catch (IOException e) {
			logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
		}
	}
	
	/**
	 * 提交编辑后的图片
	 * @param data
	 * @param context
	 */
	public void doHandupedit(RunData data, Context context){
		try {
			ImgEditParam param = new ImgEditParam();
			// Request parameters first fill param with the edited values. The fields set below are
			// then overwritten from the decrypted token, so the upload type, watermark flag,
			// provider, back URL, session and original picture come from picstr, not from the
			// request.
			data.getParameters().setProperties(param);
			ImgEditParam bo = null;
			// With no picstr, the method returns without writing anything or redirecting.
			if(param.getPicstr() == null || param.getPicstr().length() == 0)
				return;
			
			bo = (ImgEditParam) ImgupEncrypt.decryptSerializeObject(param.getPicstr());
			
			param.setUploadType(bo.getUploadType());
			param.setIsShowWater(bo.getIsShowWater());
			param.setProviderId(bo.getProviderId());
			param.setBackUrl(bo.getBackUrl());
			param.setSessionId(bo.getSessionId());
			//原图地址
			param.setPicurl(bo.getPicurl());
			//原图名
			param.setPicture(bo.getPicture());
			
			UploadImgEditManager manager = UploadFactory.getImgEditManager(bo.getUploadType());
			ImgEditParam obj = manager.doHandup(param, bo.getUploadType());
			
			String picstr = UploadPageInfo.getImgupString(bo.getUploadType(),obj);
			// On success the browser goes to backUrl with m=1&c=0&step=3 followed by the encoded
			// result; String.valueOf turns a null backUrl into the text null. Any exception shows
			// the imgup msg template.
			data.getResponse().sendRedirect(new StringBuilder(String.valueOf(bo.getBackUrl())).append("?m=1&c=0&step=3&").append(picstr).toString());
		} catch (Exception e) {
			logger.error("发生异常", e);
			setTemplate(data, "imgup,msg.html");
		}
	}
	
	/**
	 * 创建上传图片编辑参数
	 * @param bo
	 * @param invokeBo
	 * @return
	 */
	private ImgEditParam createImgEditParam(UploadParam bo, UploadPageBaseParam invokeBo) throws MmtException{
		ImgEditParam iep = new ImgEditParam();
		// id comes from the upload request parameters and the rest from the decrypted token; step
		// 2 marks the edit stage, and filetype is fixed at "0".
		iep.setId(bo.getId());
		iep.setUploadType(invokeBo.getUploadType());
		iep.setStep(2);
		iep.setBackUrl(invokeBo.getBackUrl());
		iep.setProviderId(invokeBo.getProviderId());
		iep.setSessionId(invokeBo.getSessionId());
		iep.setFiletype("0");
		//不带水印
		iep.setIsShowWater("0");
		return iep;
	}

	/**
	 * 校验上传文件的后缀、大小和类型
	 * @param upBean
	 * @param fiBean
	 * @return 
	 */
	private int validateUploadFile(UploadParamBean upBean,
			FileInfoBean fiBean) throws MmtException{
		//合法标识符
		int i = 0;
		//文件名后缀所在位置
		int idx = 0;
		FileItem fi = fiBean.getFileItem();
		// idx <= 0 covers names with no dot (-1) and names whose last dot is the first character,
		// such as .jpg; both give code 1. Checks run in order and the first failure wins: a size
		// out of range gives 34, then a type rejected by isTypeAllowed gives 35. For photo.bmp,
		// idx is 5 and .bmp is the extension checked.
		idx = fi.getName().lastIndexOf(".");
		if(idx <= 0){
			//非法后缀格式
			i = 1;
		}else{
			//判断文件大小
			if(upBean.getFileMinSize()>fi.getSize() || upBean.getFileMaxSize()<fi.getSize()){
				//上传文件大小不在范围内
				i = 34;
			}else{
				//判断文件格式
				if(upBean.getFileType().length()>0 && !UploadBaseManagerImpl.isTypeAllowed(upBean.getFileType(), fi.getName().substring(idx))){
					//上传文件类型非法
					i = 35;
				}
			}
		}
		return i;
	}
	
	/**
	 * 动画属性校验图片要求
	 * 
	 * @param fiBean
	 * @param upBean
	 * @return
	 */
	private int validateGIFHeigthWidth(FileInfoBean fiBean, UploadParamBean upBean)
			throws MmtException {
		// Returns 1 when the image is acceptable and 0 when it is outside the limits. Non-GIF
		// files, and configurations with all four limits at 0, return 1 without reading the image.
		// Otherwise any single limit of 0 is ignored, so widthMax 800 with a 1024-wide GIF gives
		// 0.
		int i = 1;
		if ("GIF".equalsIgnoreCase(fiBean.getSuffix())) {

			int heigthMax = upBean.getImgMaxHeight();
			int heigthMin = upBean.getImgMinHeight();
			int widthMax = upBean.getImgMaxWidth();
			int widthMin = upBean.getImgMinWidth();
			// 没有限制
			if (heigthMax == 0 && heigthMin == 0 && widthMax == 0
					&& widthMin == 0) {
				i = 1;
			} else {
				// Dimensions are read from the temporary file written in doUpload, so tmpPath and
				// tmpName must already be set.
				ImageInfo info = CommonImageOperateGM
						.getImageInfo(new File(fiBean.getTmpPath(),fiBean.getTmpName())
								.getAbsolutePath());
				int width = info.getImageWidth();
				int height = info.getImageHeight();
				if (widthMax > 0 && width > widthMax) {
					i = 0;
				} else if (widthMin > 0 && width < widthMin) {
					i = 0;
				} else if (heigthMax > 0 && height > heigthMax) {
					i = 0;
				} else if (heigthMin > 0 && height < heigthMin) {
					i = 0;
				}
			}
		}
		return i;
	}
}
