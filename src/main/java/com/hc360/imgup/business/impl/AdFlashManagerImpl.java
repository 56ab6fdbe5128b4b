/*
 * Stores an uploaded Flash file and builds the page data for its upload form. doUpload writes the
 * uploaded item to a temporary directory and reads it back as bytes. For the two Flash upload
 * types it measures the movie's width and height, pushes the bytes to FastDFS, saves a database
 * record and makes the stored file permanent before returning its public URL. For any other type
 * the bytes are still uploaded and a URL returned, but no record is saved and nothing is made
 * permanent. initPage copies request fields into a fresh value object, and the other two interface
 * methods return null.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.common.util.SwfUtils;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.ImgEditValue;
import com.hc360.mmt.db.po.siteconfigdb.AdindexFlashMultimedia;

import java.io.File;

public class AdFlashManagerImpl extends UploadBaseManagerImpl implements
		UploadImgEditManager {
	@Override
    public ImgEditParam doHandup(ImgEditParam param,UploadType type) throws MmtException{
		return null;
	}
	
	@Override
	public String doUpload(FileInfoBean fiBean, ImgEditParam param) throws MmtException{		
		File f = new File(fiBean.getTmpPath());
		CommonFileOperate.createPath(f);	
		File file = new File(f, fiBean.getTmpName());
		try {
			// Any write failure is rethrown as MmtException carrying the absolute temp path, so
			// the caller can see which file could not be written.
			fiBean.getFileItem().write(file);
		} catch (Exception e) {
			throw new MmtException("上传文件失败["+new File(f, fiBean.getTmpName()).getAbsolutePath()+"]",e);
		}
		
		byte[] fileContext = CommonFileOperate.findFileContext(file);
		int flashWidth = 0;
		int flashHeight = 0;
		if(param.getUploadType() == UploadType.ADVERTISE_FALSH || param.getUploadType() == UploadType.INDEX_FALSH){
			String flashFileName = fiBean.getTmpPath()+CommonFileOperate.FILE_SEPARATOR+fiBean.getTmpName();
			//获取flash的尺寸
			String flashSize = SwfUtils.getFlashWidthHeight(flashFileName);
			// SwfUtils returns the size as "width*height" text, for example "550*400" gives width
			// 550 and height 400; without a '*' the substring call throws.
			flashWidth = Integer.parseInt(flashSize.substring(0, flashSize.indexOf("*")));
			flashHeight = Integer.parseInt(flashSize.substring(flashSize.indexOf("*")+1,flashSize.length()));
		}
			
       
        // The bytes go to FastDFS for every upload type, before the type check below decides
        // whether a record is kept.
        String fastdfsId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		UploadDao dao = UploadFactory.getImgEditDao(param.getUploadType());
		if(param.getUploadType() == UploadType.ADVERTISE_FALSH || param.getUploadType() == UploadType.INDEX_FALSH){
			AdindexFlashMultimedia bo = new AdindexFlashMultimedia();
			bo.setUploaddate(DateUtils.getSysTimestamp());
			//动画广告
			if(param.getUploadType() == UploadType.ADVERTISE_FALSH){
			    bo.setFileclass("0");
			}else{//首页Flash
				bo.setFileclass("1");
			}
			bo.setFilename(fastdfsId);
			bo.setWidth(flashWidth);
			bo.setHeight(flashHeight);
			bo.setProviderid(param.getProviderId());
			dao.save(bo);
			// The file is made permanent only after its record is saved, and only for the two
			// Flash types.
			FastDfsUtil.permanent(fastdfsId);
		}
		return GetUrl.getFastDFSUrl(fastdfsId);
	}

	@Override
	public ZoomImageBean getZoomImageConfBean(UploadType uploadType)
			throws MmtException {
		return null;
	}

	@Override
	public ImgEditValue initPage(ImgEditParam bo) throws MmtException{
		ImgEditValue vo = new ImgEditValue();
		// Unlike the image managers, every size here is fixed at 1 rather than read from the zoom
		// configuration.
		vo.setRw(1);
		vo.setRh(1);
		vo.setCw(1);
		vo.setCh(1);
		vo.setIsw(1);
		vo.setIsh(1);
		vo.setFiletype(ImageUtils.getImgEditType(bo.getUploadType()));//可以上传的图片类型
		vo.setUploadType(bo.getUploadType());
		vo.setDefaultpic("http://images.example/imgup/images/man.GIF");
		vo.setForwardUrl(bo.getBackUrl());
		vo.setSessionId(bo.getSessionId());
		vo.setProviderid(bo.getProviderId());
		vo.setSuffix(bo.getSuffix());
		vo.setStep(bo.getStep());
		if(bo.getPicurl()!=null&&!"".equals(bo.getPicurl())){
			vo.setPicurl(bo.getPicurl());
			// The file name is the last path segment of the picture URL, so ".../flash/a.swf"
			// gives "a.swf".
			vo.setFilename(bo.getPicurl().substring(bo.getPicurl().lastIndexOf("/")+1));
		}else {
			vo.setPicurl("");
			vo.setFilename("");
		}			
		vo.setDescription(ImageUtils.getUploadFileDesc(bo.getUploadType()));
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
}
