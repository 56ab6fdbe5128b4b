/*
 * Base for upload handlers. It validates uploaded files by extension, byte size and image
 * dimensions, then stores them in a local temp directory or in FastDFS. It adds an optional
 * company watermark and derives shrunken copies, and it deletes temp image records along with
 * their files. Locally, each image's middle and small variants sit beside it as "m_" and "l_" plus
 * the original name, and every delete path here clears all three. The later public methods return
 * fixed defaults that subclasses replace with real upload, copy and hand-up logic.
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
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.io.File;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

/**
 * 基础上传实现类
 */
public class SiteUploadBaseManagerImpl extends MmtBaseBusiness {

	/**
	 * 验证上传文件
	 * 
	 * @return 0 合法 1 不合法 2 BMP格式不在允许范围内
	 */
	protected int validateUploadFile(int type, UploadParamBean upBean,
			FileInfoBean fiBean) throws MmtException {
		FileItem fi = fiBean.getFileItem();

		// The position of the last dot must be above 0, so a name with no dot or only a leading
		// dot (".jpg") is rejected as having no extension.
		int idx = fi.getName().lastIndexOf(".");

		if (idx <= 0) {
			// 文件扩展为空
			return 1;
		}

		// An empty allowed-type list skips the extension check entirely, so only size then
		// decides.
		if (upBean.getFileType().length() > 0) {
			// 存在扩展范围，进行验证
			if (!UploadBaseManagerImpl.isTypeAllowed(upBean.getFileType(),
					fi.getName().substring(idx))) {
				// A disallowed BMP gets its own code 2 so callers can report it separately; other
				// disallowed extensions give 1.
				if (".BMP"
						.equalsIgnoreCase(fi.getName().substring(idx)
								.toLowerCase())) {
					return 2;
				}
				// 后缀不符合
				return 1;
			}
		}

		// Both bounds are inclusive: with min 0 and max 1024, a file of exactly 1024 bytes passes
		// and one of 1025 bytes fails.
		if (upBean.getFileMinSize() > fi.getSize()
				|| upBean.getFileMaxSize() < fi.getSize()) {
			// 文件大小不合适
			return 1;
		}

		return 0;
	}

	/**
	 * 上传到tmp目录
	 * 
	 * @param fiBean
	 * @return
	 * @throws MmtException
	 */
	public FileInfoBean uploadTmpFile(FileInfoBean fiBean) throws MmtException {
		File f = new File(fiBean.getTmpPath());

		// The temp directory is created first because FileItem.write needs its parent directory to
		// exist.
		CommonFileOperate.createPath(f);

		try {
			fiBean.getFileItem().write(new File(f, fiBean.getTmpName()));
		} catch (Exception e) {
			// Any write failure is rethrown with the absolute target path so the failing location
			// shows in the error.
			throw new MmtException("上传文件失败["
					+ new File(f, fiBean.getTmpName()).getAbsolutePath() + "]",
					e);
		}

		return fiBean;
	}

