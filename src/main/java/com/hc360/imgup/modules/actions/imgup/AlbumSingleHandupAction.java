/*
 * Turbine action for a plain form that uploads several album images at once. It reads the album
 * fields from the request, then walks the file fields upFile1 to upFileN and handles each file. A
 * missing file, an empty name or a file over the size limit gets a short code. Any other file goes
 * to the non-transactional upload manager. Every outcome is appended to one message string, and
 * the page redirects to the success or failure url with that message, or shows a template when no
 * acceptable url is given.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.StringUtils;
import com.hc360.mmt.j2ee.MmtForward;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>Title: AlbumSingleHandupAction </p> 
 * <p>Description: 相册单图片上传数据处理</p>
 */
public class AlbumSingleHandupAction extends ImgupUploadAction{
	
	/**图片最大上传字节数2M*/
	public static long NORMA_UPLOAD_FILE_SIZE_LIMIT =2*1048576;
	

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
		CommonImgNTManager manager = null;
		int fileType = 0;
		String ip = StringUtils.getClientAddress(runData.getRequest());
		StringBuffer sb = new StringBuffer();
		// Becomes true once any file returns a numeric result; this picks the success url over the
		// failure url.
		boolean bSuccess = false;
		long albumid = 0;
		try{
			AlbumParam bo2 = new AlbumParam();
			runData.getParameters().setProperties(bo2);
			
			AlbumParam bo = new AlbumParam();
			bo.setAlbumid(bo2.getAlbumid());
			albumid =  bo2.getAlbumid();
			bo.setProviderId(bo2.getProviderId());
			bo.setMaxCount(bo2.getMaxCount());
			bo.setUserName(bo2.getUserName());
			bo.setIp(ip);
			bo.setUploadType(UploadType.ALBUM_IMG_UPLOAD);

			String filename="0";
			// N comes from the filesize parameter; for example, 3 reads upFile1, upFile2 and
			// upFile3. A value of 0 or less uploads nothing and leads to the failure url.
			for(int i=1;i<=bo2.getFilesize();i++){
				// Reset for each field so a missing item is reported under the name "0".
				filename="0";
				try{
					UploadParam bo3 =new UploadParam();
					String elename = "upFile"+i;
					FileItem fileItem = getFileItem(runData, elename);
					if(fileItem==null){
						sb = appendMessage("nf",filename,sb);
						continue;
					}

					filename = CommonFileOperate.getFileName(fileItem.getName());
					if(filename==null || filename.length()==0){
						sb = appendMessage("nf",filename,sb);
						continue;
					}
					long size = fileItem.getSize();
					// Files over 2,097,152 bytes get "sof" without reaching the manager.
					if(size > NORMA_UPLOAD_FILE_SIZE_LIMIT){
						sb = appendMessage("sof",filename,sb);
						continue;
					}
					bo.setFilename(filename);
					
					bo3.addLstUpFile(new FileInfoBean(fileItem, 0));
					bo3.setIsAddWater(bo2.getIsAddWater());
					
					/*处理提交事件*/
					manager = UploadFactory.getManagerNT(bo.getUploadType());
					String handupResult = manager.doHandup(bo3, bo);

					
					// One numeric result is enough to count the whole request as successful.
					if(com.hc360.b2b.util.StringUtils.isNumber(handupResult)){
						bSuccess = true;						
					}
					
					//拼接上传结果信息
					sb = appendMessage(handupResult,filename,sb);
				} catch (Exception e){
					logger.error("提交发生异常",e);
					sb = appendMessage("error",filename,sb);
				}
			}
		} catch (Exception e){
			logger.error("提交发生异常",e);
			// An error before the loop adds a record with an empty file name.
			sb = appendMessage("error","",sb);
		}
		
		/*取得返回的地址*/
		String backUrl = "";
		if (bSuccess)
		{
			backUrl = runData.getParameters().getString("returnurl_success");
		}
		else
		{
			backUrl = runData.getParameters().getString("returnurl_fail");
		}
		
		// A missing url, or one that fails isRefererHost, shows the message template instead of a
		// redirect.
		if (backUrl == null || !isRefererHost(runData, backUrl))
		{
			setTemplate(runData, "imgup,msg.html");
			return;
		}
		StringBuilder url = new StringBuilder(backUrl);
		url.append("?albumid=" + albumid);
		String infomsg = sb.toString();
		if (infomsg != null && infomsg.length() > 0)
		{
			try
			{
				// The message is GBK-encoded for the query string; if encoding fails, it is
				// appended as it is.
				infomsg = URLEncoder.encode(infomsg ,"GBK");
			}
			catch (UnsupportedEncodingException e)
			{
				logger.error("发生异常",e);
			}
		}
		url.append("&infomsg=" + infomsg);
		MmtForward.redirectAbsoluteUrl(url.toString(), runData);
	}
	
	/**
	 * Each call appends one record "filename,pmid,code;". For example, result "123" for "a,b.jpg"
	 * adds "a*b.jpg,123,123;", and "sof" for "x.jpg" adds "x.jpg,0,sof;".
	 */
	public static StringBuffer appendMessage(String handupResult,String filename,StringBuffer sb){
		String pmid = handupResult;
		// Any result that is not a number gets pmid "0", so the second field is always numeric.
		if(!com.hc360.b2b.util.StringUtils.isNumber(handupResult) || handupResult==null ||handupResult.length()==0){
			pmid = "0";
		}
		if(filename==null){
			filename = "";
		}
		// Commas and semicolons in the name become "*" so they cannot break the field and record
		// separators.
		filename = filename.replaceAll(",", "*");
		filename = filename.replaceAll(";", "*");
		sb.append(filename+","+pmid+","+handupResult+";");
			
		return sb;
		
	}
}
