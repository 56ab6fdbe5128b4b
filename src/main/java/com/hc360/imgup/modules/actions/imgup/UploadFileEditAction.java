/*
 * Takes an image or flash upload from a multipart request and sends the browser back to the
 * calling page at the next step of the upload flow. doUpload reads the "fuPhoto" file item and the
 * pass-through request parameters, then decrypts the page parameter object carried in picstr. It
 * checks the content type, the file size and, for RECOMMEND_UPLOAD images, the pixel size, and
 * each rejection redirects to the back URL at step 2 and returns. An accepted file is stored as a
 * temp file by the manager for its upload type. When uploadtoolstype is "1" it goes straight
 * through doHandup to step 3; otherwise it goes to a step-2 preview or to step 3, depending on
 * filetype. Caught exceptions are logged and answered with HTTP 500 through sendUploadError.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.j2ee.MmtForward;

import java.io.File;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.services.InitializationException;
import org.apache.turbine.services.upload.TurbineUploadService;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class UploadFileEditAction extends ImgupUploadAction {
    
    /**
     * The body is empty, so a request that reaches the default action gets no redirect and no
     * response content; all the work happens in doUpload.
     */
    @Override
    public void doPerform(RunData runData, Context context) {
        
    }
    /**
     * Runs the steps in a fixed order: parse, decrypt, check type, check size, store the temp
     * file, check dimensions, then redirect. Every exit after a check returns at once, so a
     * rejected file never reaches manager.doUpload or doHandup.
     */
    public void doUpload(RunData runData, Context context) {
        try {
            //1.initial querystring and fileitem list;获取初始化数据，即跳转到此action时传递过来的数据和fileitem内容 
            // 一般包括文件的二进制内容、文件名、传递过来的参数等
            FileItem item = getFileItem(runData,"fuPhoto");

            FileInfoBean fiBean = new FileInfoBean(item,0);
            // picstr is the encrypted, serialized UploadPageBaseParam. Without it the method
            // cannot rebuild the back URL or the upload type.
            String picstr = runData.getParameters().getString("picstr");
            String theObj = runData.getParameters().getString("theObj");
            String urlObj = runData.getParameters().getString("urlObj");
            String hcwebObj = runData.getParameters().getString("hcwebObj");
            String initFunc = runData.getParameters().getString("initFunc");
            String styleId = runData.getParameters().getString("styleId");
            String uploadId = runData.getParameters().getString("uploadId");
            
        	// Read once here only for the size rules below. The later new-tool branch reads the
        	// same setting from param, where no default is applied.
        	String uploadToolsType =
        		runData.getParameters().getString("uploadtoolstype");
        	// A missing or empty value becomes "2". Only "1" selects the new-tool size rules, so
        	// "2" or any other value takes the old-user branch.
        	uploadToolsType =
        		(uploadToolsType != null && !uploadToolsType.equalsIgnoreCase("")) ? uploadToolsType
        				: "2";
            // 没有picstr参数时不做处理
            if( picstr == null || (picstr.length() == 0)){
                // Returns without a redirect or an error status, so the client receives an empty
                // response.
                return;
            }
            // 获取存储到主站的参数数据
            UploadPageBaseParam bo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(picstr.substring(7));
            // The MIME type is the one the client declared for the file item.
            String fileContentType = fiBean.getFileItem().getContentType();
            // Exact, case-sensitive whitelist of four types. For example, "image/png" or
            // "IMAGE/JPEG" is sent back to the upload page with no file stored.
            if(!(fileContentType.equals("image/pjpeg")||fileContentType.equals("image/jpeg")||fileContentType.equals("image/gif")||fileContentType.equals("application/x-shockwave-flash"))){
                // 返回到页面继续上传
                StringBuilder url = new StringBuilder(bo.getBackUrl());
                // Every pass-through value is run through HandupEditAction.enc, while providerId
                // on the next line is appended as it comes from bo.
                url.append(new StringBuilder("?theObj=").append(HandupEditAction.enc(theObj)).append("&urlObj=").append(HandupEditAction.enc(urlObj))
	                .append("&hcwebObj=").append(HandupEditAction.enc(hcwebObj)).append("&initFunc=").append(HandupEditAction.enc(initFunc)).toString());
                url.append(new StringBuilder("&providerId=")
            		.append(bo.getProviderId())
            		.append("&styleId=")
            		.append(HandupEditAction.enc(styleId))
            		.append("&uploadId=")
            		.append(HandupEditAction.enc(uploadId))
            		.toString()
                );
                //3.forward to original page
                MmtForward.redirectAbsoluteUrl(url.toString(), runData);
                // Returning here keeps the rejected file from being written anywhere.
                return;
            }
            
            // 获取文件最大值
        	int fileMaxSize = ImageUtils.getFileMaxSize(bo.getUploadType());
        	// A limit of 0 from getFileMaxSize turns off both size checks, so a file of any size
        	// is accepted for that upload type.
        	if(fileMaxSize != 0){
            	// For the new tool, the limit from getFileMaxSize stays in force only for the four
            	// flash upload types; every other type is replaced with a fixed limit.
            	if(uploadToolsType.equalsIgnoreCase("1")){
            		// 新工具专用---------开始---重要---------
                	String errorStr = "文件大小超过350K，请重新上传。";
                	// flash文件保留原有大小限制，其余文件限制为5M
                	if(bo.getUploadType() != UploadType.INDEX_FALSH && bo.getUploadType() != UploadType.INDEX_FALSH_UPLOAD
                			&& bo.getUploadType() != UploadType.ADVERTISE_FALSH && bo.getUploadType() != UploadType.ADVERTISE_FALSH_UPLOAD){
                		// 5 * 1024 * 1024 = 5,242,880 bytes. The error text is changed at the same
                		// time so that it matches the new limit.
                		fileMaxSize = 5 * 1024 * 1024;
                		errorStr = "图片大小超过5M，请重新上传。";
                	}
                	
            		// The test is strictly greater than, so a file exactly at the limit passes.
            		if(item.getSize() > fileMaxSize){
            			// Copies bo into a fresh step-2 parameter object so the page can show the
            			// error text while keeping the upload context.
            			ImgEditParam pm = new ImgEditParam(bo);
                		pm.setStep(2);
                		pm.setErrorStr(errorStr);
                		// picstr is reused to hold the re-serialized parameters, which go into the
                		// query after "?step=2&".
                		picstr = UploadPageInfo.getImgupString(bo.getUploadType(), pm);
                		
                		StringBuilder url = new StringBuilder(pm.getBackUrl());
                        url.append("?step=2");
                        url.append(new StringBuilder("&").append(picstr).toString());
                        MmtForward.redirectAbsoluteUrl(url.toString(), runData);
                        return;
            		}
            		// 新工具专用---------结束---重要---------
            	}
            	else{
            		// 老用户---------开始---重要---------//
            		if(item.getSize() > fileMaxSize){
            			ImgEditParam pm = new ImgEditParam(bo);
                		pm.setStep(2);
                		// Old-user rejections use the message specific to the upload type instead
                		// of a fixed text.
                		pm.setErrorStr(ImageUtils.getUploadFileErMsg(bo.getUploadType()));
                		picstr = UploadPageInfo.getImgupString(bo.getUploadType(), pm);
                		
                		StringBuilder url = new StringBuilder(pm.getBackUrl());
                        url.append("?step=2");
                        url.append(new StringBuilder("&").append(picstr).toString());
                        MmtForward.redirectAbsoluteUrl(url.toString(), runData);
                        return;
            		}
            		// 老用户---------结束---重要---------//
            	}
        	}
            //2.do something, save file and save database; 上传文件的主要内容-一般保存写文件记录到临时图片文件夹
            UploadImgEditManager manager = UploadFactory.getImgEditManager(bo.getUploadType());
            // Filled by setProperties from all request parameters, so fields such as filetype and
            // uploadtoolstype come from the request and not from bo.
            ImgEditParam param = new ImgEditParam();
            runData.getParameters().setProperties(param);
            String backurl = bo.getBackUrl();
            //获取SessionId (生成唯一文件名之用);
            Long sessionid = bo.getSessionId() ;
            // A missing or zero session id is replaced from the DAO and written back into bo, so
            // every later step parameter built from bo carries the same id.
            if(sessionid ==null || sessionid.longValue() == 0) {
            	sessionid = ImgupCommonDao.getUploadSessionId() ;
            	bo.setSessionId(sessionid);
            }
            // 设置FileInfoBean相关属性
            fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());   //tmp文件存放前缀路径
            // The suffix is taken from the client-supplied file name.
            fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));        //getting suffix of this file
            // The temp name is built from the session id and the suffix. The dimension checks
            // below find the stored file again by this name.
            fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(sessionid,fiBean.getSuffix()));  //tmp文件名

             // 文件保存，保存文件到临时目录，返回前台一个url过来，便于在Edit页面显示
            param.setUploadType(bo.getUploadType());
            // The returned picurl is what the preview and step-3 pages receive. For the two flash
            // types handled below, it holds "|"-separated parts.
            String picurl = manager.doUpload(fiBean, param);
            
            StringBuilder url = new StringBuilder(backurl);

            // 新工具：直接处理并跳到第三步
            if(param.getUploadtoolstype()!=null && param.getUploadtoolstype().equalsIgnoreCase("1")){
        		// 判断推荐位上传图片尺寸是否符合规范
        		if("0".equals(param.getFiletype()) && UploadType.RECOMMEND_UPLOAD == bo.getUploadType()){
        			
        			byte[] filecontext = null;
        			// The stored bytes are read from FastDFS or from the local temp directory,
        			// chosen by the temp name.
        			if(CommonFileOperate.isFastDFS(fiBean.getTmpName())){
        				// 获取FastDFS文件内容
        				filecontext = FastDfsUtil.findFileContext(fiBean.getTmpName());
        			}else{
        				// 获取文件输入流
        				File file = new File(UploadUrlInfo.getTmpUploadRealPath(), fiBean.getTmpName());
        				// The local file is resolved under the same temp root that
        				// fiBean.setTmpPath used.
        				filecontext = CommonFileOperate.findFileContext(file);
        			}
        			
        			// 使用GraphicsMagick获取上传图片信息
        			ImageInfo info = CommonImageOperateGM.getImageInfo(filecontext);
        			
        			int width = info.getImageWidth();
        			int height = info.getImageHeight();
        			
        			// A file is rejected if either side is too small. For example, 800×250 fails
        			// because 250 < 300, while exactly 600×300 passes.
        			if(height < 300 || width < 600){
        				// 上传文件尺寸不能小于600×300，返回第二步重新上传
        				 ImgEditParam pm = new ImgEditParam(bo);
	                     pm.setStep(2);
	                     pm.setErrorStr("上传文件尺寸不能小于600×300，请重新上传.");
	                     picstr = UploadPageInfo.getImgupString(bo.getUploadType(), pm);
	                     
	                     url = new StringBuilder(pm.getBackUrl());
	                     url.append("?step=2");
	                     url.append(new StringBuilder("&").append(picstr).toString());
	                     MmtForward.redirectAbsoluteUrl(url.toString(), runData);
	                     return;
        			}
        		}
        	
            	// 文件上传成功
            	param.setFileInfoBean(fiBean);
            	param.setPicture(fiBean.getTmpName());
            	// 将uploadType设置进去
            	param.setUploadType(bo.getUploadType());
            	// 设置是否水印图片
            	param.setIsShowWater(getIsShowWater(bo.getUploadType()));
            	
            	UploadImgEditManager managerUP = UploadFactory.getImgEditManager(bo.getUploadType());
            	// May return null. The fallback below then rebuilds the step-3 data from bo and
            	// from the picurl returned by the temp upload.
            	ImgEditParam obj = managerUP.doHandup(param, bo.getUploadType());
            	
            	// 如果返回为null，则使用bo存储的值
            	if(obj == null){
					// Only basic fields are set here. Ewidth and Eheight stay at whatever
					// ImgEditParam defaults to, and those values are written into the redirect
					// below.
					obj = new ImgEditParam();
	            	obj.setStep(3);
	            	obj.setBackUrl(bo.getBackUrl());
	            	obj.setSessionId(bo.getSessionId());
	            	obj.setUploadType(bo.getUploadType());
	            	obj.setProviderId(bo.getProviderId());
	            	obj.setPicurl(picurl);
            	}else{
            		picurl = obj.getPicurl();
            	}
            	
            	// Step is forced to 3 whether the result came from doHandup or from the fallback.
            	obj.setStep(3);
            	picstr = UploadPageInfo.getImgupString(bo.getUploadType(), obj);
            	
            	StringBuilder tmpurl = new StringBuilder(bo.getBackUrl());
            	tmpurl.append("?step=3&");
            	tmpurl.append(picstr);
            	tmpurl.append("&theObj=").append(HandupEditAction.enc(theObj));
            	tmpurl.append("&urlObj=").append(HandupEditAction.enc(urlObj));
            	tmpurl.append("&hcwebObj=").append(HandupEditAction.enc(hcwebObj));
            	tmpurl.append("&initFunc=").append(HandupEditAction.enc(initFunc));
            	// The image size is passed in the query as imgWidth and imgHeight, taken from the
            	// handup result.
            	tmpurl.append("&imgWidth=").append(obj.getEwidth());
            	tmpurl.append("&imgHeight=").append(obj.getEheight());
            	
            	// Redirects directly through the servlet response, and the return skips the shared
            	// parameter tail at the end of the method.
            	runData.getResponse().sendRedirect(tmpurl.toString());
            	return ;
            }
			
			// Old-tool path: filetype "0" leads to the step-2 preview. Any other value, including
			// a missing one, leads straight to step 3.
			if("0".equals(param.getFiletype())){
				// 判断推荐位上传图片尺寸是否符合规范
    			if(UploadType.RECOMMEND_UPLOAD == bo.getUploadType()){
    				
    				byte[] filecontext = null;
    				if(CommonFileOperate.isFastDFS(fiBean.getTmpName())){
    					// 获取FastDFS文件内容
    					filecontext = FastDfsUtil.findFileContext(fiBean.getTmpName());
    				}else{
    					// 获取文件输入流
    					File file = new File(UploadUrlInfo.getTmpUploadRealPath(), fiBean.getTmpName());
    					filecontext = CommonFileOperate.findFileContext(file);
    				}
    				
    				// 使用GraphicsMagick获取上传图片信息
    				ImageInfo info = CommonImageOperateGM.getImageInfo(filecontext);
    				
    				int width = info.getImageWidth();
    				int height = info.getImageHeight();
    				
    				if(height < 300 || width < 600){
    					// 上传文件尺寸不能小于600×300，返回第二步重新上传
    					 ImgEditParam pm = new ImgEditParam(bo);
                         pm.setStep(2);
                         pm.setErrorStr("上传文件尺寸不能小于600×300，请重新上传.");
                         picstr = UploadPageInfo.getImgupString(bo.getUploadType(), pm);
                         
                         // Replaces the URL built from backurl with one built from the copied
                         // parameters, so the rejection goes to pm's back URL.
                         url = new StringBuilder(pm.getBackUrl());
                         url.append("?step=2");
                         url.append(new StringBuilder("&").append(picstr).toString());
                         MmtForward.redirectAbsoluteUrl(url.toString(), runData);
                         return;
    				}
    			}
				
				// 预览，加一个水印判断
				ImgEditParam vo = new ImgEditParam();
				vo.setStep(2);
				vo.setPicurl(picurl);
				vo.setBackUrl(bo.getBackUrl());
				vo.setSessionId(bo.getSessionId());
				vo.setUploadType(bo.getUploadType());
				vo.setProviderId(bo.getProviderId());
				// The watermark flag is set only for the preview, using the same per-type table as
				// the new-tool path.
				vo.setIsShowWater(getIsShowWater(bo.getUploadType()));
				
				url.append("?step=2");   //按相应步骤显示说明，不同imgEditParam从上一步获取当前步骤所需的图片及信息
                try {
                    picstr = UploadPageInfo.getImgupString(bo.getUploadType(),vo);
                    url.append(new StringBuilder("&").append(picstr).toString());
                } catch (MmtException e) {
        			logger.error("发生异常",e);
        			throw e;
                }
			}
			else{
				ImgEditParam vo = new ImgEditParam();
				vo.setStep(3);
				vo.setBackUrl(bo.getBackUrl());
				vo.setSessionId(bo.getSessionId());
				vo.setUploadType(bo.getUploadType());
				vo.setProviderId(bo.getProviderId());
				
				// 当为flash文件的时候，picurl设置的值不太一样。
				if(bo.getUploadType() == UploadType.ADVERTISE_FALSH
						|| bo.getUploadType() == UploadType.INDEX_FALSH){
					// Splits on the first and last "|". For example, "a.swf|300|200" gives picurl
					// "a.swf", flash width "300" and flash height "200".
					vo.setPicurl(picurl.substring(0, picurl.indexOf("|")));
					vo.setFlashWidth(picurl.substring(picurl.indexOf("|") + 1, picurl.lastIndexOf("|")));
					vo.setFlashHeight(picurl.substring(picurl.lastIndexOf("|") + 1, picurl.length()));
				}else{
					vo.setPicurl(picurl);
				}
				
				url.append("?step=3");   //按相应步骤显示说明，不同imgEditParam从上一步获取当前步骤所需的图片及信息
				try {
					picstr = UploadPageInfo.getImgupString(bo.getUploadType(),vo);
					url.append(new StringBuilder("&").append(picstr).toString());
				} catch (MmtException e) {
        			// Same log-and-rethrow handling as in the preview branch.
        			logger.error("发生异常",e);
        			throw e;
				}
			}
			
			// 自定义一大堆参数，传递给下一步页面
			url.append(new StringBuilder("&theObj=").append(HandupEditAction.enc(theObj)).append("&urlObj=").append(HandupEditAction.enc(urlObj))
					.append("&hcwebObj=").append(HandupEditAction.enc(hcwebObj)).append("&initFunc=").append(HandupEditAction.enc(initFunc))
					.append("&styleId=").append(HandupEditAction.enc(styleId))
					.toString());
			//3.forward to next page; 转发到下一步页面
            MmtForward.redirectAbsoluteUrl(url.toString(), runData);
            return;
            
        } catch (MmtException e) {
			logger.error("发生异常",e);
			sendUploadError(runData);
        } catch (Exception ex){
			logger.error("发生异常",ex);
			sendUploadError(runData);
        }
    }
    
	/**
	 * If sending the error itself fails, for example because the response is already committed,
	 * that failure is only logged.
	 */
	private void sendUploadError(RunData runData) {
		try {
			runData.getResponse().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			logger.error("发生异常",e);
		}
	}
    
	/**
	 * Creates the temp directory before writing, because the write would fail without it. Any
	 * write failure is wrapped in an MmtException whose message includes the absolute target path.
	 */
	protected FileInfoBean uploadTmpFile(FileInfoBean fiBean) throws MmtException{
		File f = new File(fiBean.getTmpPath());
		CommonFileOperate.createPath(f);
		try{
			fiBean.getFileItem().write(new File(f, fiBean.getTmpName()));
		} catch (Exception e) {
			throw new MmtException("上传文件失败["+(new File(f,fiBean.getTmpName())).getAbsolutePath() +"]", e);
		}

		return fiBean;
	}
	
	@Override
	protected FileItem getFileItem(RunData runData,String name) throws MmtException{
	     // A new upload service is initialized with this request so that the multipart body is
	     // parsed before the named item is read from the parameters.
	     @SuppressWarnings("deprecation")
		TurbineUploadService fu = new TurbineUploadService() ;
	     try{
	         fu.init(runData);
	     }catch(InitializationException e){
	         // An initialization failure is wrapped, so doUpload handles it as an MmtException and
	         // answers with 500.
	         throw new MmtException("无法初始化文件上传服务",e) ;
	     }
	     // Returns whatever the parameter parser holds under the given name.
	     return runData.getParameters().getFileItem(name) ;
	}
	
	/**
	 * 获取uploadType类型，并判断水印是否显示
	 * <p/>
	 * @param uploadType
	 * @return
	 * @throws MmtException
	 */
	public String getIsShowWater(UploadType uploadType) throws MmtException {
		String isShowWater = "";
		// Only MYSITE_POSTER_IMG yields "1". Every other listed type and the default yield "0". A
		// null uploadType would throw a NullPointerException when the switch reads it.
		switch (uploadType) {
			case MABG_IMG: isShowWater = "0"; break;
			case SABG_IMG: isShowWater = "0"; break;
			case FRIENDLINK_IMG: isShowWater = "0"; break;
			case ONLINE_SERVICE: isShowWater = "0"; break;
			case FLASHADSTYLE1_SCENE1: isShowWater = "0"; break;
			case FLASHADSTYLE1_SCENE2: isShowWater = "0"; break;
			case FLASHADSTYLE1_SCENE3: isShowWater = "0"; break;
			case FLASHADSTYLE1_SCENE4: isShowWater = "0"; break;
			case FLASHADSTYLE2_SCENE1: isShowWater = "0"; break;
			case FLASHADSTYLE2_SCENE2: isShowWater = "0"; break;
			case FLASHADSTYLE2_SCENE3: isShowWater = "0"; break;
			case FLASHADSTYLE2_SCENE4: isShowWater = "0"; break;
			case FLASHHOMESTYLE1_SCENE1: isShowWater = "0"; break;
			case FLASHHOMESTYLE1_SCENE2: isShowWater = "0"; break;
			case FLASHHOMESTYLE2_SCENE1: isShowWater = "0"; break;
			case FLASHHOMESTYLE2_SCENE2: isShowWater = "0"; break;
			case MYSIT_COMP_LOGO: isShowWater = "0"; break;
			case MYSITE_SHOPSIGN_IMG: isShowWater = "0"; break;
			case FLASHADSTYLE3_SCENE1: isShowWater = "0"; break;
			case FLASHADSTYLE3_SCENE2: isShowWater = "0"; break;
			case FLASHADSTYLE3_SCENE3: isShowWater = "0"; break;
			case FLASHADSTYLE3_SCENE4: isShowWater = "0"; break;
			case FLASHADSTYLE4_SCENE1: isShowWater = "0"; break;
			case FLASHADSTYLE4_SCENE2: isShowWater = "0"; break;
			case FLASHADSTYLE4_SCENE3: isShowWater = "0"; break;
			case FLASHADSTYLE4_SCENE4: isShowWater = "0"; break;
			case FLASHADSTYLE5_SCENE1: isShowWater = "0"; break;
			case FLASHADSTYLE5_SCENE2: isShowWater = "0"; break;
			case FLASHADSTYLE5_SCENE3: isShowWater = "0"; break;
			case FLASHADSTYLE5_SCENE4: isShowWater = "0"; break;
			case FLASHADSTYLE6_SCENE1: isShowWater = "0"; break;
			case FLASHADSTYLE6_SCENE2: isShowWater = "0"; break;
			case FLASHADSTYLE6_SCENE3: isShowWater = "0"; break;
			case FLASHADSTYLE6_SCENE4: isShowWater = "0"; break;
			case FLASHHOMESTYLE3_SCENE1: isShowWater = "0"; break;
			case FLASHHOMESTYLE4_SCENE1: isShowWater = "0"; break;
			case FLASHHOMESTYLE5_SCENE1: isShowWater = "0"; break;
			case RECOMMEND_UPLOAD: isShowWater = "0"; break;
			case AD_INTERACTIVE: isShowWater = "0"; break;
			case AD_BANNER1: isShowWater = "0"; break;
			case AD_BANNER2: isShowWater = "0"; break;
			case AD_BANNER3: isShowWater = "0"; break;
			case AD_BANNER4: isShowWater = "0"; break;
			case AD_BANNER5_SCENE1: isShowWater = "0"; break;
			case AD_BANNER5_SCENE2: isShowWater = "0"; break;
			case AD_BANNER5_SCENE3: isShowWater = "0"; break;
			case AD_BANNER5_SCENE4: isShowWater = "0"; break;
			case MYSITE_POSTER_IMG: isShowWater = "1"; break;
			default: isShowWater = "0";
		}
		
		// The result is a string flag that doUpload stores on the parameter object through
		// setIsShowWater.
		return isShowWater;
	}
}
