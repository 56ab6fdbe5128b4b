/*
 * Turbine action that answers album image requests, each carrying one or more encrypted "picstr"
 * values. Handup merges each decrypted AlbumParam with form fields and the uploaded "filedata"
 * file. It runs the non-transactional upload manager and replies either with the raw joined
 * results or with a JSON object for the multi-file upload component. Delete, checked and init each
 * decrypt the parameter, call the UploadPageManager chosen by upload type, and reply with results
 * between "%%" markers, using 2 for an entry that fails.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.StringUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>(AlbumHandupAction)</p> 
 */
public class AlbumHandupAction extends ImgupUploadAction{

	/**
	 * Matches strings made only of digits, the empty string included; the JSON reply uses it to
	 * decide whether the whole joined result counts as success.
	 */
	public static Pattern pattern = Pattern.compile("[0-9]*");
	
	/**
	 * @param runData
	 * @param context
	 * @see com.hc360.imgup.common.j2ee.secure.ImgupUploadAction#doPerform(org.apache.turbine.util.RunData, org.apache.velocity.context.Context)
	 */
	@Override
	public void doPerform(RunData runData, Context context) {
		
	}

	/**
	 * 处理提交事件
	 * @param runData
	 * @param context
	 */
	public void doHandup(RunData runData, Context context){
		String[] picstrs = runData.getParameters().getStrings("picstr", null);
		if(picstrs==null){return;}
		
		CommonImgNTManager manager = null;
		String ip = StringUtils.getClientAddress(runData.getRequest());
		StringBuilder sb = new StringBuilder();
		String reInfo = "";
		// Keeps the code from the last entry that produced one; the JSON branch reads it to choose
		// the error text.
		String handupResult = "";
		
		for(String picstr : picstrs){
			try{
				/*参数解密*/
				Object picObj = ImgupEncrypt.decryptSerializeObject(picstr);

				AlbumParam bo2 = new AlbumParam();
				// Form fields are copied onto a fresh AlbumParam so the album id, provider, count
				// limit, file name, user and watermark flag come from the request. The decrypted
				// object supplies the other fields, such as the upload type.
				runData.getParameters().setProperties(bo2);
				
				AlbumParam bo = (AlbumParam)picObj;
				bo.setAlbumid(bo2.getAlbumid());
				bo.setProviderId(bo2.getProviderId());
				bo.setMaxCount(bo2.getMaxCount());
				bo.setFilename(bo2.getFilename());
				bo.setUserName(bo2.getUserName());
				bo.setIp(ip);
				
				UploadParam bo3 =new UploadParam();
				// Every picstr entry uploads the same "filedata" file item.
				bo3.addLstUpFile(new FileInfoBean(getFileItem(runData, "filedata"), 0));
				bo3.setIsAddWater(bo2.getIsAddWater());
				/*处理提交事件*/
				manager = UploadFactory.getManagerNT(bo.getUploadType());
				handupResult = manager.doHandup(bo3, bo);
				reInfo = handupResult;
				// "sof" and "fns" appear as "error" in the reply, while handupResult keeps the
				// code so the JSON branch can pick the matching message.
				if("sof".equals(handupResult) || "fns".equals(handupResult)){
					reInfo = "error";
				}
			} catch (Exception e){
				logger.error("上传相册图片时发生异常[picstr="+picstr+"]",e);
				// An exception here leaves handupResult at the previous entry's value.
				reInfo = "error";
			}
			// Results are joined with no separator.
			sb.append(reInfo);
		}
		/*返回调用结果*/
		String retInfo = sb.toString();
		try {
			/*处理从多文件上传组件调用*/
			if(runData.getParameters().getString("userNewFlash")!=null){
				Matcher match = pattern.matcher(retInfo);
				String state = "";
				String info = "";
				// Success only when the joined result is all digits. A single "error" or other
				// code anywhere makes the whole reply ERROR.
				if(match.matches()){
					state = "SUCCESS";
				}else{
					state = "ERROR";
					UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(UploadType.ALBUM_IMG_UPLOAD);
					info = "";
					// Known codes map to configured messages for the album upload type; any other
					// code leaves info empty.
					if("sof".equals(handupResult)){
						info = uploadParamBean.getErrMsg("uploadFileSizeError");
					}else if("fns".equals(handupResult)){
						info = uploadParamBean.getErrMsg("uploadInfoError");
					}else if("over".equals(handupResult)){
						info = uploadParamBean.getErrMsg("uploadFileNumError");
					}else if("cap_over".equals(handupResult)){
						info = uploadParamBean.getErrMsg("uploadFileCapError");
					}
				}
				// picId carries the raw joined result even when state is ERROR.
				String json = "{'state':'"+state+"','picId':'"+retInfo+"','info':'"+info+"'}";
				runData.getResponse().setCharacterEncoding("UTF-8");
				runData.getResponse().getWriter().print(json);
			} else {
				runData.getResponse().getWriter().write(retInfo);
			}
			runData.getResponse().getWriter().flush();
		    runData.getResponse().getWriter().close();
		} catch (IOException e) { 
			logger.error("无法返回调用结果[retInfo = "+retInfo+"]",e);
		}
	}
	
