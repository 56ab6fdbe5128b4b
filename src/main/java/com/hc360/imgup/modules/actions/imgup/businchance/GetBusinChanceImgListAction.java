/*
 * Returns, as JSON, the image list held in the temporary table for a business-opportunity page. It
 * binds request parameters into an UploadParam, decrypts picstr into the page state, and picks the
 * manager for the decrypted upload type. That manager's getUploadImageList result is written
 * through returnImgLisgMsgJson with the callback, code 0 on success and 2 on failure.
 */
package com.hc360.imgup.modules.actions.imgup.businchance;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.BusinChanceImgManager;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImageReturnUtil;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>Description: 获取临时表商机图片列表</p>
 */
public class GetBusinChanceImgListAction extends ImgupUploadAction {

	public void doPerform(RunData data, Context context) throws Exception {
	
	}
	
	/**
	 * 
	 * @param runData RunData
	 * @param context  Context
	 */
	public void doGetpic(RunData runData, Context context){
		
		// NoLayout.html keeps any layout from wrapping the JSON reply.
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
		//解析客户端程序传回的参数
		try {
			runData.getParameters().setProperties(bo);
			// A null, undecryptable or wrongly typed picstr lands in the catch below with code 2
			// and a null list.
			bo2 = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
			//uploadType传进参数对象，为回显图片做准备
			bo.setUploadType(bo2.getUploadType());
		} catch (Exception e) {
			e.printStackTrace();
			ret = 2;
			logger.error("获取发布商机图片时发生异常[picstr="+ bo.getPicstr() +"]",e);
			ImageReturnUtil.returnImgLisgMsgJson(ret, callBack, "解析加密文件出错", list, response);
			return;
		}
		try {
			//创建获取发布商机图片工厂
			BusinChanceImgManager mag = (BusinChanceImgManager) UploadFactory.getManager(bo2.getUploadType());
			//获取临时表
			list = mag.getUploadImageList(bo, bo2);
			// A null error message from the page state is sent as an empty string, so the reply
			// always carries a message.
			ImageReturnUtil.returnImgLisgMsgJson(ret, callBack, bo2.getErrorMsg()==null?"":bo2.getErrorMsg(), list, response);
		} catch (MmtException e) {
			e.printStackTrace();
			ret = 2;
			logger.error("获取发布商机图片时发生异常",e);
			ImageReturnUtil.returnImgLisgMsgJson(ret, callBack, "解析加密文件出错", list, response);
		}
	}
}
