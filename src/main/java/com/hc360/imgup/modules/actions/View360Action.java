/*
 * Turbine action for panorama items. Delete decrypts an id, asks the manager chosen for the delete
 * upload type to remove the formal record, and reports the result code either by redirecting to
 * the referer with an r parameter or through a message template. Update collects up to three
 * files, chosen by a bit mask, plus a note into one UploadParam, passes it to View360EditManager,
 * and redirects to backUrl.
 */
package com.hc360.imgup.modules.actions;

import com.hc360.b2b.security.Des;
import com.hc360.b2b.util.Convert;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.View360EditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.j2ee.MmtForward;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class View360Action extends ImgupUploadAction {
	
	public void doPerform (RunData runData, Context context) throws Exception{}
	
	/**
	 * 删除全景图
	 * @param runData
	 * @param context
	 * @throws Exception
	 */
	public void doDelete (RunData runData, Context context) throws Exception{
		
		//解密id
		String encryptName = runData.getParameters().getString("id", "");
		String reqId = new Des().decrypt(encryptName);
		
		// An id that does not convert becomes 0, the default passed here.
		long id=Convert.getLong(reqId,0L);
		int ret=0;
		OperateFormalParam bo=new OperateFormalParam();
		bo.setId(id);
		bo.setUploadType(UploadType.VIEW_360_MANAGE_DELETE);
		try {	
			UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
			ret = manager.doDeleteFormal(bo);
		} catch (Exception e) {
			logger.error("删除全景文件发生异常",e);
			// 2 is the failure code shown to the calling page, the same code the other actions
			// use.
			ret=2;
		}
		// The result goes back to the referring page when there is one, otherwise the r value is
		// shown through imgup,msg.html.
		String referer = runData.getRequest().getHeader("referer");
		if (referer != null) {
			StringBuilder url = new StringBuilder(referer);
			url.append("&r="+ret);
			MmtForward.redirectAbsoluteUrl(url.toString(), runData);
		} else {
			context.put("r", ret);
			setTemplate(runData, "imgup,msg.html");
		}
	}
	/**
	 * 全景图上传
	 * @param runData
	 * @param context
	 * @throws Exception
	 */
	public void doUpdate (RunData runData, Context context) throws Exception{
		
		UploadParam bo = new UploadParam();
		
		bo.setId(runData.getParameters().getLong("id", 0));
		// type is a bit mask: 1 means source file, 2 program file and 4 preview image. For
		// example, type 5 sends the source file and the preview image.
		int type = runData.getParameters().getInt("type", 0);
		//源文件
		if((type&1)>0){
			bo.addLstUpFile(new FileInfoBean(getFileItem(runData, "srcFile"), 1));
		}else{
			// A null placeholder keeps each file at a fixed list position (0 source, 1 program, 2
			// preview) whichever files are sent.
			bo.addLstUpFile(null);
		}
		//程序文件
		if((type&2)>0){
			bo.addLstUpFile(new FileInfoBean(getFileItem(runData, "exeFile"), 1));
		}else{
			bo.addLstUpFile(null);
		}
		//效果图
		if((type&4)>0){
			bo.addLstUpFile(new FileInfoBean(getFileItem(runData, "viewPic"), 0));
		}else{
			bo.addLstUpFile(null);
		}
		//说明文字
		bo.setFileNote(runData.getParameters().getString("viewNote", ""));
		
		bo.setUploadType(UploadType.VIEW_360_MANAGE_DELETE);
		
		View360EditManager manager = (View360EditManager)MmtBusinessFactory.getManager("imgup.business.View360EditManager");
		manager.doUpload(bo);
		// backUrl has no default here; if it is absent, the StringBuilder constructor throws
		// NullPointerException.
		StringBuilder url = new StringBuilder(runData.getParameters().getString("backUrl"));		
		MmtForward.redirectAbsoluteUrl(url.toString(), runData);
	}
}