	/**
	 * doDeleteTmp 删除 通用--数据库删除、磁盘文件删除
	 * 
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	public int doDeleteTmp(UploadBaseParam param) throws MmtException {
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// Temp records for the session are loaded once, and the same list is used both for the
		// permission check and for re-indexing.
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		if (bo.getInfoId() > 0
				&& canDelete(bo.getUploadType(), bo.getInfoId(), lstTmp) == 0) {
			return AppConstants.NO_PERMMITION_DELETE;
		}

		// picindex is 1-based while the list is 0-based, and an index past the list end deletes
		// nothing.
		if (bo.getPicindex() > 0 && lstTmp.size() >= bo.getPicindex()) {
			Tmppic tmppic = lstTmp.get(bo.getPicindex() - 1);

			// 删除文件
			CommonFileOperate.deleteFile(UploadUrlInfo
					.getTmpUploadRealPath(), tmppic.getPicname());
			CommonFileOperate.deleteFile(UploadUrlInfo
					.getTmpUploadRealPath(), "m_"
					+ tmppic.getPicname());
			CommonFileOperate.deleteFile(UploadUrlInfo
					.getTmpUploadRealPath(), "l_"
					+ tmppic.getPicname());

			// State 2 marks a record as deleted, and it is moved to the last index so the
			// remaining images can close the gap.
			tmppic.setStates(2);
			tmppic.setPicindex(lstTmp.size());
			dao.update(tmppic);

		}

		// Starting at picindex (0-based) visits only the records after the deleted one, shifting
		// each live one down by one. For example, with 4 records and picindex 2, record 2 is
		// deleted and records 3 and 4 become 2 and 3.
		for (int i = bo.getPicindex(); i < lstTmp.size(); i++) {
			Tmppic tmppic = lstTmp.get(i);
			if (tmppic != null && tmppic.getStates() != 2) {
				tmppic.setPicindex(tmppic.getPicindex() - 1);
				dao.update(tmppic);
			}
		}

		return 0;
	}

	/**
	 * doDeleteStyleTmp 按索引删除临时图片
	 * 
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	public int doDeleteStyleTmp(UploadBaseParam param) throws MmtException {
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// The list is loaded here only for the permission check; the record itself is fetched by
		// index below, and other records keep their indexes.
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		if (bo.getInfoId() > 0
				&& canDelete(bo.getUploadType(), bo.getInfoId(), lstTmp) == 0) {

			return AppConstants.NO_PERMMITION_DELETE;
		}

		// 根据索引取临时记录，删除文件并标记为已删除
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(bo.getSessionId(),
				bo.getPicindex());
		CommonFileOperate.deleteFile(UploadUrlInfo
				.getTmpUploadRealPath(), tmppic.getPicname());
		CommonFileOperate.deleteFile(UploadUrlInfo
				.getTmpUploadRealPath(), "m_"
				+ tmppic.getPicname());
		CommonFileOperate.deleteFile(UploadUrlInfo
				.getTmpUploadRealPath(), "l_"
				+ tmppic.getPicname());

		// Only the state changes here, and picindex is left as it is, unlike doDeleteTmp.
		tmppic.setStates(2);
		dao.update(tmppic);

		return 0;
	}

	/**
	 * 验证是否可以删除
	 * 
	 * @param uploadType
	 * @param infoId
	 * @param lstTmp
	 * @return 0 不可以删除(标题与图片关联时) 1 可以删除
	 * @throws MmtException
	 */
	protected int canDelete(UploadType uploadType, long infoId,
			List<Tmppic> lstTmp) throws MmtException {
		// return 0 不可以删除
		// return 1 可以删除

		if (!(uploadType == UploadType.BUSIN_IMG || uploadType == UploadType.PRODUCT_IMG)) {
			// Only business and product images are restricted, so every other upload type may
			// always delete.
			return 1;
		}

		// Only records not in state 2 count as live, and deletion is blocked only when the last
		// live image would be removed.
		int validCnt = 0;
		for (Tmppic tmppic : lstTmp) {
			if (tmppic.getStates() != 2) {
				validCnt++;
			}
		}
		if (validCnt != 1) {
			return 1;
		}

		UploadDao dao = (UploadDao) UploadFactory.getDao(uploadType);
		// The DAO's answer about whether the info record is tied to a keyword is returned
		// directly, using the same 0 or 1 meaning.
		return dao.tieKeyword(uploadType, infoId);
	}

