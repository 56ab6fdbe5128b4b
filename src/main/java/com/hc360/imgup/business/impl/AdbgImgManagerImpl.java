/*
 * Uploads and crops shop images such as backgrounds, logos, banners and posters into FastDFS.
 * doUpload hands requests from the picture-management action to PicManagementManager and sends all
 * others to doUploadOrient, which may turn GIFs into JPG and rescale by the isw/rw ratio before
 * storing the bytes permanently and returning a URL. doHandup is the later crop step: it fetches
 * the stored picture, crops it either to the rw×rh frame or to the user's selection scaled by the
 * sizes from getZoomImageConfBean, writes a new FastDFS file and saves a record whose table and
 * class depend on the upload type. initPage fills the editing page from the same zoom
 * configuration.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.CutImageSizeObject;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.business.PicManagementManager;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.ZoomImgParamConfig;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperate4Crop;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.CutImageSize;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.modules.actions.imgup.PicManagementAction;
import com.hc360.imgup.vo.ImgEditValue;
import com.hc360.mmt.db.po.siteconfigdb.AbgMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.BannerMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.FlashBgMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.LogoMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.OnlineserviceMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.PosterMultimedia;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

/**
 * 广告背景图等图片的上传与裁切
 */
public class AdbgImgManagerImpl extends UploadBaseManagerImpl implements UploadImgEditManager {

	/**
	 * The logger is named after the runtime class and is used by every catch block below, which
	 * log errors and carry on instead of rethrowing.
	 */
	private final Logger logger = Logger.getLogger(getClass());
	
	@Override
	public ImgEditValue initPage (ImgEditParam bo) throws MmtException{
		ImgEditValue vo = new ImgEditValue();
		vo.setFiletype(ImageUtils.getImgEditType(bo.getUploadType()));//可以上传的图片类型	
		// rw/rh, cw/ch and isw/ish are filled from the zoom bean's real, canvas and icon
		// dimensions for this upload type.
		ZoomImageBean zoomBean = ZoomImgParamConfig.getZoomImageBean(bo.getUploadType());
		vo.setRw(zoomBean.getRealWidth());
		vo.setRh(zoomBean.getRealHeight());
		vo.setCw(zoomBean.getCanvasWidth());
		vo.setCh(zoomBean.getCanvasHeight());
		vo.setIsw(zoomBean.getIconWidth());
		vo.setIsh(zoomBean.getIconHeight());
		vo.setUploadType(bo.getUploadType());//上传图片的类型
		vo.setDefaultpic("http://images.example/imgup/images/man.GIF");
		vo.setForwardUrl(bo.getBackUrl());
		vo.setSessionId(bo.getSessionId());
		vo.setProviderid(bo.getProviderId());
		vo.setSuffix(bo.getSuffix());
		vo.setStep(bo.getStep());
		if(bo.getPicurl()!=null&&!"".equals(bo.getPicurl())){
			vo.setPicurl(bo.getPicurl());
			// The file name is the last path segment of the picture URL, so ".../img/b.jpg" gives
			// "b.jpg".
			vo.setFilename(bo.getPicurl().substring(bo.getPicurl().lastIndexOf("/")+1));
		}else {
			vo.setPicurl("");
			vo.setFilename("");
		}			
		vo.setDescription(ImageUtils.getUploadFileDesc(bo.getUploadType()));
		vo.setOrgUploadDesc(ImageUtils.getOrgUploadDesc(bo.getUploadType()));
		// A non-empty error string sends the page back to step 1 and overrides the step copied
		// above.
		if(bo.getErrorStr()!=null&&!"".equals(bo.getErrorStr())){
			vo.setErrorStr(bo.getErrorStr());
			vo.setStep(1);
		}
		else 
			vo.setErrorStr("");
		return vo;
	}

