/*
 * Manages the lower ID-card screenshot of a personal authentication record, which is stored in the
 * downimg field of CorIdcardAuth. Work goes through per-session temporary Tmppic rows.
 * initPageFile copies formal records into temp rows, and initPage builds the page model from those
 * rows. doUpload stores one new image and writes it into the next free temp slot. doHandup then
 * commits the temp rows to the formal record and deletes them. A temp state of 2 marks a removed
 * slot, 3 is skipped at commit, and doUpload writes 1; doDeleteFormal clears the formal images
 * directly.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorIdcardAuth;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 类描述：个人认证身份证信息截图上传
 * ManagerImpl
 * 
 */
public class PersonalAuthDownImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	private final Logger logger = Logger.getLogger(this.getClass());

	@Override
	public Object initPage(UploadPageBaseParam uploadPageBaseParam) throws MmtException {
		MultiFileParam param = (MultiFileParam) uploadPageBaseParam;

		MultiFileValue value = new MultiFileValue();
		value.setNameSuffix(param.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(param.getUploadType());
		value.setUploadParam(uploadParamBean);

		UploadDao uploadDao = UploadFactory.getDao(param.getUploadType());
		List<Tmppic> lstTmp = uploadDao.getTmpRecord(param.getSessionId());
		// When the session has no temp rows yet, upload info is prepared for this type and param
		// and the DAO is cleared before the rows are read again.
		if (lstTmp.size() == 0) {
			UploadPageInfo.getUploadInfo(param.getUploadType(), param);
			uploadDao.clear();
			lstTmp = uploadDao.getTmpRecord(param.getSessionId());
		}
		// picNum sets only the initial capacity; a negative value makes the ArrayList constructor
		// throw IllegalArgumentException.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(param.getPicNum());
		if (lstTmp != null) {
			for (Tmppic tmppic : lstTmp) {
				// Set before the skip below, so operflag ends up holding the state of the last row
				// read, even if that row is a removed one.
				value.setOperflag(String.valueOf(tmppic.getStates()));

				if (tmppic.getStates() == 2) {
					continue;
				}
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				if (tmppic.getPicname() != null && tmppic.getPicname().length() > 0) {
					// FastDFS names get a 100x100 thumbnail URL and a full-size link; local temp
					// files use the temp URL, with an "l_" prefix for the thumbnail.
					if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
						bean.setFileUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), "100x100"));
						bean.setLinkUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), null));
					} else {
						bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
						bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
					}
				}
				lstFileInfo.add(bean);
			}
		}
		// 不足数量用空的添上
		for (int i = lstFileInfo.size(); i < param.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}
		value.setUploadFile(lstFileInfo);
		value.setPicstr(ImgupEncrypt.encryptSerializeObject(param));
		return value;
	}

	@Override
	public int initPageFile(UploadPageBaseParam uploadPageBaseParam) throws MmtException {
		MultiFileParam param = (MultiFileParam) uploadPageBaseParam;
		UploadDao uploadDao = UploadFactory.getDao(param.getUploadType());

		List lstFormalRecord = uploadDao.getFormalRecord(param.getMainId(), param.getPicNum());
		List<Tmppic> lstTmp = uploadDao.copyFormalRecordToTmp(lstFormalRecord, param.getCopyFlg(), param.getSessionId());

		if (lstTmp != null && lstTmp.size() > 0) {
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					CorIdcardAuth corIdcardAuth = (CorIdcardAuth) lstFormalRecord.get(i);
					// A formal record with no downimg has no file to copy.
					if (corIdcardAuth.getDownimg() == null || corIdcardAuth.getDownimg().length() == 0) {
						continue;
					}
					String formalName = corIdcardAuth.getDownimg();
					String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
					String tmpName = tmppic.getPicname();
					CommonFileOperate.copyByNewPath(param.getUploadType(), corIdcardAuth.getId(), formalName, tmpPath,
							tmpName);
				}
			}
			return 1;
		}
		return 1;
	}

	@Override
	public int doUpload(UploadBaseParam uploadBaseParam, UploadPageBaseParam uploadPageBaseParam) throws MmtException {
		UploadParam param = (UploadParam) uploadBaseParam;
		MultiFileParam invokeParam = (MultiFileParam) uploadPageBaseParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeParam.getUploadType());

		if (param.getLstUpFile() == null || param.getLstUpFile().size() == 0) {
			return 1;
		}

		for (Object upFile : param.getLstUpFile()) {
			if (validateUploadFile(0, uploadParamBean, (FileInfoBean) upFile) != 0) {
				return 1;
			}
		}

		UploadDao uploadDao = UploadFactory.getDao(invokeParam.getUploadType());
		List<Tmppic> lstTmppic = uploadDao.getTmpRecord(invokeParam.getSessionId());

		// newId is one plus the number of temp rows not marked removed, so it is the 1-based index
		// of the next slot; states 1, 2, 1 give newId 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2) {
					newId++;
				}
			}
		}

		// Clamps picNum: below 1 it becomes the configured default, and above the maximum it
		// becomes the maximum. With picNum 1 and one live row, newId is 2, so the method returns
		// 3.
		if (invokeParam.getPicNum() < 1) {
			invokeParam.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeParam.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeParam.setPicNum(uploadParamBean.getMaxFileNum());
		}
		if (newId > invokeParam.getPicNum()) {
			return 3;
		}

		FileInfoBean fiBean = (FileInfoBean) param.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// Image info is read from the original bytes and is only used for the watermark below.
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);

		// 检查图片类型
		String suffix = UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName());
		String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		// A bmp upload is converted to jpg, and the bean returned by convertType replaces fiBean
		// for the steps that follow.
		if ("bmp".equalsIgnoreCase(suffix)) {
			fiBean = convertType(fiBean, tmpPath, "jpg");
		}

		// Only fileType 0 is stored here. It gets an optional company watermark at 90f when
		// isAddWater is 1, a FastDFS temp upload, and slave copies at 180 and 100 when the config
		// flags are 1. Other types only get the temp row written.
		if (fiBean.getFileType() == 0) {
			if (param.getIsAddWater() == 1) {
				String companyName = CommonCorDao.getOnCorTableInfo(invokeParam.getProviderId()).getName();
				fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, param.getIsAddWater(), 90f,
						imageInfo);
			}
			String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
			if (uploadParamBean.getCreateMiddleImg() == 1) {// 生成中图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
			}
			if (uploadParamBean.getCreateLittleImg() == 1) {// 生成小图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
			}
		}

		// An existing temp row at index newId is overwritten and set to state 1. Otherwise a new
		// row is created for the session with this upload type's index as infotype and newId as
		// picindex.
		Tmppic tmppic = (Tmppic) uploadDao.getTmpRecordByIdx(invokeParam.getSessionId(), newId);
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeParam.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.PERSOANLAUTHDOWN_IMG.getIndex()));
			tmppic.setPicindex(newId);
		}
		uploadDao.saveOrUpdate(tmppic);
		StringBuffer sb = new StringBuffer();
		sb.append("upimg.doUpload: ").append(", time: " + System.currentTimeMillis()).append(", sessionid: ").append(invokeParam.getSessionId())
				.append(", filename: ").append(tmppic.getPicname());
		logger.info(sb.toString());
		return 0;
	}

	@Override
	public int doHandup(UploadBaseParam uploadBaseParam) throws MmtException {
		HandupParam param = (HandupParam) uploadBaseParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(param.getUploadType());
		UploadDao uploadDao = UploadFactory.getDao(param.getUploadType());
		List<Tmppic> lstTmp = uploadDao.getTmpRecord(param.getSessionId());
		String filenametmp = "";
		int deleteindex = 0;
		int addindex = 0;
		// currentindex advances only for removed rows and local-file rows. deleteindex and
		// addindex keep the last such position and are used only in the log line.
		int currentindex = 1;
		String upfilename = "";
		for (Tmppic tmppic : lstTmp) {
			if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0L) {// 新建的，但又要取消删除
				continue;
			} else if (tmppic.getStates() == 3) {
				continue;
			}

			if (tmppic.getStates() == 2) {
				deleteindex = currentindex;
				currentindex++;
				// 标识已删除，此时需要删除正式库的图片，根据tmppic中的originid
				CorIdcardAuth corIdcardAuth = (CorIdcardAuth) uploadDao.find(CorIdcardAuth.class,
						tmppic.getOriginid());
				if (corIdcardAuth == null) {
					continue;
				}
				String filename = corIdcardAuth.getDownimg();
				if (filename != null && filename.length() > 0) {
					String topdir = PicUtils.exportTopDir(corIdcardAuth.getDownimg());
					// A one-character top directory marks the old single-level layout, deleted
					// under the formal real path. Any other name is deleted through the
					// hash-layout helper.
					if (topdir != null && topdir.length() == 1) { // 版本1层级的目录
						String formalPath = UploadUrlInfo.getFormalUploadRealPath(param.getUploadType()
								.getDirType(), corIdcardAuth.getId());
						deleteFile(formalPath, filename);
					} else { // 新hash层级工程
						CommonFileOperate.deleteFileByNewPath(param.getUploadType(), corIdcardAuth.getId(),
								filename);
					}
				}
				corIdcardAuth.setDownimg(null);
				uploadDao.update(corIdcardAuth);
				continue;
			}

			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			String tmpName = tmppic.getPicname();
			if (tmpName == null || tmpName.length() <= 0) {
				continue;
			}

			// Always the record with param.getId(), not the originid, so when several rows
			// qualify, the last one processed decides downimg.
			CorIdcardAuth corIdcardAuth = (CorIdcardAuth) uploadDao.find(CorIdcardAuth.class, param.getId());
			// For a FastDFS file, its id becomes downimg and permanent is called on the temporary
			// upload.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				corIdcardAuth.setDownimg(tmppic.getPicname());
				FastDfsUtil.permanent(tmppic.getPicname());
			} else {
				addindex = currentindex;
				currentindex++;
				upfilename = corIdcardAuth.getUpimg();
				String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(param.getUploadType().getDirType(),
						corIdcardAuth.getId());
				// 取hash值来重命名文件，在formalName的大目录下面按照新hash结构来保存文件
				String formalName = UploadUrlInfo.getHashFormalUploadFileName(corIdcardAuth.getId()) + "."
						+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
				filenametmp = formalName;
				corIdcardAuth.setDownimg(formalName);

				// 复制服务器上的文件
				CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, formalName,
						uploadParamBean.getCreateMiddleImg(), uploadParamBean.getCreateLittleImg());
				// 刷新
				if ("10".equalsIgnoreCase(param.getFreecheck())) {
					UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(param.getUploadType()
							.getDirType());
					String dir = dirBean.getDir();
					refresh(dir, formalName);
				}
			}
			uploadDao.update(corIdcardAuth);
			uploadDao.flush();

			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
		}

		// 删除临时表记录
		for (Tmppic tmppic : lstTmp) {
			// Runs for all temp rows, including skipped ones, so no temp row or local temp file
			// outlives the commit.
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			uploadDao.delete(tmppic);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("downimg.doHandup: ").append(", time: " + System.currentTimeMillis()).append(", sessionid: ").append(param.getSessionId())
				.append(", id: ").append(param.getId()).append(", deleteindex: ").append(deleteindex).append(", addindex: ").append(addindex)
				.append(", filename: ").append(filenametmp).append(", upfilename: ").append(upfilename);
		logger.info(sb.toString());
		return 1;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam uploadBaseParam) throws MmtException {
		OperateFormalParam param = (OperateFormalParam) uploadBaseParam;
		UploadDao uploadDao = UploadFactory.getDao(param.getUploadType());
		StringBuffer sb = new StringBuffer();
		sb.append("downimg doCheckedFormal, id : " + param.getId());
		List lstFormal = uploadDao.getFormalRecord(param.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			sb.append(" is null");
			logger.info(sb.toString());
			return 0;
		}
		CorIdcardAuth corIdcardAuth = (CorIdcardAuth) lstFormal.get(0);
		if (corIdcardAuth.getUpimg() != null) {
			sb.append(", upimg: " + corIdcardAuth.getUpimg());
		}
		if (corIdcardAuth.getDownimg() != null) {
			sb.append(", downimg: " + corIdcardAuth.getDownimg());
		}
		logger.info(sb.toString());
		return 0;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam uploadBaseParam) throws MmtException {
		OperateFormalParam param = (OperateFormalParam) uploadBaseParam;
		UploadDao uploadDao = UploadFactory.getDao(param.getUploadType());
		List lstFormal = uploadDao.getFormalRecord(param.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		for (int i = 0; i < lstFormal.size(); i++) {
			CorIdcardAuth corIdcardAuth = (CorIdcardAuth) lstFormal.get(i);
			if (corIdcardAuth == null) {
				continue;
			}
			String filename = corIdcardAuth.getDownimg();
			if (filename != null && filename.length() > 0) {
				String topdir = PicUtils.exportTopDir(corIdcardAuth.getDownimg());
				if (topdir != null && topdir.length() == 1) { // 版本1层级的目录
					String formalPath = UploadUrlInfo.getFormalUploadRealPath(param.getUploadType().getDirType(),
							corIdcardAuth.getId());
					deleteFile(formalPath, filename);
				} else { // 新hash层级工程
					CommonFileOperate.deleteFileByNewPath(param.getUploadType(), corIdcardAuth.getId(), filename);
				}
			}
			corIdcardAuth.setDownimg(null);
			uploadDao.update(corIdcardAuth);
		}
		return 1;
	}

}
