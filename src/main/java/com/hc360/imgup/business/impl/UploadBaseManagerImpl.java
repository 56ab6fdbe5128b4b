/*
 * Abstract base for upload managers, holding the shared steps of an image upload. uploadTmpFile
 * writes an uploaded item into a temp directory and shrinks it in place. The dimension and format
 * checks then read that temp file, so they must run after it. qietu adds an optional watermark and
 * m_ and l_ thumbnails beside the temp file, and copy or copyNew move the original and those
 * thumbnails to a formal location. The delete methods mark temp-table records as state 2 and
 * remove the local files with their m_ and l_ variants; the other public methods return fixed
 * values.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.NTParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.CacheUtil;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;
import org.im4java.core.Info;
import org.im4java.core.InfoException;

public abstract class UploadBaseManagerImpl extends MmtBaseBusiness
{

	private static final Logger logger = Logger
			.getLogger(UploadBaseManagerImpl.class);

	/**
	 * Returns 0 when the file passes, 2 when its extension is rejected and is .bmp in any case,
	 * and 1 for every other failure.
	 */
	protected int validateUploadFile(int type,UploadParamBean upBean, FileInfoBean fiBean)
			throws MmtException
	{
		FileItem fi = fiBean.getFileItem();
		// The last dot is used, so "a.tar.gz" gives ".gz"; a name such as ".jpg" (idx 0) or
		// "noext" (idx -1) is rejected at once with 1.
		int idx = fi.getName().lastIndexOf(".");
		if (idx <= 0)
		{
			return 1;
		}
		// The extension must equal one entry of the comma-separated allowed list, so ".png" passes
		// against ".jpg,.png,.gif". An empty list skips the type check.
		if (upBean.getFileType().length() > 0
				&& !isTypeAllowed(upBean.getFileType(),
						fi.getName().substring(idx)))
		{
			// A rejected ".BMP" or ".bmp" gets its own code 2; callers can tell it apart from a
			// plain rejection.
			if (".BMP".equalsIgnoreCase(fi.getName().substring(idx).toLowerCase()))
			{
				return 2;
			}
			else
			{
				return 1;
			}
		}
		// Both size bounds are inclusive: with min 0 and max 100, a 100-byte file passes and a
		// 101-byte file returns 1.
		if (upBean.getFileMinSize() <= fi.getSize()
				&& upBean.getFileMaxSize() >= fi.getSize())
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Compares case-insensitively and trims each list entry but not ext, so entries must carry the
	 * dot: "JPG, .Png" accepts ".png" but not ".jpg". Empty entries never match a non-empty ext.
	 */
	public static boolean isTypeAllowed(String fileTypes, String ext)
	{
		for (String t : fileTypes.toLowerCase().split(","))
		{
			if (t.trim().equals(ext.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the upload to tmpPath/tmpName and shrinks it in place with a 1024 argument, so the
	 * dimension checks that follow see the shrunk image. A write failure becomes an MmtException
	 * naming the target path.
	 */
	public FileInfoBean uploadTmpFile(FileInfoBean fiBean)
			throws MmtException
	{
		File f = new File(fiBean.getTmpPath());
		// The directory is created first, because writing into a missing directory would fail.
		CommonFileOperate.createPath(f);
		try
		{
			fiBean.getFileItem().write(new File(f, fiBean.getTmpName()));
		}
		catch (Exception e)
		{
			throw new MmtException("上传文件失败["
					+ new File(f, fiBean.getTmpName()).getAbsolutePath() + "]", e);
		}
		//gif图片较大 gif抽帧
		String srcFilePath = null;
		String suffix = fiBean.getSuffix();
		// For GIF the source gets the frame selector [0], so only the first frame is read, and the
		// result overwrites the file under its own name.
		if(suffix != null && "GIF".equalsIgnoreCase(suffix.trim())){
			srcFilePath = new StringBuilder(
					fiBean.getTmpPath()).append("/").append(fiBean.getTmpName()).append("[0]").toString();
		}else{
			srcFilePath = new StringBuilder(
					fiBean.getTmpPath()).append("/").append(fiBean.getTmpName()).toString();
		}
		CommonImageOperate.shrinkImageEx(1024, srcFilePath, new StringBuilder(
				fiBean.getTmpPath()).append("/").append(fiBean.getTmpName()).toString());
		
		return fiBean;
	}

	/**
	 * Deletes the temp record at the 1-based picindex and closes the gap. For three records and
	 * picindex 2, list item 1 gets state 2 and index 13, and list item 2 drops from index 3 to 2.
	 */
	public int doDeleteTmp(UploadBaseParam param)
			throws MmtException
	{
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// A positive infoId asks canDelete for permission; its 0 ends the call with
		// NO_PERMMITION_DELETE before any file or record changes.
		if (bo.getInfoId() > 0 && canDelete(bo.getUploadType(), bo.getInfoId(), lstTmp) == 0)
		{
			return AppConstants.NO_PERMMITION_DELETE;
		}
		// A picindex beyond the list, or an empty list, skips the delete; the shift loop below
		// then has no items to visit.
		if (lstTmp.size() >= bo.getPicindex() && !lstTmp.isEmpty())
		{
			int pic_index = bo.getPicindex() - 1;
			if (pic_index < 0)
				pic_index = 0;
			Tmppic tmppic = lstTmp.get(pic_index);
			if (tmppic.getPicname() != null && !CommonFileOperate.isFastDFS(tmppic.getPicname()))
			{
				CommonFileOperate.deleteFile(UploadUrlInfo
						.getTmpUploadRealPath(), tmppic.getPicname());
				CommonFileOperate.deleteFile(UploadUrlInfo
						.getTmpUploadRealPath(), new StringBuilder("m_").append(
						tmppic.getPicname()).toString());
				CommonFileOperate.deleteFile(UploadUrlInfo
						.getTmpUploadRealPath(), new StringBuilder("l_").append(
						tmppic.getPicname()).toString());
			}
			// State 2 is the value canDelete skips when it counts live records. Local files are
			// removed only for non-FastDFS names; FastDFS records are only marked.
			tmppic.setStates(2L);
			// 10 + size lies above every index from 1 to size that the remaining records can hold,
			// so the marked record cannot clash with them.
			tmppic.setPicindex(10 + lstTmp.size());
			dao.update(tmppic, 28);
		}
		// 将索引号大于参数索引号的临时表记录的索引号减一
		for (int i = bo.getPicindex(); i < lstTmp.size(); i++)
		{
			// Each record after the deleted position moves down one index and is saved on its own.
			Tmppic tmppic = lstTmp.get(i);
			if (tmppic != null)
			{
				tmppic.setPicindex(tmppic.getPicindex() - 1);
				dao.update(tmppic, 28);
			}
		}
		return 0;
	}

	public int doResetTmp(UploadBaseParam bo) throws MmtException
	{
		return 0;
	}

	/**
	 * Marks every record of the session as state 2 and removes its local files, with no permission
	 * check and no renumbering.
	 */
	public int doDeleteTmpAll(UploadBaseParam param)
			throws MmtException
	{
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		for (Tmppic tmppic : lstTmp)
		{
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname()))
			{
				CommonFileOperate.deleteFile(UploadUrlInfo
						.getTmpUploadRealPath(), tmppic.getPicname());
				CommonFileOperate.deleteFile(UploadUrlInfo
						.getTmpUploadRealPath(), new StringBuilder("m_").append(
						tmppic.getPicname()).toString());
				CommonFileOperate.deleteFile(UploadUrlInfo
						.getTmpUploadRealPath(), new StringBuilder("l_").append(
						tmppic.getPicname()).toString());
			}
			tmppic.setStates(2L);
			dao.update(tmppic, 28);
		}
		return 0;
	}

	/**
	 * Unlike doDeleteTmp, this fetches the single record by session and picindex and removes its
	 * three local files without a FastDFS test; the other indexes are left unchanged.
	 */
	public int doDeleteStyleTmp(UploadBaseParam param)
			throws MmtException
	{
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		if (bo.getInfoId() > 0 && canDelete(bo.getUploadType(), bo.getInfoId(), lstTmp) == 0)
		{
			return AppConstants.NO_PERMMITION_DELETE;
		}
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(bo
				.getSessionId(),
				bo.getPicindex());
		CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),
				tmppic.getPicname());
		CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),
				new StringBuilder("m_").append(tmppic.getPicname()).toString());
		CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),
				new StringBuilder("l_").append(tmppic.getPicname()).toString());
		tmppic.setStates(2L);
		dao.update(tmppic, 28);
		return 0;
	}

	/**
	 * Returns 1 (allowed) for any type other than BUSIN_IMG and PRODUCT_IMG. For those two it also
	 * returns 1 unless exactly one record is not in state 2.
	 */
	public int canDelete(UploadType uploadType, long infoId, List<Tmppic> lstTmp)
			throws MmtException
	{
		if (uploadType == UploadType.BUSIN_IMG
				|| uploadType == UploadType.PRODUCT_IMG)
		{
			int validCnt = 0;
			for (Tmppic tmppic : lstTmp)
			{
				if (tmppic.getStates() != 2L)
				{
					validCnt++;
				}
			}
			// Two live records give 1 at once; only when exactly one remains does the DAO's
			// tieKeyword result decide, and a 0 from it refuses the delete.
			if(validCnt != 1){
				return 1;
			}
			UploadDao dao = UploadFactory.getDao(uploadType);
			return dao.tieKeyword(uploadType,infoId);
		}
		else
		{
			return 1;
		}
	}
	
	/**
	 * Member type ids 4 to 8 give 0; every other id gives 1.
	 */
	protected int isFreeMember(long memTypeId)
	{
		int isFreeMember;
		switch((int)memTypeId)
		{
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				isFreeMember = 0;
				break;
			default:
				isFreeMember = 1;
				break;
		}
		return isFreeMember;
	}

	/**
	 * A FastDFS name removes all its stored styles remotely. A local name deletes name, m_name and
	 * l_name from the same directory, each only if it exists; null or empty local names are
	 * skipped.
	 */
	protected void deleteFile(String path, String... names)
			throws MmtException
	{
		for (String name : names)
		{
			if (CommonFileOperate.isFastDFS(name))
			{
				FastDfsUtil.removeFileAllStyle(name);
			}
			else
			{
				if (name == null || name.length() == 0)
					continue;
				if (CommonFileOperate.isFile(path, name))
				{
					CommonFileOperate.deleteFile(path, name);
				}
				if (CommonFileOperate.isFile(path, new StringBuilder("m_")
						.append(name).toString()))
				{
					CommonFileOperate.deleteFile(path, new StringBuilder("m_")
							.append(name).toString());
				}
				if (CommonFileOperate.isFile(path, new StringBuilder("l_")
						.append(name).toString()))
				{
					CommonFileOperate.deleteFile(path, new StringBuilder("l_")
							.append(name).toString());
				}
			}
		}
	}
	
	/**
	 * Removes the subdirectory layout that copyNew writes: path/b/name, path/m/m_name and
	 * path/l/l_name. It has no FastDFS branch.
	 */
	protected void deleteHashFile(String path, String... names)
	throws MmtException
	{
		for (String name : names)
		{
			if (name == null || name.length() == 0)
				continue;
			if (CommonFileOperate.isFile(new StringBuilder(path).append(
					CommonFileOperate.FILE_SEPARATOR).append("b").append(
					CommonFileOperate.FILE_SEPARATOR).toString(), name))
			{
				CommonFileOperate.deleteFile(new StringBuilder(path).append(
						CommonFileOperate.FILE_SEPARATOR).append("b").append(
						CommonFileOperate.FILE_SEPARATOR).toString(), name);
			}
			if (CommonFileOperate.isFile(new StringBuilder(path).append(
					CommonFileOperate.FILE_SEPARATOR).append("m").append(
					CommonFileOperate.FILE_SEPARATOR).toString(),
					new StringBuilder("m_").append(name).toString()))
			{
				CommonFileOperate.deleteFile(new StringBuilder(path).append(
						CommonFileOperate.FILE_SEPARATOR).append("m").append(
						CommonFileOperate.FILE_SEPARATOR).toString(),
						new StringBuilder("m_").append(name).toString());
			}
			if (CommonFileOperate.isFile(new StringBuilder(path).append(
					CommonFileOperate.FILE_SEPARATOR).append("l").append(
					CommonFileOperate.FILE_SEPARATOR).toString(),
					new StringBuilder("l_").append(name).toString()))
			{
				CommonFileOperate.deleteFile(new StringBuilder(path).append(
						CommonFileOperate.FILE_SEPARATOR).append("l").append(
						CommonFileOperate.FILE_SEPARATOR).toString(),
						new StringBuilder("l_").append(name).toString());
			}
		}
	}

	/**
	 * Returns 1 when the image passes or when all four limits are 0, and 0 on the first bound
	 * broken. Bounds are inclusive, and a zero limit turns off that bound.
	 */
	protected int validateImageProp(FileInfoBean fiBean, UploadParamBean upBean, byte[]fileContext,ImageInfo info )
			throws MmtException
	{
		int maxHeight = upBean.getImgMaxHeight();
		int minHeight = upBean.getImgMinHeight();
		int maxWidth = upBean.getImgMaxWidth();
		int minWidth = upBean.getImgMinWidth();
		// 图片长宽都为0时，不做验证
		if (maxHeight == 0 && minHeight == 0 && maxWidth == 0
				&& minWidth == 0)
		{
			return 1;
		}
        int width = info.getImageWidth();
		int height = info.getImageHeight();

		// With maxWidth 800, a width of 800 passes and 801 returns 0.
		if (maxWidth > 0)
		{
			if (width > maxWidth)
			{
				return 0;
			}
		}

		if (minWidth > 0)
		{
			if (width < minWidth)
			{
				return 0;
			}
		}

		if (maxHeight > 0)
		{
			if (height > maxHeight)
			{
				return 0;
			}
		}

		if (minHeight > 0)
		{
			if (height < minHeight)
			{
				return 0;
			}
		}

		return 1;
	}
	
	/**
	 * Same rules as the overload above, but reads the size from tmpPath/tmpName, so uploadTmpFile
	 * must have written the file first.
	 */
	protected int validateImageProp(FileInfoBean fiBean, UploadParamBean upBean)
	throws MmtException
	{
		int maxHeight = upBean.getImgMaxHeight();
		int minHeight = upBean.getImgMinHeight();
		int maxWidth = upBean.getImgMaxWidth();
		int minWidth = upBean.getImgMinWidth();
		// 图片长宽都为0时，不做验证
		if(maxHeight == 0 && minHeight == 0 && maxWidth == 0
				&& minWidth == 0){
			return 1;
		}
		
		int width = 0;
		int height = 0;
		// 图片地址取得
		File f = new File(fiBean.getTmpPath(), fiBean.getTmpName());
		//取得图片的相关属性
		ImageInfo info = CommonImageOperateGM.getImageInfo(f.getAbsolutePath());
		// These are the dimensions after uploadTmpFile's shrink, not those of the file as sent.
		width = info.getImageWidth();	height = info.getImageHeight();
		
		if(maxWidth > 0){
			if(width > maxWidth){
				return 0;
			}
		}
		
		if(minWidth > 0){
			if(width < minWidth){
				return 0;
			}
		}
		
		if(maxHeight > 0){
			if(height > maxHeight){
				return 0;
			}
		}
		
		if(minHeight > 0){
			if(height < minHeight){
				return 0;
			}
		}
		
		return 1;
	}
	
	/**
	 * Needs an exact match rather than a range: with a required width of 300, 301 returns 0. A
	 * zero width or height in param turns that check off.
	 */
	protected int validateImagePropForHrImg(FileInfoBean fiBean, MultiFileParam param) throws MmtException {
		//取得图片的相关属性
		ImageInfo info = CommonImageOperateGM.getImageInfo(new File(fiBean.getTmpPath(), fiBean.getTmpName())
				.getAbsolutePath());
		int width = info.getImageWidth(), height = info.getImageHeight();
		if(param.getWidth() > 0 && width != param.getWidth()){
			return 0;
		}
		if(param.getHeight() > 0 && height != param.getHeight()){
			return 0;
		}
		return 1;
	}
	
	/**
	 * Only local files go through CacheUtil; a FastDFS name returns 0 without any refresh.
	 */
	public int refresh(String dir, String fileName)
			throws MmtException
	{
		if (!CommonFileOperate.isFastDFS(fileName))
			return CacheUtil.refresh(dir, fileName);
		else
			return 0;
	}

	/**
	 * Returns 1 without acting on its arguments, as the overload below, doChangeTmp and doCopy
	 * also do.
	 */
	public int doUploadEx(UploadBaseParam bo, UploadPageBaseParam invokeBo,
			AdvertParam aParam) throws MmtException
	{
		return 1;
	}
	
	public int doUploadEx(UploadBaseParam bo, UploadPageBaseParam invokeBo,
			MultiAdvertParam multiAdvertParam) throws MmtException {
		return 1;
	}

	public int doChangeTmp(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException
	{
		return 1;
	}

	public int doCopy(UploadPageBaseParam param) throws MmtException
	{
		return 1;
	}

	/**
	 * Returns 0 only when the list is non-empty and each file gets code 0. A .bmp code 2 counts as
	 * a failure as well, and the loop stops at the first failure.
	 */
	protected int yanzheng(UploadParam bo, UploadParamBean uploadParamBean) throws MmtException {
		int i = 0;
		if (bo.getLstUpFile() != null && bo.getLstUpFile().size() > 0) {
			for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
				FileInfoBean bean = (FileInfoBean) iterator.next();
				if (validateUploadFile(0, uploadParamBean, bean) != 0) {
					i = 1;
					break;
				}
			}
		} else {
			i = 1;
		}
		return i;
	}
	
	/**
	 * 图片切图
	 * @param uploadParamBean
	 * @param bo
	 * @param invokeBo
	 * @param fiBean
	 * @throws MmtException
	 */
	protected void qietu(UploadParamBean uploadParamBean, UploadParam bo,
			MultiFileParam invokeBo, FileInfoBean fiBean) throws MmtException {
		// Uses a quality of 1.0f for the watermarked save.
		qietu(uploadParamBean, bo, invokeBo, fiBean, 1.0f);
	}
	/**
	 * 图片切图
	 * @param uploadParamBean
	 * @param bo
	 * @param invokeBo
	 * @param fiBean
	 * @param qua 图片加水印之后图片保存时的质量
	 * @throws MmtException
	 */
	protected void qietu(UploadParamBean uploadParamBean, UploadParam bo,
			MultiFileParam invokeBo, FileInfoBean fiBean, float qua)
			throws MmtException {
		String tmppath = fiBean.getTmpPath();
		String tmpname = fiBean.getTmpName();
		// The watermark needs both flags set to 1. A provider with no company record passes a null
		// name.
		if(uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1){
			OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
			String companyName = onCorTable==null ? null : onCorTable.getName();
			CommonImageOperate.waterImageCompany(tmppath, tmpname,
					companyName, bo.getIsAddWater(),qua);
		}
		// Thumbnails are built from the temp file after the watermark step, with 180 for m_ and
		// 100 for l_. They use the m_ and l_ prefixes that copy, copyNew and the delete helpers
		// look for.
		if (uploadParamBean.getCreateMiddleImg() == 1) {
			CommonImageOperate.shrinkImageEx(180, new StringBuilder(tmppath)
					.append("/").append(tmpname).toString(),
					new StringBuilder(tmppath).append("/").append("m_").append(
							tmpname).toString());
		}
		if (uploadParamBean.getCreateLittleImg() == 1) {
			CommonImageOperate.shrinkImageEx(100, new StringBuilder(tmppath)
					.append("/").append(tmpname).toString(),
					new StringBuilder(tmppath).append("/").append("l_").append(
							tmpname).toString());
		}
	}
	
	/**
	 * Flat copy into one directory; m_ and l_ files are copied only under the same flags that made
	 * qietu create them.
	 */
	protected void copy(UploadParamBean uploadParamBean, String tmpPath,
			String tmpName, String formalPath, String formalName)
			throws MmtException {
		CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);
		if (uploadParamBean.getCreateMiddleImg() == 1) {
			CommonFileOperate.copy(tmpPath, new StringBuilder("m_").append(
					tmpName).toString(), formalPath, new StringBuilder("m_")
					.append(formalName).toString());
		}
		if (uploadParamBean.getCreateLittleImg() == 1) {
			CommonFileOperate.copy(tmpPath, new StringBuilder("l_").append(
					tmpName).toString(), formalPath, new StringBuilder("l_")
					.append(formalName).toString());
		}
	}
	
	/**
	 * Copies into formalPath/b, /m and /l. For "x.jpg" that gives b/x.jpg, m/m_x.jpg and
	 * l/l_x.jpg, the layout deleteHashFile removes.
	 */
	protected void copyNew(UploadParamBean uploadParamBean, String tmpPath,
			String tmpName, String formalPath, String formalName)
			throws MmtException {
		String path = new StringBuilder(formalPath).append(CommonFileOperate.FILE_SEPARATOR)
						.append("b").append(CommonFileOperate.FILE_SEPARATOR).toString();
		String name = formalName;
		// An existing target is cleared first; deleteFile also tries m_ and l_ variants inside
		// this same subdirectory.
		deleteFile(path, name);
		CommonFileOperate.copy(tmpPath, tmpName, path, name);
		
		if (uploadParamBean.getCreateMiddleImg() == 1) {
			path = new StringBuilder(formalPath).append(CommonFileOperate.FILE_SEPARATOR)
									.append("m").append(CommonFileOperate.FILE_SEPARATOR).toString();
			name = new StringBuilder("m_").append(formalName).toString();
			deleteFile(path, name);
			CommonFileOperate.copy(tmpPath, new StringBuilder("m_").append(
					tmpName).toString(), path, name);
		}
		if (uploadParamBean.getCreateLittleImg() == 1) {
			path = new StringBuilder(formalPath).append(CommonFileOperate.FILE_SEPARATOR)
									.append("l").append(CommonFileOperate.FILE_SEPARATOR).toString();
			name = new StringBuilder("l_")
									.append(formalName).toString();
			deleteFile(path, name);
			CommonFileOperate.copy(tmpPath, new StringBuilder("l_").append(
					tmpName).toString(), path, name);
		}
	}
	
	/**
	 * Re-encodes the temp image to suffixType at its own width and height, so only the format
	 * changes. Failures, including the MmtException below, are logged rather than thrown.
	 */
	public static FileInfoBean convertType(FileInfoBean fiBean,String tmpPath,String suffixType) throws MmtException
	{
		File file = new File(tmpPath, fiBean.getTmpName());
		try
		{
			// 取得图片的相关属性
			ImageInfo info = CommonImageOperateGM.getImageInfo(file
					.getAbsolutePath());
			int width = info.getImageWidth();
			int height = info.getImageHeight();
			String srcfilename = file.getAbsolutePath();
			String destfilename=fiBean.getTmpName();
			int pos = 0;
			// "a.bmp" with "jpg" becomes "a.jpg". A name without a dot keeps its name, so source
			// and target are one file.
			if ((pos = destfilename.lastIndexOf(".")) >= 0)
			{
				destfilename = destfilename.substring(0, pos) + "." + suffixType;
			}
			CommonImageOperate.shrinkImage(width, height, srcfilename, tmpPath
					+ CommonFileOperate.FILE_SEPARATOR + destfilename);
			// shrinkImage only logs a failed conversion, so the new file is checked before the
			// bean is renamed and the source deleted.
			File destFile = new File(tmpPath, destfilename);
			if (!destFile.isFile())
			{
				throw new MmtException("图片格式转换失败[" + destfilename + "]");
			}
			// The bean is renamed only after the conversion succeeds, so if an error is logged
			// and swallowed, it still carries the original name and suffix.
			fiBean.setTmpName(destfilename);
			fiBean.setSuffix(suffixType);
			// A name that already had the target suffix was converted in place and is kept.
			if (!destFile.getAbsoluteFile().equals(file.getAbsoluteFile()))
			{
				file.delete();
			}
		}
		catch (Exception e)
		{
			logger.error("",e);
		}
		return fiBean;
	}

	/**
	 * Takes width and height from the im4java page size and re-encodes the bytes at that size; an
	 * InfoException is wrapped in MmtException.
	 */
	public static byte[] convertType(Info imageInfo, byte[] fileContext, String suffixType) throws MmtException
	{
		try
		{
			int	width = imageInfo.getPageWidth();
			int height = imageInfo.getPageHeight();
			byte[] result = CommonImageOperate
			.shrinkImageEx(fileContext, width,height,suffixType);
			return result;
		}
		catch (InfoException e)
		{
			throw new MmtException("获取文件宽度出错",e);
		}
	}
	
	public String doHandup(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException
	{
		return null;
	}
	
	//返回1表示文件类型符合
	protected int validateImageFormat(FileInfoBean fiBean,UploadParamBean uploadParamBean) throws MmtException{
		// Any non-null, non-empty type name the helper reports for the temp file passes; it is not
		// compared with the allowed list in uploadParamBean.
		int isvalidate=1;
		String fileType=CommonImageOperate.getImageTypeSupport(new StringBuilder(
	    fiBean.getTmpPath()).append("/").append(fiBean.getTmpName()).
		toString());
		if (null==fileType||"".equalsIgnoreCase(fileType)) 
		{
			return 0;
		}
		return isvalidate;
	}

	
	/**
	 * Returns a new, empty NTParam; the methods below return null or 0 without acting.
	 */
	public NTParam getDoUploadParam(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException {
		NTParam ntParam = new NTParam();
		
		return ntParam;
	}

	public int doUploadNoDisk(UploadPageBaseParam bo,NTParam ntParam) throws MmtException
	{
		return 0;
	}

	public NTParam getDoHandupParam(BaseParam param) throws MmtException {
		return null;
	}

	public long getSequence(String seqName) throws MmtException {
		return 0;
	}

	public List<BusinMultimedia> getFormalMultimedia(UploadBaseParam param) throws MmtException{
		return null;
	}

	public int doHandupNoDisk(UploadBaseParam param, NTParam ntParam) throws MmtException {
		return 0;
	}

	public Object initPage(UploadPageBaseParam bo) throws MmtException {
		return null;
	}

	public int initPageFile(UploadPageBaseParam bo) throws MmtException {
		return 0;
	}

	public List<ProMultimedia> getFormalMultimedia(NTParam ntParam) throws MmtException {
		return null;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}
}
