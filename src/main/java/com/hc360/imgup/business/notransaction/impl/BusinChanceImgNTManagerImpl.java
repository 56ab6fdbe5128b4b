/*
 * Takes an image, either as an uploaded file or by downloading it from a URL, and checks it
 * against the UploadParamBean for its upload type. It then normalises and watermarks the image and
 * stores it with its size variants as temporary FastDFS files before handing it to a type-specific
 * manager to save in the album. Each entry point gets that manager from UploadFactory by upload
 * type. The manager supplies database-derived parameters and does the persistence, while this
 * class does the file and image work. initPageFile stages copies of published images for an edit
 * page, and doHandup later makes those temporaries permanent, builds the per-record change map for
 * the manager's database sync, and refreshes cached copies in memcached.
 */
package com.hc360.imgup.business.notransaction.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.BusinMultimediaBO;
import com.hc360.imgup.bo.notransaction.BusinNTParam;
import com.hc360.imgup.bo.notransaction.BusinSetNTParam;
import com.hc360.imgup.bo.notransaction.MultimediaBO;
import com.hc360.imgup.bo.notransaction.NTParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.BusinChanceImgManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.impl.UploadBaseManagerImpl;
import com.hc360.imgup.business.notransaction.BusinChanceImgNTManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.ImagePicBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImageIOUtil;
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.memcached.MemcachedHelper;
import com.hc360.mmt.memcached.mo.hotproduct.HotProductBusinMO;
import com.hc360.mmt.memcached.mo.hotproduct.HotProductBusinMOList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * Depends on the inherited validateImageProp, isTypeAllowed and deleteFile. Every manager call is
 * routed through UploadFactory by the upload type carried in the parameters.
 */