	/**
	 * 由图片管理调用时交给PicManagementManager处理，
	 * 否则执行单图的上传逻辑，上传到fastdfs，并且把地址返回回去
	 */
	@Override
	public String doUpload(FileInfoBean fiBean, ImgEditParam param) throws MmtException{
		
		// The DAO is always the one for AD_BANNER1, whatever upload type the request carries.
		if (PicManagementAction.isCalledByMydoPerferm()){
			UploadDao dao = UploadFactory.getImgEditDao(UploadType.AD_BANNER1);
			return new PicManagementManager(dao).doPerform(fiBean, param);
		}else{
			return doUploadOrient(fiBean,param);
		}

	}

	String doUploadOrient(FileInfoBean fiBean, ImgEditParam param) throws MmtException{
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// The image dimensions are read once from the original bytes and reused for both the GIF
		// conversion and the rescale below.
		ImageInfo info = CommonImageOperateGM.getImageInfo(fileContext);
		//多图上传工具：背景图和推荐上传的gif转为jpg
		if (param.getUploadtoolstype()!=null&&param.getUploadtoolstype().equalsIgnoreCase("1")){
			// In multi-image tool mode only background and recommended-upload GIFs are converted,
			// and no rescaling happens at all.
			if ((param.getUploadType()==UploadType.MABG_IMG ||param.getUploadType()==UploadType.SABG_IMG
					||param.getUploadType()==UploadType.RECOMMEND_UPLOAD ) && "gif".equalsIgnoreCase(fiBean.getSuffix())){
				fileContext = CommonImageOperate.shrinkImageEx(fileContext, info.getImageWidth(), info.getImageHeight(),"jpg");
				fiBean.setSuffix("jpg");
			}
		}else{
			// Outside tool mode every GIF is converted to JPG at its own size, and the suffix is
			// changed so later steps store it as JPG.
			if ("gif".equalsIgnoreCase(fiBean.getSuffix())){
				fileContext = CommonImageOperate.shrinkImageEx(fileContext, info.getImageWidth(), info.getImageHeight(),"jpg");
				fiBean.setSuffix("jpg");
			}
			// When the icon width and real width differ, the image is shrunk by isw/rw; for rw 950
			// and isw 475 the rate is 0.5, so a 1000×600 image becomes 500×300, with fractions
			// truncated by intValue.
			if (param.getRw() != param.getIsw()) {// 比例不一致
                //计算压缩比例
				int width;//图片原始宽度
				int height;//图片原始高度
				// The cast to float comes before the division, so a ratio below 1 is not truncated
				// to 0 by integer division.
				float rate = (float)param.getIsw() / param.getRw() ;
				try {
					 width = info.getImageWidth();
					 height = info.getImageHeight();
					 fileContext = CommonImageOperate.shrinkImageEx(fileContext, Float.valueOf(width*rate).intValue(), Float.valueOf(height*rate).intValue(), fiBean.getSuffix());
				} catch (Exception e) {
					// If shrinking fails the exception is only logged, and the unscaled bytes are
					// uploaded instead.
					logger.error("多图广告背景图上管理类", e);
				}
				
        	}
		}

		
		String fastdfsId =FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		// This path saves no database record; the file is made permanent straight after upload.
		FastDfsUtil.permanent(fastdfsId);
		return GetUrl.getFastDFSUrl(fastdfsId);
	}