	/**
	 * 是否是免费会员 1 非免费 0 免费
	 * 
	 * @param memTypeId
	 * @return
	 */
	protected int isFreeMember(long memTypeId) {
		int isFreeMember;
		// Member types 4 through 8 count as free (0), and every other value counts as non-free
		// (1).
		switch ((int) memTypeId) {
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
	 * 删除文件
	 * 
	 * @param fileNames
	 * @throws MmtException
	 */
	protected void deleteFile(String path, String... fileNames)
			throws MmtException {
		for (String name : fileNames) {
			// FastDFS ids are removed with all their stored styles in one call, while local names
			// need their three variants deleted one by one.
			if (CommonFileOperate.isFastDFS(name)) {
				FastDfsUtil.removeFileAllStyle(name);
			} else if (name != null) {
				// 删除文件
				if (CommonFileOperate.isFile(path, name)) {
					CommonFileOperate.deleteFile(path, name);
				}

				// 删除中图片
				if (CommonFileOperate.isFile(path, "m_"
						+ name)) {
					CommonFileOperate.deleteFile(path, "m_"
							+ name);
				}

				// 删除小图片
				if (CommonFileOperate.isFile(path, "l_"
						+ name)) {
					CommonFileOperate.deleteFile(path, "l_"
							+ name);
				}
			}
		}
	}

	/**
	 * 验证图片类型
	 * 
	 * @return
	 * @throws MmtException
	 */
	protected int sizeType(String path, String filename) throws MmtException {
		int type = 0;

		ImageInfo info = CommonImageOperateGM
				.getImageInfo(new File(path, filename).getAbsolutePath());

		// 高度为600的图片走双图下发，否则按正常流程下发
		int height = info.getImageHeight();
		// Only an exact height of 600 selects the double-image path (1), and any other height
		// gives 0.
		if (height == 600) {
			type = 1;
		}
		return type;
	}

	/**
	 * Checks an already-read image for the double-image path. It rejects a missing format, accepts
	 * when all four limits are 0, and otherwise applies the width limits. Height must then be
	 * exactly 600 or 400; the configured height limits are not consulted.
	 */
	protected int validateImageProp_doubleSize(FileInfoBean fiBean,
			UploadParamBean upBean, byte[] fileContext, ImageInfo info)
			throws MmtException {
		String fileType = info.getImageFormat();
		if (fileType == null || "".equalsIgnoreCase(fileType)) {
			return 0;
		}

		if (upBean.getImgMaxHeight() == 0 && upBean.getImgMinHeight() == 0
				&& upBean.getImgMaxWidth() == 0 && upBean.getImgMinWidth() == 0) {
			return 1;
		}

		int width = info.getImageWidth();
		int height = info.getImageHeight();

		if (upBean.getImgMaxWidth() > 0 && width > upBean.getImgMaxWidth()) {
			return 0;
		}

		if (upBean.getImgMinWidth() > 0 && width < upBean.getImgMinWidth()) {
			return 0;
		}

		// 高度为600或400的图片走双图下发
		if (height != 600 && height != 400) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Same rules as the overload below, but for an ImageInfo the caller already has. Each limit of
	 * 0 means that side is unbounded: with maxWidth 800 and minWidth 0, a 1000-pixel-wide image
	 * gives 0 and a 50-pixel one gives 1.
	 */
	protected int validateImageProp(FileInfoBean fiBean,
			UploadParamBean upBean, byte[] fileContext, ImageInfo info)
			throws MmtException {
		int maxHeight = upBean.getImgMaxHeight();
		int minHeight = upBean.getImgMinHeight();
		int maxWidth = upBean.getImgMaxWidth();
		int minWidth = upBean.getImgMinWidth();

		if (maxHeight == 0 && minHeight == 0 && maxWidth == 0 && minWidth == 0) {
			return 1;
		}

		int width = info.getImageWidth();
		int height = info.getImageHeight();

		if (maxWidth > 0 && width > maxWidth) {
			return 0;
		}

		if (minWidth > 0 && width < minWidth) {
			return 0;
		}

		if (maxHeight > 0 && height > maxHeight) {
			return 0;
		}

		if (minHeight > 0 && height < minHeight) {
			return 0;
		}

		return 1;
	}

	/**
	 * 验证图片属性
	 * 
	 * @param fiBean
	 * @param upBean
	 * @return
	 * @throws MmtException
	 */
	protected int validateImageProp(FileInfoBean fiBean, UploadParamBean upBean)
			throws MmtException {
		// The format is read from the written temp file, so uploadTmpFile must have run before
		// this check.
		String fileType = CommonImageOperate.getImageType(fiBean.getTmpPath()
				+ "/" + fiBean.getTmpName());

		// 判断是图片格式
		if (fileType == null || "".equalsIgnoreCase(fileType)) {
			return 0;
		}

		// When no dimension limit is configured, any readable image is accepted without reading
		// its dimensions.
		if (upBean.getImgMaxHeight() == 0 && upBean.getImgMinHeight() == 0
				&& upBean.getImgMaxWidth() == 0 && upBean.getImgMinWidth() == 0) {
			return 1;
		}

		ImageInfo info = CommonImageOperateGM.getImageInfo(new File(fiBean
				.getTmpPath(), fiBean.getTmpName()).getAbsolutePath());

		int width = info.getImageWidth();
		int height = info.getImageHeight();

		if (upBean.getImgMaxWidth() > 0 && width > upBean.getImgMaxWidth()) {
			return 0;
		}

		if (upBean.getImgMinWidth() > 0 && width < upBean.getImgMinWidth()) {
			return 0;
		}

		if (upBean.getImgMaxHeight() > 0 && height > upBean.getImgMaxHeight()) {
			return 0;
		}

		if (upBean.getImgMinHeight() > 0 && height < upBean.getImgMinHeight()) {
			return 0;
		}

		return 1;
	}

	/**
	 * 验证图片属性
	 * 
	 * @param fiBean
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	protected int validateImagePropForHrImg(FileInfoBean fiBean,
			MultiFileParam param) throws MmtException {
		// Each positive width or height in the request demands an exact match, and a 0 leaves that
		// dimension free.
		ImageInfo info = CommonImageOperateGM.getImageInfo(new File(fiBean
				.getTmpPath(), fiBean.getTmpName()).getAbsolutePath());

		int width = info.getImageWidth();
		int height = info.getImageHeight();

		if (param.getWidth() > 0 && width != param.getWidth()) {
			return 0;
		}

		if (param.getHeight() > 0 && height != param.getHeight()) {
			return 0;
		}

		return 1;
	}

	public int refresh(String dir, String fileName) throws MmtException {
		// Delegates to CacheUtil and returns its result unchanged.
		return CacheUtil.refresh(dir, fileName);
	}

	/******************************************************************************************************/
	// 以下为子类需要实现的方法

	/**
	 * 上传业务
	 * 
	 * @param bo
	 * @param invokeBo
	 * @return
	 * @throws MmtException
	 */
	public int doUploadEx(UploadBaseParam bo, UploadPageBaseParam invokeBo,
			AdvertParam aParam) throws MmtException {
		// The following defaults return fixed values without doing any work.
		return 1;
	}

	public int doUploadEx(UploadBaseParam bo, UploadPageBaseParam invokeBo,
			MultiAdvertParam multiAdvertParam) throws MmtException {
		return 1;
	}

	public int doChangeTmp(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		return 1;
	}

	/**
	 * 验证
	 * 
	 * @param bo
	 * @param uploadParamBean
	 * @return
	 * @throws MmtException
	 */
	protected int yanzheng(UploadParam bo, UploadParamBean uploadParamBean)
			throws MmtException {
		// i starts at 0 (valid), and any failing file sets it to 1. The loop still checks every
		// file, but the caller learns only pass or fail.
		int i = 0;

		// 1、验证
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			// 未找到上传文件 return 1
			i = 1;
		} else {
			for (FileInfoBean bean : bo.getLstUpFile()) {
				if (validateUploadFile(0, uploadParamBean, bean) != 0) {
					// 文件验证不合法
					i = 1;
				}
			}
		}

		return i;
	}

	/**
	 * 切图
	 * 
	 * @param uploadParamBean
	 * @param bo
	 * @param invokeBo
	 * @param fiBean
	 * @throws MmtException
	 */
	protected void qietu(UploadParamBean uploadParamBean, UploadParam bo,
			MultiFileParam invokeBo, FileInfoBean fiBean) throws MmtException {
		String tmppath = fiBean.getTmpPath();
		String tmpname = fiBean.getTmpName();

		// 加水印 配置中 需要水印 新增需要水印
		if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
			// The watermark text is the provider's company name, or null when no company record
			// exists.
			OnCorTable onCorTable = CommonCorDao
					.getOnCorTableInfo(invokeBo.getProviderId());
			String companyName = onCorTable == null ? null : onCorTable
					.getName();

			// The watermark is written into the temp file itself before shrinking, so the middle
			// and small copies made below carry it too.
			CommonImageOperate.waterImageCompany(tmppath, tmpname,
					companyName, bo.getIsAddWater());
		}

		// 中图
		if (uploadParamBean.getCreateMiddleImg() == 1) {
			// The middle copy is shrunk with 180 and the small copy below with 100, both written
			// beside the original under the "m_" and "l_" prefixes.
			CommonImageOperate.shrinkImageEx(180, tmppath
					+ "/" + tmpname, tmppath
					+ "/" + "m_"
					+ tmpname);
		}

		// 小图
		if (uploadParamBean.getCreateLittleImg() == 1) {
			CommonImageOperate.shrinkImageEx(100, tmppath
					+ "/" + tmpname, tmppath
					+ "/" + "l_"
					+ tmpname);
		}
	}

	/**
	 * 切图 FastDFS
	 * 
	 * @param uploadParamBean
	 * @param bo
	 * @param invokeBo
	 * @param fiBean
	 * @param fileContext
	 * @param info
	 * @throws MmtException
	 */
	protected void qietu(UploadParamBean uploadParamBean, UploadParam bo,
			MultiFileParam invokeBo, FileInfoBean fiBean, byte[] fileContext,
			ImageInfo info) throws MmtException {
		final String tmpname = fiBean.getTmpName();
		// This starts as the caller's bytes and is replaced only when a watermark is applied, so
		// unwatermarked uploads store the original bytes.
		byte[] newFileContext = fileContext;

		// 加水印 配置中 需要水印 新增需要水印
		if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
			OnCorTable onCorTable = CommonCorDao
					.getOnCorTableInfo(invokeBo.getProviderId());
			String companyName = onCorTable == null ? null : onCorTable
					.getName();

			newFileContext = CommonImageOperate.waterImageCompany(
					fileContext, companyName, 90,
					bo.getIsAddWater(), info);
		}

		// 原图
		final String fileId = FastDfsUtil.createFile(newFileContext, tmpname);
		// From here on, tmpName holds the FastDFS id rather than the local file name.
		fiBean.setTmpName(fileId);

		// 中图
		if (uploadParamBean.getCreateMiddleImg() == 1) {
			// The slave copies are built from the same possibly watermarked bytes, with sizes 180
			// and 100 matching the local variant sizes.
			FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, newFileContext, fileId,
					180);
		}

