/*
 * Handles a save request for business-opportunity images. It binds the request parameters into an
 * UploadParam, decrypts the picstr parameter into the page's UploadPageBaseParam, and parses the
 * piclist JSON into an array of image records. Each record is then checked and normalized. The
 * manager for the decrypted upload type saves the records to a temporary table and reads the list
 * back. Every outcome is written as JSON through ImageReturnUtil with the callback parameter, code
 * 0 for success and 2 for any failure. Each failure returns right after writing its message.
 */
package com.hc360.imgup.modules.actions.imgup.businchance;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.StringUtils;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.BusinChanceImgParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.BusinChanceImgManager;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.CommonUtil;
import com.hc360.imgup.common.util.ImageReturnUtil;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>Description: 发布商机保存图片</p>
 */
public class BusinChaceImgSaveAction extends ImgupUploadAction {

	public void doPerform(RunData data, Context context) throws Exception {
	
	}

	/**
	 * 
	 * @param runData RunData
	 * @param context  Context
	 */
	public void doSavepic(RunData runData, Context context){
		
		// NoLayout.html keeps any page layout from wrapping the JSON that is written straight to
		// the response.
		runData.setLayoutTemplate("NoLayout.html");
		HttpServletResponse response = runData.getResponse();
		String callBack = runData.getParameters().get("callback");
		/**
		 * 操作结果
		 */
		int ret=0;
		// 封装外网传的数据到后台参数对象UploadParam
		UploadParam bo = new UploadParam();

		UploadPageBaseParam bo2 = null;

		List <UploadFileInfoBean> list = null;
		String picList = null;

		BusinChanceImgParam[] bcImgList;
		//解析客户端程序传回的参数
		try {
			// Copies matching request parameters onto bo's setters, which is how picstr and
			// piclist arrive.
			runData.getParameters().setProperties(bo);
			// A null or undecryptable picstr, or a decrypted object of another type, ends in the
			// catch below with code 2.
			bo2 = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
            //uploadType传进参数对象，为回显图片做准备
			bo.setUploadType(bo2.getUploadType());
			bcImgList = null;
		} catch (Exception e) {
			e.printStackTrace();
			ret = 2;
			logger.error("获取发布商机图片时发生异常[picstr="+ bo.getPicstr() +"]", e);
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, "解析加密文件出错", response);
			return;
		}
		
		try {
			picList = bo.getPiclist();
			// An empty piclist is rejected before any JSON parsing is tried.
			if (picList == null || picList.length() == 0){
				ret = 2;
				logger.error("获取参数发生异常[picList="+ bo.getPiclist() +"]");
				ImageReturnUtil.returnSaveMsgJson(ret, callBack, "传输参数异常", response);
				return;
			}
			
			bcImgList = (BusinChanceImgParam[]) CommonUtil.gsonObject(picList, BusinChanceImgParam[].class);
			
			// A null or empty parsed array skips every check and is stored as is, so the save
			// still runs with no records.
			if (bcImgList != null && bcImgList.length > 0){
				// The limit is eight records, so a list of 9 is rejected whole.
				if (bcImgList.length > 8){
					ret = 2;
					logger.error("上传图片数量超过8张");
					ImageReturnUtil.returnSaveMsgJson(ret, callBack, "上传图片数量超过8张", response);
					return;
				}
				
				BusinChanceImgParam bcImg = null;
				// isTrue holds only for the record being checked. The first failing record breaks
				// out with it false, so one bad record rejects the whole list.
				boolean isTrue = false;
				for (int i = 0; i < bcImgList.length; i++){
					//校验基本信息
					bcImg = bcImgList[i];
					if (!StringUtils.isNumber(bcImg.getHeight()) || !StringUtils.isNumber(bcImg.getWidth())){
						isTrue  = false;
						break;
					}
					// The literal text "null" becomes "0" so it passes the numeric check below. A
					// Java null picid is accepted unchanged.
					if (bcImg.getPicid() != null && bcImg.getPicid().equals("null")){
						bcImg.setPicid("0");
					}
					if (bcImg.getPicid() != null && !StringUtils.isNumber(bcImg.getPicid())){
						isTrue  = false;
						break;
					}
					isTrue  = true;
					if (bcImg.getStoreUrl() == null || bcImg.getStoreUrl().length() <= 0 ||
							bcImg.getUrl() == null || bcImg.getUrl().length() <= 0 ||
							bcImg.getUrl().indexOf(bcImg.getStoreUrl()) <= 0){
						isTrue  = false;
						break;
					}
					isTrue  = true;
					// Blank titles are left alone. Others are URL-decoded as UTF-8, and if
					// decoding throws, the title becomes the empty string that arg starts with.
					if (bcImg.getTitle() != null && !"".equals(bcImg.getTitle().trim())){
						String arg = "";
						try {
							arg = URLDecoder.decode(bcImg.getTitle(),"UTF-8");
						}catch(UnsupportedEncodingException ue){
							logger.error("图片标题转码失败！[title="+ bcImg.getTitle() +"]",ue);
						}
						bcImg.setTitle(arg);
					}
				}
				if (!isTrue){
					ret = 2;
					logger.error("解析图片上传参数宽高Url异常[piclist="+ bo.getPiclist() +"]");
					ImageReturnUtil.returnSaveMsgJson(ret, callBack, "解析图片上传参数宽高Url异常", response);
					return;
				}
			}
			//将图片信息数组保存到参数对象
			bo.setBcImgList(bcImgList);
		} catch (Exception e) {
			e.printStackTrace();
			ret = 2;
			logger.error("解析图片上传保存临时表异常[picstr="+ bo.getPicstr() +"]", e);
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, "解析图片上传保存临时表异常", response);
			return;
		}
		//创建获取发布商机图片工厂
		BusinChanceImgManager mag;
		try {
			// The manager is chosen by the upload type from the decrypted picstr, not by a plain
			// request parameter. The cast requires that type to map to a BusinChanceImgManager.
			mag = (BusinChanceImgManager) UploadFactory.getManager(bo2.getUploadType());
			//保存信息到临时表
			mag.saveTmppic(bo, bo2);
		} catch (MmtException e) {
			e.printStackTrace();
			ret = 2;
			logger.error("保存临时表数据发生异常",e);
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, "保存临时表数据发生异常", response);
			return;
		}
		//获取图片临时表图片列表
		try {
			// The list is read back only after the save succeeded. Success is reported with code 0
			// and an empty message.
			list = mag.getUploadImageList(bo, bo2);
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, "", response);
			return;
		} catch (MmtException e) {
			e.printStackTrace();
			ret = 2;
			logger.error("获取发布商机图片时发生异常",e);
			ImageReturnUtil.returnSaveMsgJson(ret, callBack, "获取发布商机图片时发生异常", response);
			return;
		}
		
	}

}