public class BusinChanceImgNTManagerImpl extends UploadBaseManagerImpl
		implements BusinChanceImgNTManager {
	private final Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	public int doUpload(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException {

		// The casts are preconditions: callers must pass an UploadParam and a MultiFileParam, or a
		// ClassCastException is thrown before any validation.
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
				
		long t1 = System.currentTimeMillis();
		// 处理前台的页面上传控件并加入到 bo 中
		BusinChanceImgManager manager = (BusinChanceImgManager) UploadFactory.getManager(bo.getUploadType());
		// The span from t1 to t2 around this call is what the final log line reports as database
		// time.
		NTParam ntParam = manager.getDoUploadParam(bo,invokeBo);

		long t2 = System.currentTimeMillis();

		// An empty or null file list fails with 2 before any file content is read.
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			invokeParam.setErrorMsg("上传文件为空");
			return 2; // Error
		} else {
			// 本地验证
			for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
				FileInfoBean bean = (FileInfoBean) iterator.next();
				// Every listed file is validated; the first one that returns non-zero stops the
				// upload.
				int resultVal = validateUploadFile(0, invokeParam, uploadParamBean,
						bean);
				if (resultVal != 0) {
					return 2; // Error
				}
			}
		}

		// 根据扩展名取得真实的扩展名
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		// The suffix comes from the page-supplied picname, not from the stored file, and only the
		// first file in the list goes on to processing and storage.
		String fileName = invokeBo.getPicname();
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fileName));
		invokeBo.setPicname(fileName);
		// A name with no usable suffix is rejected here, before the file content is read.
		if (fiBean.getSuffix()==null||"".equalsIgnoreCase(fiBean.getSuffix())){
			invokeParam.setErrorMsg("图片后缀报错");
			return 2; // Error
		}

		byte[] fileContext = CommonFileOperate
				.findFileContextByFileInfoBean(fiBean);
		
		// 获取上传图片的文件详细信息
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// 图片规格化，处理gif、bmp等格式，
		fileContext = CommonImageOperate.imgSizeStand(fiBean,
				fileContext, imageInfo,fiBean.getSuffix());
		// Size is rounded up to whole kilobytes of the normalised bytes, for example 1500 bytes
		// gives ceil(1.46) = 2 and 2048 bytes gives exactly 2.
		int imageSize = (int)Math.ceil(fileContext.length/ 1024.0);
		
		// 获取规格化后图片的文件详细信息
		ImageInfo ii = CommonImageOperateGM.getImageInfo(fileContext);
		// Reported width, height and size describe the normalised image, while the format and
		// dimension checks below use imageInfo taken before normalisation.
		invokeBo.setWidth(ii.getImageWidth());
		invokeBo.setHeight(ii.getImageHeight());
		invokeBo.setSize(imageSize);
		

		// An empty detected format means the bytes were not recognised as an image.
		if (imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())) {
			invokeParam.setErrorMsg("文件扩展名为空");
			return 2; 
		} else {
			// 通过快检验证
			if (fiBean.getFileType() == 0) {
				// Here a result of 0 means the dimensions failed, the opposite of
				// validateUploadFile, where 0 means success.
				int resultVal = validateImageProp(fiBean, uploadParamBean,fileContext, imageInfo);
				if (resultVal == 0) {
					invokeParam.setErrorMsg("图片高度、宽度不符合规范");
					return 2; 
				}
			}

			// These timers stay 0 when fileType is not 0, so the FastDFS time is then logged as 0.
			long t3 = 0;
			long t5=0;
			long t6=0;

			try {

				// 添加水印并上传
				if (fiBean.getFileType() == 0) {
					// Position codes map as "1" to northeast, "2" to northwest, "3" to southwest,
					// and any other value, including null, to southeast.
					String position = "southeast";
					if ("1".equals(bo.getWatermark_showPosition())) {
						position = "northeast";
					} else if ("2".equals(bo.getWatermark_showPosition())) {
						position = "northwest";
					} else if ("3".equals(bo
							.getWatermark_showPosition())) {
						position = "southwest";
					} else {
						position = "southeast";
					}
					// The company-name and URL watermark flags go through Integer.parseInt, so a
					// null or non-numeric flag throws NumberFormatException, which the catch below
					// turns into a storage error.
					ImagePicBean imagePic = new ImagePicBean(fileContext,ntParam.getCompanyName(), Integer
							.parseInt(bo.getWatermark_showCompanyName()), ntParam
							.getUsername(), Integer.parseInt(bo
							.getWatermark_showCompanyURL()), imageInfo,position);
					fileContext = CommonImageOperate
							.waterImageCompany(imagePic);
					
					t5=System.currentTimeMillis();
					// The watermarked bytes are stored, and the returned id is copied into the
					// file bean, ntParam and the page's picurl so that later steps and the
					// response all refer to the same temporary file.
					String tmpName = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
					t6=System.currentTimeMillis();
					
					fiBean.setTmpName(tmpName);

					ntParam.setTmpName(tmpName);

                    invokeBo.setPicurl(tmpName);
					//制作中略图
                    if(uploadParamBean.getCreateMiddleImg()==1){
                    	// Each variant is a slave of tmpName built from the same watermarked bytes
                    	// with a size argument of 180, 100 or 210; a config flag other than 1 logs
                    	// monitor code 90024 instead of creating it.
                    	FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,tmpName,180);
                    }else{
                    	MonitorLogUtil.LogError(90024, " uncreate middle img "+fiBean.getTmpName(), null, "upload");
                    }
                    //制作小图
                    if(uploadParamBean.getCreateLittleImg()==1){
						FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,tmpName,100);
					}else{
						MonitorLogUtil.LogError(90024, " uncreate little img "+fiBean.getTmpName(), null, "upload");
					}

                    //制作大图
                    if(uploadParamBean.getCreateLittleImg()==1){
						FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,tmpName,210);
					}else{
						MonitorLogUtil.LogError(90024, " uncreate little img "+fiBean.getTmpName(), null, "upload");
					}
				}

			} catch (Exception e) {
				// Any failure in watermarking, parsing or storage returns 2 before the album save,
				// so no album record is written; slaves already stored are not removed here.
				logger.error("图片存储问题",e);
				invokeParam.setErrorMsg("图片保存报错");
				return 2; // Error
			} 

			t3=System.currentTimeMillis();
			// 保存相册
			try {
				// Only RuntimeException is caught, so an MmtException from saveAlbum reaches the
				// caller.
				manager.saveAlbum(param, invokeParam);
			} catch (RuntimeException e) {
				logger.error("图片保存相册异常",e);
				invokeParam.setErrorMsg("图片保存相册异常");
				return 2; // Error
			}

			// t3 is taken before the album save, so the logged total and file time do not include
			// it.
			logger.info("商机doUpload 总耗时:"+(t3-t1)+",数据库耗时："+(t2-t1)+",文件操作耗时："+(t3-t2)+",原图写入FastDFS耗时："+(t6-t5));
			
			return 0; // Success
		}
	}

	@Override
	public int doUploadHttp(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException {
	
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		byte[] fileContext = null;
		String filePicName = null;

		/** 检测图片是否存在 */
		try {
			// Download, name checks, type checks and size checks share one try, so any exception
			// among them is reported as a download error with code 2.
			fileContext = ImageIOUtil.readImageFromHttpUrl(bo
					.getHttpUrl());
			// 取文件名
			filePicName = FilenameUtils.getName(bo.getHttpUrl());
			if (filePicName == null || "".equals(filePicName)) {
				invokeParam.setErrorMsg("未获取到上传图片的名称");
				return 2;
			} else {
				String file_type = "";
				// file_type keeps the dot, for example ".jpg"; a name without a dot is rejected.
				if (filePicName.lastIndexOf(".") != -1) {
					file_type = filePicName.substring(filePicName
							.lastIndexOf("."));
				} else {
					invokeParam.setErrorMsg("上传图片没有后缀");
					return 2;
				}
				if (uploadParamBean.getFileType().length() > 0
						&& !isTypeAllowed(uploadParamBean.getFileType(), file_type)) {
					invokeParam.setErrorMsg("上传图片后缀不为上传范围内");
					return 2;
				}
			}

			// The empty-content check comes after the name checks, so a bad name is reported even
			// when nothing was downloaded.
			if (fileContext == null || fileContext.length == 0) {
				invokeParam.setErrorMsg("未读取到网络图片");
				return 2;
			}
			
			// A second check uses the type sniffed from the bytes. It is a case-insensitive
			// substring match, so with a configured type list "jpg,png" a sniffed "PNG" passes. An
			// empty result means the type was not recognised.
			String file_type = ImageIOUtil.getImageTypeSupport(fileContext);
			if ("".equals(file_type)) {
				invokeParam.setErrorMsg("图片名称为空");
				return 2;
			} else {
				if (uploadParamBean.getFileType().length() > 0
						&& uploadParamBean.getFileType().toLowerCase()
								.indexOf(file_type.toLowerCase()) == -1) {
					invokeParam.setErrorMsg("图片不为上传范围内");
					return 2;
				}
			}
		

			// Bounds are compared with the raw downloaded byte count and are inclusive at both
			// ends.
			if (uploadParamBean.getFileMinSize() > fileContext.length
					|| uploadParamBean.getFileMaxSize() < fileContext.length) {
				invokeParam.setErrorMsg("图片文件不能超过5M");
				return 2;
			}
		} catch (Exception e) {
			logger.error("网络图片下载报错",e);
			invokeParam.setErrorMsg("网络图片下载报错");
			return 2;
		}

		// t1 starts after the download, so download time is not counted in the logged totals.
		long t1 = System.currentTimeMillis();

		BusinChanceImgManager manager = (BusinChanceImgManager) UploadFactory.getManager(bo.getUploadType());
		NTParam ntParam = manager.getDoUploadParam(bo,invokeBo);

		long t2 = System.currentTimeMillis();
		
		// Relies on getDoUploadParam having put at least one FileInfoBean into the list; that bean
		// carries the suffix and temporary name for this URL image.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(filePicName));
		invokeBo.setPicname(filePicName);
		
		// 获取上传图片的文件详细信息
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// 图片规格化，处理gif、bmp等格式，
		fileContext = CommonImageOperate.imgSizeStand(null,fileContext, imageInfo,fiBean.getSuffix());

		
		int imageSize = (int)Math.ceil(fileContext.length/ 1024.0);
		// 获取规格化后图片的文件详细信息
		ImageInfo ii = CommonImageOperateGM.getImageInfo(fileContext);
		
		invokeBo.setWidth(ii.getImageWidth());
		invokeBo.setHeight(ii.getImageHeight());
		invokeBo.setSize(imageSize);

		if (imageInfo.getImageFormat() == null|| "".equals(imageInfo.getImageFormat())) {
			invokeParam.setErrorMsg("文件扩展名为空");
			return 2; 
		} else {
			// 通过快检验证
			if (fiBean.getFileType() == 0) {
				int resultVal = validateImageProp(null,
						uploadParamBean, fileContext, imageInfo);
				if (resultVal == 0) {
					invokeParam.setErrorMsg("图片高度、宽度不符合规范");
					return 2; 
				}
			}

			long t3 = 0;
			long t5=0;
			long t6=0;

			try {
				// 添加水印并上传
				if (fiBean.getFileType() == 0) {
					String position = "southeast";
					if ("1".equals(bo.getWatermark_showPosition())) {
						position = "northeast";
					} else if ("2".equals(bo.getWatermark_showPosition())) {
						position = "northwest";
					} else if ("3".equals(bo
							.getWatermark_showPosition())) {
						position = "southwest";
					} else {
						position = "southeast";
					}
					ImagePicBean imagePic = new ImagePicBean(fileContext,ntParam.getCompanyName(), Integer
							.parseInt(bo.getWatermark_showCompanyName()), ntParam
							.getUsername(), Integer.parseInt(bo
							.getWatermark_showCompanyURL()), imageInfo,position); 
					fileContext = CommonImageOperate.waterImageCompany(imagePic);

					t5=System.currentTimeMillis();
					// Stores using the name taken from the URL rather than the bean's file name,
					// then follows the same slave and album steps as doUpload.
					String tmpName = FastDfsUtil.uploadTmpFileFastDFSByPicName(fiBean, filePicName, fileContext);
					t6=System.currentTimeMillis();
					
					fiBean.setTmpName(tmpName);
					
					ntParam.setTmpName(tmpName);

                    invokeBo.setPicurl(tmpName);

                    //制作中略图
                    if(uploadParamBean.getCreateMiddleImg()==1){
                    	FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,tmpName,180);
                    }else{
                    	MonitorLogUtil.LogError(90024, " uncreate middle img "+fiBean.getTmpName(), null, "upload");
                    }
                    //制作小图
                    if(uploadParamBean.getCreateLittleImg()==1){
						FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,tmpName,100);
					}else{
						MonitorLogUtil.LogError(90024, " uncreate little img "+fiBean.getTmpName(), null, "upload");
					}
                    //制作大图
                    if(uploadParamBean.getCreateLittleImg()==1){
						FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,tmpName,210);
					}else{
						MonitorLogUtil.LogError(90024, " uncreate little img "+fiBean.getTmpName(), null, "upload");
					}
 
                    
				}
			} catch (Exception e) {
				logger.error("图片存储问题",e);
				invokeParam.setErrorMsg("图片保存报错");
				return 2;
			} 
			
			t3=System.currentTimeMillis();
			// 保存相册
			try {
				// As in doUpload, only RuntimeException is converted to code 2.
				manager.saveAlbum(param, invokeParam);
			} catch (RuntimeException e) {
				logger.error("图片保存相册报错",e);
				invokeParam.setErrorMsg("图片保存相册报错");
				return 2;
			}
			logger.info("商机doUpload 总耗时:"+(t3-t1)+",数据库耗时："+(t2-t1)+",文件操作耗时："+(t3-t2)+",原图写入FastDFS耗时："+(t6-t5));
			return 0;
		}
	}

	@Override
	public Object initPage(UploadPageBaseParam bo) throws MmtException {
		
		UploadPageManager manager = (UploadPageManager) UploadFactory
		.getManager(bo.getUploadType());
		// Delegates entirely to the manager registered for the upload type.
		return manager.initPage(bo);
		
		
	}

	/**
	 * 本地验证
	 * 
	 * @param type
	 * @param invokeParam
	 * @param upBean
	 * @param fiBean
	 * @return
	 * @throws MmtException
	 */
	protected int validateUploadFile(int type, UploadPageBaseParam invokeParam,
			UploadParamBean upBean, FileInfoBean fiBean) throws MmtException {
		// Each call checks the page's picname for the extension but the passed bean's own FileItem
		// for the size, so every file in a list is checked against the same name.
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		FileItem fi = fiBean.getFileItem();

		String fileName = invokeBo.getPicname();
		
		// A name with no dot, such as "photo", fails here.
		int idx = fileName.lastIndexOf(".");
		if(idx<0){
			invokeParam.setErrorMsg("文件扩展名错误");
			return 2;
		}
		// An empty allowed-type setting turns the extension check off.
		if(upBean.getFileType().length() > 0
				&& !isTypeAllowed(upBean.getFileType(), fileName.substring(idx))){
			invokeParam.setErrorMsg("图片不为上传范围内");
			return 2;
		}

		// 有效的大小
		if (!(upBean.getFileMinSize() <= fi.getSize() && upBean
				.getFileMaxSize() >= fi.getSize())) {
			invokeParam.setErrorMsg("图片文件不能超过5M");
			return 2;
		}

		return 0; // Success;

	}
	


	@Override
	public int initPageFile(UploadPageBaseParam bo)
			throws MmtException {
		
		MultiFileParam param = (MultiFileParam)bo;
		
		long t1 = System.currentTimeMillis();
		UploadPageManager manager = (UploadPageManager) UploadFactory.getManager(bo.getUploadType());

		// Builds a HandupParam from the page's upload type and main id just to fetch the published
		// records.
		HandupParam handupParam = new HandupParam();
		handupParam.setUploadType(param.getUploadType());
		handupParam.setId(param.getMainId());
		
		List<BusinMultimedia> lstFormalRecord = manager.getFormalMultimedia(handupParam);
		
		//copy flg有导入草稿箱标识  那么就不要走copyFormalRecordToTmp 方法  中继自己根据导入的图片集合构造Tmppic 对象 获取图片
		if(param.getCopyFlg()==3){
			
			// operflag holds comma-separated FastDFS ids, for example "id1,id2" produces two
			// records, and this list replaces the one fetched above.
			String[] fileIds = param.getOperflag().split(",");
			
			lstFormalRecord = new ArrayList<BusinMultimedia>();
			
			for(String picName : fileIds){
				
				BusinMultimedia businMultimedia = new BusinMultimedia();
				
				try {
					
					byte[] contexts_b = FastDfsUtil.findFileContext(picName);
					String suffix = CommonFileOperate.getFileSuffex(picName);
					
					// Only size variants that are missing are rebuilt by shrinking the original;
					// "180x180".split("x") gives a width and height of 180.
					String[] needBuildImg = {"100x100","180x180","210x210"};
					for(String sizeStr:needBuildImg){
						String fileName_sub = CommonFileOperate.buildFastdfsIdByPiex(picName, sizeStr);
						byte[] contexts_sub = FastDfsUtil.findFileContext(fileName_sub);
						if (contexts_sub == null) {
							String[] sizes = sizeStr.split("x");
							byte[] imgbyte = CommonImageOperate.shrinkImageEx(contexts_b, Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]), suffix);
							FastDfsUtil.createSlaveFile(imgbyte, picName,sizeStr,null,true);
						}
					}
				} catch (Exception e) {
					// The failure is logged without its stack trace, and the record is still added
					// so the page lists the image anyway.
					logger.error("initPageFile copy imgup 异常（草稿箱导入）:"+picName);
				}
				
				// Both name fields are set, so either branch that reads a record's active name
				// sees this id.
				businMultimedia.setEditpicname(picName);
				businMultimedia.setFilename(picName);
				
				lstFormalRecord.add(businMultimedia);
			}
		}
				
		//copy flg有导入标识  遍历bm对象 将非imgup目录下的图片导入到imgup目录下边，并且中继图片按照related index规则给出
		if (param.getCopyFlg() == 1) {
			for (int i = 0; i < lstFormalRecord.size(); i++) {
				BusinMultimedia businMultimedia = lstFormalRecord.get(i);
				
				// The active name is filename when editchecked is 1, otherwise editpicname.
				String picName = businMultimedia.getEditchecked() != 1 ? businMultimedia.getEditpicname() : businMultimedia.getFilename(); 
				
				// Only FastDFS-hosted images are copied here; disk images are handled by the copy
				// loop further down.
				if(CommonFileOperate.isFastDFS(picName)){
					//转存fastdfs
					try {
						byte[] contexts_b = FastDfsUtil.findFileContext(picName);
						// 复制原图到新的文件
						String newFileId = FastDfsUtil.createFile(contexts_b,picName, null);
						// 复制已存在的从文件
						String[] needBuildImg = {"100x100","180x180","210x210","original"};
						for(String sizeStr:needBuildImg){
							String fileName_sub = CommonFileOperate.buildFastdfsIdByPiex(picName, sizeStr);
							byte[] contexts_sub = FastDfsUtil.findFileContext(fileName_sub);
							if(contexts_sub!=null){
								FastDfsUtil.createSlaveFile(contexts_sub,newFileId, sizeStr, null, true);
							}
						}
						
						// The new id replaces whichever field was read for picName above.
						if(businMultimedia.getEditchecked() != 1){
							businMultimedia.setEditpicname(newFileId);
						}else{
							businMultimedia.setFilename(newFileId);
						}
					} catch (Exception e) {
						logger.error("initPageFile copy imgup 异常（商机导入）:"+picName);
						// Removing the record and decrementing i keeps the next record from being
						// skipped, and the removed record never reaches copyFormalRecordToTmp.
						lstFormalRecord.remove(i);
						i--;
					}
					
				}
			}
		}
		
		// 拷贝formal图片集合到tmp目录下 并且构建Tmppic对象
		List<Tmppic> lstTmp = manager.copyFormalRecordToTmp(lstFormalRecord,param.getCopyFlg(), param.getSessionId());
		
		long t2 = System.currentTimeMillis();
		
		// 如果没拷贝Tmppic 或者Tmppic 集合不存在
		if (lstTmp == null || lstTmp.size() <= 0)
			return 1;
		// 遍历集合 拷贝正式图片到临时目录下
		for (int i = 0; i < lstTmp.size(); i++) {
			
			Tmppic tmppic = lstTmp.get(i);
			// Pairs temporaries with records by index, which relies on copyFormalRecordToTmp
			// returning one Tmppic per record in the same order.
			BusinMultimedia pm = lstFormalRecord.get(i);
			String tmpName = tmppic.getPicname();
			// FastDFS temporary names need no disk copy.
			if(CommonFileOperate.isFastDFS(tmpName)){
				continue;
			}
			
			String tmpPath = UploadUrlInfo.getTmpUploadRealPath(tmpName);
			String formalName = pm.getEditchecked() == 1 ? pm.getFilename() : pm.getEditpicname();
			// A top directory that is null or not exactly one character selects the hashed layout,
			// with b, m and l subdirectories under a path derived from the record id; a
			// one-character top directory selects a flat directory where the variants carry m_ and
			// l_ prefixes.
			String topdir = PicUtils.exportTopDir(formalName);
			try {
				if (topdir == null || (topdir != null && topdir.length() != 1)) {
					// 新规则图片
					String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
					CommonFileOperate.copy(hashformalPath
							+ CommonFileOperate.FILE_SEPARATOR + "b"
							+ CommonFileOperate.FILE_SEPARATOR, formalName,
							tmpPath, tmpName);
					// A missing middle or little variant is logged with code 90024 and does not
					// stop the copy.
					if(CommonFileOperate.isFile(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "m"
							+ CommonFileOperate.FILE_SEPARATOR, "m_" + formalName)){
						CommonFileOperate.copy(hashformalPath
								+ CommonFileOperate.FILE_SEPARATOR + "m"
								+ CommonFileOperate.FILE_SEPARATOR, "m_"
								+ formalName, tmpPath, "m_" + tmpName);
					}else{
						MonitorLogUtil.LogError(90024, "un copy middle img "+hashformalPath+"  "+formalName, null, "initpagefile");
					}
					
					if(CommonFileOperate.isFile(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "l"
							+ CommonFileOperate.FILE_SEPARATOR, "l_" + formalName)){
						CommonFileOperate.copy(hashformalPath
								+ CommonFileOperate.FILE_SEPARATOR + "l"
								+ CommonFileOperate.FILE_SEPARATOR, "l_"
								+ formalName, tmpPath, "l_" + tmpName);
					}else{
						MonitorLogUtil.LogError(90024, " un copy little img "+hashformalPath+"  "+formalName, null, "initpagefile");
					}

				} else {
					String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
					CommonFileOperate.copy(formalPath, formalName, tmpPath,tmpName);
					if(CommonFileOperate.isFile(formalPath, "m_" + formalName)){
						CommonFileOperate.copy(formalPath, "m_" + formalName,tmpPath, "m_" + tmpName);
					}else{
						MonitorLogUtil.LogError(90024, "un copy middle img "+formalPath+"  "+formalName, null, "initpagefile");
					}
					
					if(CommonFileOperate.isFile(formalPath, "l_" + formalName)){
						CommonFileOperate.copy(formalPath, "l_" + formalName,tmpPath, "l_" + tmpName);
					}else{
						MonitorLogUtil.LogError(90024, " un copy little img "+formalPath+"  "+formalName, null, "initpagefile");
					}
				}
			} catch (Exception e) {
				// A failed copy is logged and the loop goes on to the next image.
				MonitorLogUtil.LogError(90024, "eeee:"+e.getMessage(), null, "initpagefile");
			}
		}
		
		return 1;

	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		// ypic stays "0" and picpath stays empty unless some image becomes the cover.
		String ypic = "0";
		String picpath = "";
		HandupParam bo = (HandupParam)param;

		long t1 = System.currentTimeMillis();
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());

		UploadPageManager manager = (UploadPageManager) UploadFactory.getManager(bo.getUploadType());

		BusinNTParam ntParam = (BusinNTParam)manager.getDoHandupParam(param);
		long t2 = System.currentTimeMillis();

		long bcId = bo.getId();
		boolean defaultFlg = false;

		List<Tmppic> lstTmp = ntParam.getListTmppic();
		// Maps record id to a wrapper whose state drives the manager's sync; existing records
		// start with no state set, and new uploads are added with state 1.
		Map<Long, MultimediaBO> mapBMbo = new HashMap<Long, MultimediaBO>();
		List<BusinMultimedia> listBM = ntParam.getListBM();
		if(listBM!=null){
			for (Iterator iterator = listBM.iterator(); iterator.hasNext();) {
				BusinMultimediaBO bmbo = new BusinMultimediaBO();
				BusinMultimedia pm = (BusinMultimedia) iterator.next();
				bmbo.setBusinMultimedia(pm);
				mapBMbo.put(pm.getId(), bmbo);
			}
		}
		
		
		String firstFileName = "";
		for (Tmppic tmppic : lstTmp) {
			// State 2 with no origin is an image added and removed in the same session, and it is
			// ignored completely.
			if(tmppic.getStates() ==2 && tmppic.getOriginid() ==0){
				continue;
			}
			String formalName = null;
			// 修改
			if (tmppic.getOriginid() > 0 && tmppic.getStates() == 2) {
				BusinMultimediaBO bmbo = (BusinMultimediaBO)mapBMbo.get(tmppic.getOriginid());
				if(bmbo != null){
					BusinMultimedia pm = (BusinMultimedia) bmbo.getBusinMultimedia();
					if(pm == null){
						continue;
					}
					bmbo.setStates(2);
				} 
				continue;

			}else{
				// 修改非图片信息
				if (tmppic.getStates() == 3) {
					BusinMultimediaBO bmbo = (BusinMultimediaBO)mapBMbo.get(tmppic.getOriginid());
					if(bmbo != null){
						BusinMultimedia pm =  bmbo.getBusinMultimedia();
						if(pm == null){
							continue;
						}
						formalName = pm.getEditchecked() == 0 ? pm.getEditpicname() : pm.getFilename();
						if(pm!=null){
							// 先设置临时路径，到同步数据库的时候再转换到数据库取值位置
							pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
							pm.setFilename(formalName);
							bmbo.setStates(3);
						}
					}
				}
				
				//新上传的图片
				if (tmppic.getOriginid() == 0) {
					long sequence = manager.getSequence("Busin_Multimedia_seq");
					String tmpName =  tmppic.getPicname();
					String tmpPath ="";
					
					// A FastDFS temporary is made permanent in place, keeping its id.
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())){  //fastdfs 支持
						formalName = tmpName;
						FastDfsUtil.permanent(formalName);
						logger.info("trace_handup 转正图片 "+formalName);
					}else{ // fastdfs 不支持，走默认逻辑
						// A disk temporary is uploaded as a new FastDFS file: m_ becomes the
						// 180x180 slave, l_ the 100x100 slave, and a 210x210 slave is shrunk from
						// the main image.
						tmpPath = UploadUrlInfo.getTmpUploadRealPath(tmpName);
						
						byte[] fileContext_b = CommonFileOperate.findFileContext(new File(tmpPath, tmpName));
						byte[] fileContext_m = CommonFileOperate.findFileContext(new File(tmpPath, "m_"+tmpName));
						byte[] fileContext_l = CommonFileOperate.findFileContext(new File(tmpPath, "l_"+tmpName));
						
						String fileId = FastDfsUtil.createFile(fileContext_b,tmpName);
						FastDfsUtil.createSlaveFile(fileContext_m, fileId,"180x180",null, true);
						FastDfsUtil.createSlaveFile(fileContext_l, fileId,"100x100",null, true);
						String suffix = CommonFileOperate.getFileSuffex(fileId);
						FastDfsUtil.createSlaveFile(CommonImageOperate.shrinkImageEx(fileContext_b, 210, 210, suffix), fileId,"210x210",null, true);
						formalName = fileId;
						FastDfsUtil.permanent(formalName);
					}
					
					
					BusinMultimedia pm = new BusinMultimedia();
					
					// With freecheck "1" the name goes to filename with editchecked 1; otherwise
					// it goes to editpicname with editchecked 0.
					if("1".equals(bo.getFreecheck())){
						pm.setEditchecked(1L);
						pm.setFilename(formalName);
					}else{
						pm.setEditchecked(0L);
						pm.setEditpicname(formalName);
					}
					
					pm.setUploader("会员上传");
					pm.setUploaddate(DateUtils.getSysTimestamp());
					pm.setBcid(bo.getId());
					
					pm.setChecked(bo.getFreecheck());
					// 先设置临时路径，到同步数据库的时候再转换到数据库取值位置
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setPicid(tmppic.getPicid());
					// A failure to read dimensions is only logged, and the record is kept without
					// them.
					try{
						byte[] file = FastDfsUtil.findFileContext(formalName);
						ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(file);
						pm.setImageheight(imageInfo.getImageHeight());
						pm.setImagewidth(imageInfo.getImageWidth());
					}catch(Exception e){
						logger.error("商机图片转正时获取图片宽高异常",e);
					}
					
					pm.setId(sequence);
			
					BusinMultimediaBO businMultimediaBO = new BusinMultimediaBO();
					businMultimediaBO.setBusinMultimedia(pm);
					businMultimediaBO.setStates(1);

					mapBMbo.put(pm.getId(), businMultimediaBO);
				}
			}
			
			// An origin with a state other than 2 or 3 means the image of an existing record was
			// replaced; its new file goes through the same promotion as a new upload.
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 3) {
				
				logger.info(" 商机图片  62311 开始执行修改商机图片后操作 tmppic 图片名称="+tmppic.getPicname()+" statues="+tmppic.getStates()+" originName="+tmppic.getOriginfilename()+" picindex="+tmppic.getPicindex()+"  Originfilename="+tmppic.getOriginfilename());
				
				//修改上传文件 
				BusinMultimediaBO bmbo = (BusinMultimediaBO)mapBMbo.get(tmppic.getOriginid());
				if(bmbo!=null){
					
					BusinMultimedia pm = (BusinMultimedia) bmbo.getBusinMultimedia();
					if(pm == null){
						continue;
					}
					String tmpName = tmppic.getPicname();
					String tmpPath = "";
					
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
						formalName = tmpName;
						FastDfsUtil.permanent(formalName);
						logger.info("trace_handup 转正图片 "+formalName);
					}else{
						tmpPath = UploadUrlInfo.getTmpUploadRealPath(tmpName);
						
						byte[] fileContext_b = CommonFileOperate.findFileContext(new File(tmpPath, tmpName));
						byte[] fileContext_m = CommonFileOperate.findFileContext(new File(tmpPath, "m_"+tmpName));
						byte[] fileContext_l = CommonFileOperate.findFileContext(new File(tmpPath, "l_"+tmpName));
						
						String fileId = FastDfsUtil.createFile(fileContext_b,tmpName);
						FastDfsUtil.createSlaveFile(fileContext_m, fileId,"180x180",null, true);
						FastDfsUtil.createSlaveFile(fileContext_l, fileId,"100x100",null, true);
						String suffix = CommonFileOperate.getFileSuffex(fileId);
						FastDfsUtil.createSlaveFile(CommonImageOperate.shrinkImageEx(fileContext_b, 210, 210, suffix), fileId,"210x210",null, true);
						formalName = fileId;
						FastDfsUtil.permanent(formalName);
					}

					// With freecheck "1" editpicname is cleared and the name moves to filename.
					if("1".equals(bo.getFreecheck())){
						// 编辑图标修改
						pm.setEditchecked(1L);
						//商机上传编辑图片只放文件名 不放全路径
						pm.setEditpicname(null);
						pm.setFilename(formalName);
					}else{
						// 编辑图标修改
						pm.setEditchecked(0L);
						// 上传编辑图片只放文件名 不放全路径
						pm.setEditpicname(formalName);
					}
					
					pm.setChecked(bo.getFreecheck());
					pm.setWhoupdate("会员上传");
					pm.setUpdatetime(DateUtils.getSysTimestamp());
					// 先设置临时路径，到同步数据库的时候再转换到数据库取值位置
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					try{
						byte[] file = FastDfsUtil.findFileContext(formalName);
						ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(file);
						pm.setImageheight(imageInfo.getImageHeight());
						pm.setImagewidth(imageInfo.getImageWidth());
					}catch(Exception e){
						logger.error("商机图片转正时获取图片宽高异常",e);
					}
					
					// A replaced image is synced with state 3, the same state as an edit that
					// changes only order.
					bmbo.setStates(3);
				}
			}

			// 第一张图片作为封面
			if (firstFileName == null || firstFileName.trim().length() < 1) { 

				ypic = "1";
				firstFileName = formalName;
				defaultFlg = true;
				picpath = formalName;
			}

		}
		long t3 = System.currentTimeMillis();
		
		BusinSetNTParam businSetNTParam = new BusinSetNTParam();
		businSetNTParam.setListTmppic(lstTmp);
		businSetNTParam.setMapBMbo(mapBMbo);
		businSetNTParam.setDefaultFlg(defaultFlg);
		businSetNTParam.setYpic(ypic);
		businSetNTParam.setFilename(firstFileName);
		
		// The manager writes the database changes from the map and the temporaries; its result is
		// what this method returns.
		int retval = manager.doHandupNoDisk(param, businSetNTParam);
		
		long t4 = System.currentTimeMillis();
		logger.info("商机doHandup 总耗时:"+(t4-t1)+",数据库耗时："+((t2-t1)+(t4-t3))+",文件操作耗时："+(t3-t2));
		// Local temporary files are deleted after the sync whatever retval is, while FastDFS names
		// are left alone.
		for (Tmppic tmppic : lstTmp) {
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic
						.getPicname());
			}
		}
		
		// Published records are reloaded into memcached only when freecheck is "1" and an id is
		// present.
		if ("1".equals(bo.getFreecheck()) && bcId != 0) {
			// 如果转正成功的话,查询全量数据放到memcache上
			dealMO(bcId, manager.getFormalMultimedia(param));
		}
		
		HotProductBusinMOList mo = (HotProductBusinMOList) MemcachedHelper.get(bo.getProviderId(), HotProductBusinMOList.class);
        if(mo!=null&&mo.getHotproductList()!=null&&mo.getHotproductList().size()>0){	            	
        	for(int i=0; i<mo.getHotproductList().size();i++){
        		HotProductBusinMO pbmo = (HotProductBusinMO)mo.getHotproductList().get(i);
        		if(pbmo!=null&&(bcId==pbmo.getBcid())){
        			// The first cached hot-product entry for this id gets the cover URL, is moved
        			// to the end of the list, and the list is written back.
        			pbmo.setPic(GetUrl.getPicUrl("0",picpath));
        			mo.getHotproductList().remove(i);
        			mo.getHotproductList().add(pbmo);
        			MemcachedHelper.put(bo.getProviderId(), mo);
        			break;
        		}
        	}
        }

        return retval;
	}
	
	
	
	/**
	 * 在mc中更新商机多媒体信息
	 * 
	 * @param bcId
	 * @param pms
	 * @throws MmtException
	 */
	private void dealMO(long bcId, List<BusinMultimedia> pms)
			throws MmtException {
		// A null or empty list removes the cache entry for bcId instead of storing it.
		if (pms != null && pms.size() > 0) {
			MemCachedTools.putBusinMO(pms, bcId);
		} else {
			MemCachedTools.delBusinMO(bcId);
		}
	}

}
