/*
 * Turbine action that decrypts each "picstr" value into an AwardParam. It passes that parameter to
 * the create manager chosen by its upload type and answers with every result joined between "%%"
 * markers. The result of an entry that fails to decrypt or to process is 2.
 */
package com.hc360.imgup.modules.actions;

import com.hc360.imgup.bo.AwardParam;
import com.hc360.imgup.business.CreateManager;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;

import java.io.IOException;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>图片生成积分Action (CreateAwardCreditAction)</p> 
 */
public class CreateAwardCreditAction extends ImgupUploadAction {

	/**
	 * @param runData
	 * @param context
	 * @see com.hc360.imgup.common.j2ee.secure.ImgupUploadAction#doPerform(org.apache.turbine.util.RunData, org.apache.velocity.context.Context)
	 */
	public void doPerform (RunData runData, Context context) throws Exception{
	}

	/**
	 * 生成积分
	 * @param runData
	 * @param context
	 */
	public void doCreate(RunData runData, Context context) {
		
		//加密参数数组
		String[] picstrs = runData.getParameters().getStrings("picstr",null);
		
		// With no picstr values the method returns without writing anything.
		if(picstrs==null){return;}
		StringBuilder sb = new StringBuilder();
		for(String picstr : picstrs){
			try{
				/*参数解密*/
				AwardParam bo = (AwardParam)ImgupEncrypt.decryptSerializeObject(picstr);
				CreateManager manager = UploadFactory.getCreateManager(bo.getUploadType());
				sb.append(manager.doCreate(bo));
			} catch (Exception e){
				logger.error("提交发生异常[picstr="+picstr+"]",e);
				// 2 marks the failed entry, so the result positions still line up with the inputs.
				sb.append(2);
			}
		}
		/*返回调用结果*/
		String retInfo = "%%"+sb.toString()+"%%";
		// A write failure is only logged; the method still returns normally, so the caller gets no
		// error status.
		try {
			runData.getResponse().getWriter().write(retInfo);
			runData.getResponse().getWriter().close();
		} catch (IOException e) { 
			logger.error("无法返回调用结果[retInfo = "+retInfo+"]",e);
		}
	}
}
