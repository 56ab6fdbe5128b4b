package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.common.info.ZoomImgParamConfig;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.mmt.business.MmtBaseBusiness;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class UploadBaseEditManagerImpl extends MmtBaseBusiness
{
	private static final Logger logger = Logger.getLogger(UploadBaseEditManagerImpl.class);

	public UploadBaseEditManagerImpl()
	{
	}

	/***
	 * 实现上传图片格式转换功能。真实原理是缩小到原图的1倍大小，生成后缀不同的图片，再删除原图。
	 * 
	 * @param fiBean
	 * @param tmpPath
	 * @param suffixType
	 * @return
	 * @throws MmtException
	 */
	public static FileInfoBean convertType(FileInfoBean fiBean, String tmpPath, String suffixType) throws MmtException
	{

		File file = new File(tmpPath, fiBean.getTmpName());

		try
		{
			/** 首先取出参数，生成长宽。 */
			ImageInfo info = CommonImageOperateGM.getImageInfo(file.getAbsolutePath());
			int width = info.getImageWidth();
			int height = info.getImageHeight();

			/** 再将原图生成上传图 */
			String srcfilename = file.getAbsolutePath();
			String destfilename = fiBean.getTmpName();
			// 去掉原有的后缀，加上新的后缀。
			int pos = 0;
			// Only the last dot counts, so a.b.jpg with suffixType png becomes a.b.png. A name
			// with no dot stays unchanged.
			if ((pos = destfilename.lastIndexOf(".")) >= 0) {
				destfilename = destfilename.substring(0, pos) + "." + suffixType;
			}
			// The image is written at its own width and height, so only the format changes.
			CommonImageOperate.shrinkImage(width, height, srcfilename, tmpPath + CommonFileOperate.FILE_SEPARATOR
					+ destfilename);
			// shrinkImage only logs a failed conversion, so the bean is renamed only when the new
			// file exists; otherwise it keeps naming the source file.
			File destFile = new File(tmpPath, destfilename);
			if (!destFile.isFile()) {
				logger.error("格式转换失败:" + destFile.getAbsolutePath());
				return fiBean;
			}
			fiBean.setTmpName(destfilename);
			fiBean.setSuffix(suffixType);

			// The source file is deleted only when it is not the file just written (tmpPath may
			// be relative, so absolute paths are compared).
			if (!destFile.getAbsoluteFile().equals(file.getAbsoluteFile())) {
				file.delete();
			}
			
		}
		catch (Exception e)
		{
			// Errors are logged, not rethrown, and the bean is returned either way.
			logger.error("发生异常",e);
		}
		return fiBean;
	}

	public ZoomImageBean getZoomImageConfBean(UploadType uploadType) throws MmtException
	{
		ZoomImageBean bean=null;
		try
		{
			bean = ZoomImgParamConfig.getZoomImageBean(uploadType);
		}
		catch (Exception e)
		{
			// Returns null when the config lookup fails.
			logger.error("发生异常",e);
		}
		return bean;
	}
}