	/**
	 * 删除上传的图片
	 * @param runData
	 * @param context
	 */
	public void doDelete(RunData runData, Context context){
		String[] picstrs = runData.getParameters().getStrings("picstr", null);
		if(picstrs==null){return;}
		StringBuilder sb = new StringBuilder();
		for(String picstr : picstrs){
			try{
				/*参数解密*/
				UploadBaseParam bo = (UploadBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
				/*处理提交事件*/
				UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
				// Each entry appends its delete result from doDeleteFormal, or 2 if it threw.
				sb.append(manager.doDeleteFormal(bo));
			} catch (Exception e){
				logger.error("提交发生异常[picstr="+picstr+"]",e);
				sb.append(2);
			}
		}
		/*返回调用结果*/
		String retInfo = "%%"+sb.toString()+"%%";
		try {
			runData.getResponse().getWriter().write(retInfo);
			runData.getResponse().getWriter().close();
		} catch (IOException e) { 
			logger.error("无法返回调用结果[retInfo = "+retInfo+"]",e);
		}
	}
	
	/**
	 * 在编辑页面修改状态为验证有效
	 * @param runData
	 * @param context
	 */
	public void doChecked(RunData runData, Context context){
		String[] picstrs = runData.getParameters().getStrings("picstr", null);
		if(picstrs==null){return;}
		StringBuilder sb = new StringBuilder();
		for(String picstr : picstrs){
			try{
				/*参数解密*/
				UploadBaseParam bo = (UploadBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
				/*处理提交事件*/
				UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
				// Appends the manager's result for marking the file as checked, or 2 on failure.
				sb.append(manager.doCheckedFormal(bo));
			} catch (Exception e){
				logger.error("提交发生异常[picstr="+picstr+"]",e);
				sb.append(2);
			}
		}
		/*返回调用结果*/
		String retInfo = "%%"+sb.toString()+"%%";
		try {
			runData.getResponse().getWriter().write(retInfo);
			runData.getResponse().getWriter().close();
		} catch (IOException e) { 
			logger.error("无法返回调用结果[retInfo = "+retInfo+"]",e);
		}
	}
	
	/**
	 * 在编辑页面对图片文件的初始化方法
	 * @param runData
	 * @param context
	 */
	public void doInit(RunData runData, Context context){
		String[] picstrs = runData.getParameters().getStrings("picstr", null);
		if(picstrs==null){return;}
		StringBuilder sb = new StringBuilder();
		for(String picstr : picstrs){
			try{
				UploadPageBaseParam bo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(picstr);
				UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
				// Appends the result of the page file initialization, or 2 on failure.
				sb.append(manager.initPageFile(bo));
			} catch (Exception e){
				logger.error("提交发生异常[picstr="+picstr+"]",e);
				sb.append(2);
			}
		}
		/*返回调用结果*/
		String retInfo = "%%"+sb.toString()+"%%";
		
		try {
			runData.getResponse().getWriter().write(retInfo);
			runData.getResponse().getWriter().close();
		} catch (IOException e) { 
			logger.error("无法返回调用结果[retInfo = "+retInfo+"]",e);
		}
	}

}
