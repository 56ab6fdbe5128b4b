/*
 * Runs the crop-and-zoom editing of a single picture stored in FastDFS. initPage fills the edit
 * page with the canvas, real and icon sizes from the zoom config and with the current picture's
 * URL and file name. doUpload stores the raw upload in FastDFS and returns its name. doHandup
 * zooms and crops that file, writes the result back over it in FastDFS, adds a 100x100 slave copy,
 * and records the file in the session's temporary row at index 1.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.CutImageSizeObject;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.business.UploadBaseEditManagerImpl;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.info.ZoomImgParamConfig;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.CutImageSize;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.ImgEditValue;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

/**
 * 处理友情链接图片编辑的业务类
 * 
 *
 */
public class FriendlinkImgEditManagerImpl extends UploadBaseEditManagerImpl implements UploadImgEditManager {
	private final Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	public ImgEditValue initPage(ImgEditParam bo) throws MmtException {
		ImgEditValue vo = new ImgEditValue();
		vo.setFiletype(ImageUtils.getImgEditType(bo.getUploadType()));
		ZoomImageBean zoomBean = ZoomImgParamConfig.getZoomImageBean(bo.getUploadType());
		vo.setRw(zoomBean.getRealWidth());
		vo.setRh(zoomBean.getRealHeight());
		vo.setCw(zoomBean.getCanvasWidth());
		vo.setCh(zoomBean.getCanvasHeight());
		vo.setIsw(zoomBean.getIconWidth());
		vo.setIsh(zoomBean.getIconHeight());
		vo.setUploadType(bo.getUploadType());
		vo.setDefaultpic("http://img.example/imgup/images/man.GIF");
		vo.setForwardUrl(bo.getBackUrl());
		vo.setSessionId(bo.getSessionId());
		vo.setProviderid(bo.getProviderId());
		vo.setSuffix(bo.getSuffix());
		vo.setStep(bo.getStep());
		// A FastDFS name is kept whole. For any other picture, the file name is the last path
		// segment of picurl, so ".../dir/a.jpg" gives "a.jpg".
		if(bo.getPicurl() != null && !"".equals(bo.getPicurl())) {
			String fileName = bo.getPicture();
			if(CommonFileOperate.isFastDFS(fileName)) {
				vo.setPicurl(bo.getPicurl());
				vo.setFilename(fileName);
			}else{
				vo.setPicurl(bo.getPicurl());
				vo.setFilename(bo.getPicurl().substring(bo.getPicurl().lastIndexOf("/")+1));
			}
		} else {
			vo.setPicurl("");
			vo.setFilename("");
		}
		vo.setDescription(ImageUtils.getUploadFileDesc(bo.getUploadType()));
		// When an error text is present, step is forced back to 1.
		if(bo.getErrorStr() != null && !"".equals(bo.getErrorStr())){
			vo.setErrorStr(bo.getErrorStr());
			vo.setStep(1);
		} else {
			vo.setErrorStr("");
		}
		return vo;
	}

	@Override
	public String doUpload(FileInfoBean fiBean, ImgEditParam bo)
			throws MmtException {
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		//存储至FastDfs
		String fileId = null;
		//上传至FastDfs
		String fileName = fiBean.getFileItem().getName();
		// The FastDFS file id becomes the temp name, so later steps address the file by that id.
		fileId = FastDfsUtil.createFile(fileContext,fileName);
		fiBean.setTmpName(fileId);
		String scalefilename = fiBean.getTmpName();
		float fWScale =1.0f;
		// When real width and icon width differ, the returned name gets a "scale_" prefix. For
		// example, "f.jpg" becomes "scale_f.jpg".
		if(bo.getRw() != bo.getIsw()) {
			scalefilename = "scale_" + scalefilename;
			fWScale = (float)bo.getIsw()/bo.getRw();
		}
		return scalefilename;
	}