	@Override
	public ImgEditParam doHandup(ImgEditParam param,UploadType type){
		// A fresh object is returned; if anything below throws, the catch only logs, so the caller
		// gets it with no picture URL set.
		ImgEditParam bo = new ImgEditParam();
		param.getFileInfoBean();
		try {					
			int width;//图片原始宽度
		    int height;//图片原始高度
		    String hashfilename;//存储在服务器上的文件名	
		    String formalurl;//在不同服务器上的显示url
		    String filename = param.getPicture();
		    if(filename.startsWith("http://"))	{
		    	//去掉地址前缀
				filename = filename.substring(23); 	
			}
		    byte[] fileContext;
		    fileContext = FastDfsUtil.findFileContext(filename);
			ImageInfo info = CommonImageOperateGM.getImageInfo(fileContext);		
			UploadDao dao = UploadFactory.getImgEditDao(type);
			// The suffix taken from the stored file name decides whether tool mode crops and is
			// the output format for the selection crop.
			String suffix =  CommonFileOperate.getFileSuffex(filename);
			if (param.getUploadtoolstype()!=null&&param.getUploadtoolstype().equalsIgnoreCase("1")){
				// In tool mode non-GIF images are cropped to the rw×rh frame, while GIFs are
				// stored unchanged.
				if (!"gif".equalsIgnoreCase(suffix)){
					CommonImageOperate4Crop commonImageOperate4Crop = new CommonImageOperate4Crop();
		        	fileContext = commonImageOperate4Crop.cropImg4FrameSize(fileContext, param.getRw(),  param.getRh()) ;	        	
				}

			}
			else{
		     //裁切位置
			 Float f = Float.parseFloat(param.getEtop());
			 // The selection offsets arrive as text and are truncated to whole pixels, so "12.7"
			 // becomes 12.
			 int cutTop = f.intValue();			
			 f = Float.parseFloat(param.getEleft());
			 int cutLeft = f.intValue();
			 float imageZoom = Float.parseFloat(String.valueOf(param.getEzoom()));					 
             ZoomImageBean zoomBean = null;
			 try {
				 zoomBean = getZoomImageConfBean(type);
			 } catch (Exception e) {
					logger.error("多图广告背景图上管理类", e);
			 }
			 // The selection offsets, the configured icon size and ewidth/eheight are turned into
			 // the crop rectangle.
			 CutImageSizeObject ciso = CutImageSize.getCutImageSize(cutLeft,cutTop,zoomBean.getIconWidth(),zoomBean.getIconHeight(),param.getEwidth(), param.getEheight());
			 Rectangle rec = new Rectangle(ciso.getCutLeft(), ciso.getCutTop(), ciso.getDropWidth(), ciso.getDropHeight());	 
			 width = info.getImageWidth();
			 height = info.getImageHeight();
			 //存储原始图片
			 fileContext = CommonImageOperate.shrinkImageEx(fileContext, Float.valueOf(width*imageZoom).intValue(), Float.valueOf(height*imageZoom).intValue(),CommonFileOperate.getFileSuffex(filename));
			 //存储切图图片
			 float viewZoom = 1;
			 // Scaling only happens when icon and real widths differ; for icon width 200 and real
			 // width 800 viewZoom is 4, so a left offset of 30 becomes 120. If they match, only
			 // the zoomed image is stored, uncropped.
			 if(zoomBean.getIconWidth() != zoomBean.getRealWidth()){  
				 viewZoom = (float)zoomBean.getRealWidth()/(float)zoomBean.getIconWidth();				    
				 int x = Math.round((float)rec.getX()*viewZoom);
				 int y = Math.round((float)rec.getY()*viewZoom);	
				 int widthx = x + zoomBean.getRealWidth();//比较大小用
				 int widthy = y + zoomBean.getRealHeight();//比较大小用
				 // The bounds checks use the width and height read before the zoom shrink; an
				 // offset that would run past them is reset to 0.
				 if(widthx>width){
					 x = 0;
				 }
				 if(widthy>height){
					 y = 0;
				 }
				 rec.setBounds(x,y,zoomBean.getRealWidth(),zoomBean.getRealHeight());
				 // The crop always takes exactly the configured real width and height starting at
				 // the scaled offsets.
				 fileContext = CommonImageOperateGM.cropImg(fileContext, x, y, zoomBean.getRealWidth(), zoomBean.getRealHeight(),suffix);					 
			 }
			}
		
          // The processed bytes go into a new FastDFS file, and its id is what every record below
          // stores.
          hashfilename = FastDfsUtil.createFile(fileContext, filename);

		//转为永久文件
		FastDfsUtil.permanent(hashfilename);
			 // MABG_IMG and SABG_IMG records get class "0" and "1" and AD_INTERACTIVE gets "3" in
			 // the same table; any type not matched falls through to the Flash-background table,
			 // marked unchecked.
			 if(param.getUploadType()==UploadType.MABG_IMG||param.getUploadType()==UploadType.SABG_IMG){
				 AbgMultimedia abg = new AbgMultimedia();  
				 abg.setFilename(hashfilename);
				 if(param.getUploadType()==UploadType.MABG_IMG){
					 abg.setFileclass("0");
				 }else{
					 abg.setFileclass("1");
				 }
				 abg.setProviderid(param.getProviderId());
				 abg.setUploaddate(DateUtils.getSysTimestamp());
				 abg.setDefaultflag("1");
				 dao.save(abg);
			 }else if(param.getUploadType()==UploadType.SHOP_LOGO_IMG){
				 LogoMultimedia logo = new LogoMultimedia();
				 logo.setFilename(hashfilename);
				 logo.setDefaultflag("1");
				 logo.setProviderid(param.getProviderId());
				 logo.setUploaddate(DateUtils.getSysTimestamp());
				 dao.save(logo);
			 }else if(param.getUploadType()==UploadType.SHOP_BANNER_IMG){
				 BannerMultimedia abg = new BannerMultimedia(); 
				 abg.setFilename(hashfilename);
				 abg.setDefaultflag("1");
				 abg.setProviderid(param.getProviderId());
				 abg.setUploaddate(DateUtils.getSysTimestamp());
				 dao.save(abg);
			 }else if(param.getUploadType()==UploadType.POSTER_IMG){
				 PosterMultimedia po = new PosterMultimedia();
				 po.setFilename(hashfilename);
				 po.setDefaultflag("1");
				 po.setProviderid(param.getProviderId());
				 po.setUploaddate(DateUtils.getSysTimestamp());
				 dao.save(po);
			 }else if(param.getUploadType()==UploadType.ONLINE_SERVICE){
				 // Online-service records are the only ones saved without a default flag.
				 OnlineserviceMultimedia onlineService = new OnlineserviceMultimedia();
				 onlineService.setFilename(hashfilename);
				 onlineService.setProviderid(param.getProviderId());
				 onlineService.setUploaddate(DateUtils.getSysTimestamp());
				 dao.save(onlineService);
			 }else if(param.getUploadType()==UploadType.AD_INTERACTIVE){
				 AbgMultimedia abg = new AbgMultimedia();  
				 abg.setFilename(hashfilename);
				 abg.setFileclass("3");
				 abg.setProviderid(param.getProviderId());
				 abg.setUploaddate(DateUtils.getSysTimestamp());
				 abg.setDefaultflag("1");
				 dao.save(abg);
			 }else{
			     FlashBgMultimedia abg = new FlashBgMultimedia();  
			     abg.setFilename(hashfilename);
			     abg.setProviderid(param.getProviderId());
			     // This table takes an update date rather than an upload date.
			     abg.setUpdatedate(DateUtils.getSysTimestamp());
			     abg.setChecked("0");
			     dao.save(abg);
			 }
			 FastDfsUtil.permanent(hashfilename);
		 formalurl = GetUrl.getFastDFSUrl(hashfilename);
		 bo.setStep(3);
		 bo.setPicurl(formalurl);	 
		 // The reported width and height are those of the fetched picture, not the cropped result.
		 width = info.getImageWidth();
		 height = info.getImageHeight();
		 bo.setEwidth(width);
		 bo.setEheight(height);
		 
		} catch (Exception e) {
			logger.error("多图广告背景图上管理类", e);
		}
		return bo;
	}

	@Override
	public ZoomImageBean getZoomImageConfBean(UploadType uploadType) throws MmtException {
		ZoomImageBean bean = null;
		try {
			// If the config lookup throws, the error is logged and null is returned, so callers
			// receive no zoom sizes.
			bean =  ZoomImgParamConfig.getZoomImageBean(uploadType);
		} catch (Exception e) {
			logger.error("多图广告背景图上管理类", e);
		}
		return bean;
	}
}