		// 小图
		if (uploadParamBean.getCreateLittleImg() == 1) {
			FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, newFileContext, fileId,
					100);
		}
	}
	
	public int doCopy(UploadPageBaseParam param) throws MmtException {
		return 1;
	}

	public String doHandup(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		return null;
	}

	public NTParam getDoUploadParam(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException {
		// An empty NTParam is returned; subclasses fill it for their own no-disk upload.
		NTParam ntParam = new NTParam();

		return ntParam;
	}

	public int doUploadNoDisk(UploadPageBaseParam invokeParam, NTParam ntParam)
			throws MmtException {
		return 0;
	}

	public NTParam getDoHandupParam(BaseParam param) throws MmtException {
		return null;
	}

	public long getSequence(String seqName) throws MmtException {
		return 0;
	}

	public List<BusinMultimedia> getFormalMultimedia(UploadBaseParam param) throws MmtException {
		return null;
	}

	public int doHandupNoDisk(UploadBaseParam param, NTParam ntParam)
			throws MmtException {
		return 0;
	}

	public List<ProMultimedia> getFormalMultimedia(NTParam ntParam) throws MmtException {
		return null;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId)
			throws MmtException {
		return null;
	}
	
	/**
	 * 上传到FastDFS
	 * 
	 * @param fiBean
	 * @return
	 * @throws MmtException
	 */
	public String uploadTmpFileFastDFS(FileInfoBean fiBean, byte[] writeFile)
			throws MmtException {
		// 获取原文件名
		String fileName = fiBean.getFileItem().getName();
		
		// 上传到FastDFS，过期时间为一天
		long expTime = 24 * 60 * 60;
		// The file is stored under the client's original file name with an expiry of 86400 seconds
		// (24*60*60).
		String fileId = FastDfsUtil.createFile(writeFile, fileName, expTime);
		// The FastDFS id replaces tmpName so later steps address the stored file by that id.
		fiBean.setTmpName(fileId);
		
		return fileId;
	}
}