	@Override
	public ImgEditParam doHandup(ImgEditParam param, UploadType type) throws MmtException {
		// All changes are made on a new ImgEditParam built from param, and that object is
		// returned.
		ImgEditParam bo = new ImgEditParam(param);
		Tmppic tmppic = null;
		//图片处理存储路径
		String picpath = UploadUrlInfo.getTmpUploadRealPath();
			picpath = UploadUrlInfo.getTmpUploadUrl();
			// Any exception in this block is logged, and bo is returned without step set to 3.
			// Callers can tell that the crop failed by checking step.
			try {
				UploadDao dao = UploadFactory.getDao(type);
				// Offsets arrive as text and are parsed as floats, then truncated, so "12.7"
				// becomes 12.
				Float f = Float.parseFloat(param.getEtop());
				int cutTop = f.intValue();
				f = Float.parseFloat(param.getEleft());
				int cutLeft = f.intValue();
				float imageZoom = Float.parseFloat(String.valueOf(param.getEzoom()));
				ZoomImageBean zoomBean = null;
				try {
					zoomBean = (ZoomImageBean)ZoomImgParamConfig.getZoomImageBean(type);
				} catch (Exception e) {
					logger.error("", e);
				}
				//处理缩放图像
				CutImageSizeObject ciso = CutImageSize.getCutImageSize(cutLeft, cutTop,
						zoomBean.getIconWidth(), zoomBean.getIconHeight(), param.getEwidth(), param.getEheight());
				Rectangle rec = new Rectangle(ciso.getCutLeft(), ciso.getCutTop(), ciso.getDropWidth(), ciso.getDropHeight()); 
		
				// 读取操作文件
				String filename = param.getPicture();
				byte[] fileContext = FastDfsUtil.findFileContext(filename);
				ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
				int width = imageInfo.getImageWidth();
				int height = imageInfo.getImageHeight();
				String suffix = CommonFileOperate.getFileSuffex(filename);
				// The image is first scaled by ezoom, so an 800x600 image with zoom 0.5 becomes
				// 400x300 before cropping.
				fileContext = CommonImageOperateGM.resize(fileContext,(int)(width * imageZoom),(int)(height*imageZoom),suffix);//放大
				//裁切
				float viewZoom = 1.0f;
				// The crop rectangle is in icon coordinates and is scaled to real size. For
				// example, icon width 100 and real width 200 give viewZoom 2, so x = 15 becomes
				// 30, and the width and height become the real size.
				if (zoomBean.getIconWidth() != zoomBean.getRealWidth()) {
					viewZoom = (float)zoomBean.getRealWidth()/zoomBean.getIconWidth();
					rec.setBounds(Math.round((float)rec.getX() * viewZoom ), Math.round((float)rec.getY() * viewZoom),
							zoomBean.getRealWidth(),zoomBean.getRealHeight());
				}
				fileContext = CommonImageOperateGM.cropImg(fileContext,(int)rec.getX(),(int)rec.getY(),(int)rec.getWidth(),(int)rec.getHeight(),suffix);
				//图片处理更新
				FastDfsUtil.updateFile(filename, fileContext);
				//二次压缩
				fileContext = CommonImageOperateGM.resize(fileContext,100,100,suffix);
				// The 100x100 slave is resized from the cropped image, after the master has been
				// updated with it.
				FastDfsUtil.createSlaveFile(fileContext, filename, "100x100", null, true);
				bo.setStep(3); //截切成功
				bo.setPicurl(picpath);
				// 原始图片上传临时表
				tmppic = (Tmppic)dao.getTmpRecordByIdx(bo.getSessionId(),1);
				if(tmppic == null){
					tmppic = new Tmppic();
					tmppic.setSessionid(bo.getSessionId());
					tmppic.setInfotype(String.valueOf(type.getIndex()));
					tmppic.setPicindex(1);
				} 
				tmppic.setPicname(filename);
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(0L);
				dao.saveOrUpdate(tmppic); //save
			} catch (Exception e) {
				logger.error("", e);
			}
		return bo;
	}
	
}
