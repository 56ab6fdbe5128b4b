/*
 * Manages the single catalog picture stored for a product series: it builds the upload page state,
 * stores a new picture and removes the stored one. initPage looks up the existing
 * ProductCatalogMultimedia record by the main id, exposes its URL and sends the request parameter
 * back encrypted. doUpload validates the first uploaded file, shrinks it to fit 160 by 70, stores
 * it in FastDFS and writes the returned file id both to the multimedia record and to the
 * BusinSeries picture field. doDeleteTmp deletes the stored file and its record.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.io.ResizeException;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.ProductCatalogDao;
import com.hc360.imgup.dao.impl.UploadBase4ProdDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.ProductCatalogMultimedia;
import com.hc360.mmt.db.po.proddb.BusinSeries;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProductCatalogImgManagerImpl extends UploadBaseManagerImpl
		implements UploadPageManager {

	public ProductCatalogImgManagerImpl() {
	}

	private final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * 初始化页面
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// 解码传入类
		MultiFileParam bo = (MultiFileParam) param;
		// 创建返回对象
		MultiFileValue vo = new MultiFileValue();

		vo.setNameSuffix(bo.getSuffix());

		// 加载配置文件
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());

		// 设置配置到返回对象
		vo.setUploadParam(uploadParamBean);

		// 校验传入上传个数
		if (bo.getPicNum() < 1) {
			// Counts below one take the configured default, and counts above the configured
			// maximum are capped to it.
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		UploadFactory.getDao(UploadType.PRODUCTCATALOG_IMG);
		// 创建Dao 获取接口
		ProductCatalogDao pcDao = (ProductCatalogDao) MmtDaoFactory
				.getDaoManager("imgup.dao.ProductCatalogDao");

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());

		ProductCatalogMultimedia pcm = (ProductCatalogMultimedia) pcDao
				.findOrgId(bo.getMainId());

		// The list gets exactly one entry whatever picNum is; with no record the entry's URL stays
		// null.
		if (pcm != null) {
			UploadFileInfoBean ufi = new UploadFileInfoBean();
			String picname = (String) pcm.getFilename();

			// FastDFS ids are turned into a URL directly; other names are resolved through the
			// upload type's path and get the current timestamp as a date query, so the URL differs
			// on each call.
			if (CommonFileOperate.isFastDFS(picname))
				ufi.setFileUrl(GetUrl.getFastDFSUrl(picname,null));
			else {
				String picpath = UploadUrlInfo.getOrgPicUrl(bo.getUploadType(),
						picname);
				ufi
						.setFileUrl(new StringBuilder(String.valueOf(picpath))
								.append("?date=").append(
										DateUtils.getSysTimestamp()).toString());
			}

			lstFileInfo.add(ufi);
		} else {
			UploadFileInfoBean ufi = new UploadFileInfoBean();
			ufi.setFileUrl(null);
			lstFileInfo.add(ufi);
		}

		vo.setUploadFile(lstFileInfo);

		// The parameter is carried back to the page as an encrypted serialized string.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		return vo;
	}

	@Override
	public int doHandup(UploadBaseParam bo) throws MmtException {
		return 0;

	}

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 1;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		return 1;
	}

	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		// 解码传入类
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;

		// The series id comes from the page parameter, replacing any id the upload parameter held;
		// it keys both the series lookup and the multimedia record's org id.
		bo.setId(invokeBo.getMainId());
		// 加载配置文件
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo
				.getUploadType());

		// 校验上传文件列表
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}
		// 校验文件
		for (Object item : bo.getLstUpFile()) {
			FileInfoBean bean = (FileInfoBean) item;
			// Every file is validated, but only the first one is stored. A validator result of 2
			// maps to 32, and any other non-zero result maps to 1.
			int i = validateUploadFile(0,uploadParamBean, bean);
			if (i != 0)
				return i == 2 ? 32 : 1;
		}
       
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		
		//set suffix
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		// A file name without a suffix is rejected with 1, since the suffix is also passed to the
		// resize step.
		if (fiBean.getSuffix() == null || "".equalsIgnoreCase(fiBean.getSuffix()))
			return 1;
		
		// get stream of file
		byte[] fileContext = CommonFileOperate
				.findFileContextByFileInfoBean(fiBean);
		// Dimensions are read from the original bytes, before any resizing.
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		
		fileContext = resizeImage(fiBean, fileContext, imageInfo);


		// 创建Dao 获取接口
		ProductCatalogDao dao = (ProductCatalogDao) MmtDaoFactory
				.getDaoManager("imgup.dao.ProductCatalogDao");
		UploadBase4ProdDao dao2 = (UploadBase4ProdDao) MmtDaoFactory
				.getDaoManager("imgup.dao.BusinImgManager");
		BusinSeries bs = (BusinSeries) dao2.find(BusinSeries.class, bo.getId());
		// The series is checked before anything goes to FastDFS, so a missing series (result 2)
		// leaves no uploaded file behind.
		if (bs == null) {
			logger.error(new StringBuilder("not find BusinSeries by id:")
					.append(bo.getId()).toString());
			return 2;
		}
		
		// The file is uploaded as temporary and then made permanent; its id is the name saved in
		// both tables.
		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		String hashfilename = fileId;
		FastDfsUtil.permanent	(hashfilename);
		
		ProductCatalogMultimedia pc = (ProductCatalogMultimedia) dao
				.findOrgId(bo.getId());
		if (pc != null) {
			// The previously stored file is deleted before the record is pointed at the new id.
			String oldFileName = pc.getFilename();
			if (oldFileName != null) 
				CommonFileOperate.deleteFileByNewPath(bo.getUploadType(),
						pc.getId(), oldFileName);
			pc.setUploaddate(DateUtils.getSysTimestamp());
			pc.setFilename(hashfilename);
			dao.saveOrUpdate(pc);
		} else {
			pc = new ProductCatalogMultimedia();
			// New records take their key from the database sequence and are linked to the series
			// through the org id.
			long sequence = dao
					.getSequence("PRODUCT_CATALOG_MULTIMEDIA_SEQ");
			pc.setOrgid(bo.getId());
			pc.setUploaddate(DateUtils.getSysTimestamp());
			pc.setFilename(hashfilename);

			dao.classicSave(pc, sequence);
		}

		bs
				.setSeriespic(hashfilename);

		dao2.saveOrUpdate(bs);

		return 0;
	}

	/**
	 * Scales an image larger than 160 by 70 to fit inside that box while keeping its proportions;
	 * smaller images are returned unchanged. The longer side is set to its limit and the other is
	 * scaled by the same ratio, then either side still over its limit is clamped and the other
	 * reduced with integer division. Example: 320x100 gives 160x50; a 200x200 square first becomes
	 * 160x160, then the height clamp makes it 70x70.
	 */
	private byte[] resizeImage(FileInfoBean fiBean, byte[] fileContext, ImageInfo imageInfo) throws MmtException {
		int width = imageInfo.getImageWidth();
		int height = imageInfo.getImageHeight();
		
		if (width <= 160 && height <= 70)
			return fileContext;
		int x = 160;
		int y = 70;
		int newWidth = 0;
		int newHeight = 0;
		int max = Math.max(width, height);
		int min = Math.min(width, height);
		double heightRatio = (double) y/height;
		double widthRatio = (double) x/width;
		newWidth = max == width ? x : (int)(width*heightRatio);
		// Ties go to the width branch, so a square is first sized by its width.
		newHeight = max == height && max != width ? y : (int)(height*widthRatio);
		
		// 超出边界时按比例缩放另一边
		if (newWidth > x) {
			newHeight = newHeight*x/newWidth;
			newWidth = x;
		}
		if (newHeight > y) {
			newWidth = newWidth*y/newHeight;
			newHeight = y;
		}		
		
		try {
			byte[] new_fileContext = CommonImageOperateGM.resize(fileContext, newWidth, newHeight, fiBean.getSuffix());
			return new_fileContext;
		} catch (ResizeException e) {
 			// Resize failures are wrapped in MmtException, so doUpload fails with an exception
 			// rather than a result code.
 			throw new MmtException("resize error!", e);
		}
	}

	@Override
	public int doDeleteTmp(UploadBaseParam param) throws MmtException {
		DeleteParam bo = (DeleteParam) param;
		// 创建Dao 获取接口
		ProductCatalogDao dao = (ProductCatalogDao) MmtDaoFactory
				.getDaoManager("imgup.dao.ProductCatalogDao");
		ProductCatalogMultimedia pc = (ProductCatalogMultimedia) dao
				.findOrgId(bo.getInfoId());
		// The info id is looked up as the org id, as mainId is in initPage; the result is 0
		// whether or not a record was found.
		if (pc != null) {
			String hashfilename = pc.getFilename();
			CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), pc
					.getId(), hashfilename);
			dao.delete(pc);
		}

		return 0;
	}

}
