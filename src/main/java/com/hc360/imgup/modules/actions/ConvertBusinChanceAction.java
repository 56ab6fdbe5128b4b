/*
 * Turbine action that decrypts each "picstr" request value into an upload parameter object. It
 * hands that object to the convert manager chosen by its upload type and writes all results,
 * joined in request order, back between "%%" markers.
 */
package com.hc360.imgup.modules.actions;

import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.business.ProConvertBusManager;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 业务层图片处理
 */
public class ConvertBusinChanceAction extends ImgupUploadAction {
	/* 
	 * @see com.hc360.imgup.common.j2ee.secure.ImgupUploadAction#doPerform(org.apache.turbine.util.RunData, org.apache.velocity.context.Context)
	 */
	public void doPerform (RunData runData, Context context) throws Exception{		
	}
	
	/**
	 * 图片转换
	 * @param runData
	 * @param context
	 * @throws Exception
	 */
	public void doConvert(RunData runData, Context context) throws Exception {
		String[] picstrs = runData.getParameters().getStrings("picstr",null);
		// With no picstr values the method returns without writing any response body.
		if(picstrs==null){return;}
		StringBuilder sb = new StringBuilder();
		for(String picstr : picstrs){
			try{
				UploadBaseParam bo = (UploadBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
				ProConvertBusManager manager = UploadFactory.getConvertManager(bo.getUploadType());
				sb.append(manager.doConvert(bo));
			} catch (Exception e){
				logger.error("提交发生异常[picstr="+picstr+"]",e);
				// A failed entry adds 2 in its place, so the reply still has one result for each
				// input, in order.
				sb.append(2);
			}
		}
		// The markers let the caller pick the result out of the body; for example, two results 1
		// and 2 give "%%12%%".
		runData.getResponse().getWriter().write("%%"+sb+"%%");
		runData.getResponse().getWriter().close();
	}

}
