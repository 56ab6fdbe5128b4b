/*
 * Manages company images through a temporary table of Tmppic rows keyed by session and a formal
 * table of CorMultimedia rows. initPage builds the page model from the session's temporary rows,
 * and initPageFile copies formal records and their files into temporary storage. doUpload stores
 * one validated image in FastDFS and writes a temporary row at the next free index. doHandup turns
 * those rows into formal records and empties the session's temporary table, while doCheckedFormal
 * and doDeleteFormal mark formal records as reviewed or remove them. Stored names are FastDFS ids
 * or local files, whose disk layout is chosen by the length of PicUtils.exportTopDir: one
 * character for the original layout, two for the hashed one.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadDirType;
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
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @ClassName: CompanyImgManagerImpl
 * @Description: 只允许上传图片
 * 
 */
public class CompanyImgManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {
	/**
	 * Used only in doDeleteFormal, to log a failed FastDFS removal without stopping the delete.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * 只允许上传图片
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The cast assumes the caller passes a MultiFileParam; any other subtype fails with
		// ClassCastException.
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		//得到上传图片的配置信息
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 得到临库表中本次session的有效纪录
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// When the session has no temporary rows yet, UploadPageInfo.getUploadInfo runs for this
		// upload type and the rows are read again after dao.clear(), so the page shows whatever
		// that call wrote.
		if (lstTmp.size() == 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			lstTmp = dao.getTmpRecord(bo.getSessionId());

		}
		// 要显示ui里面的文件对象
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());

		if (lstTmp != null) {
			for (Tmppic tmppic : lstTmp) {
				// The flag is set before the state check, so after the loop it holds the state of
				// the last row, including a skipped one.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				// State 2 marks a row whose formal record is to be removed on hand-up, so it gets
				// no slot on the page.
				if (tmppic.getStates() == 2) {
					continue;
				}
				// 填冲一个新fileInfo
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0); // 暂时只考虑图片类型
				bean.setState(1);
				// FastDFS names get URLs from getPicUrl, "100x100" for the preview and null for
				// the full image; local temporary files use the temporary URL, with the "l_" copy
				// as the preview.
				if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					// FastDFS模式
					// 页面显示图片
					UploadDirType dirtype = null;
					bean.setFileUrl(UploadUrlInfo.getPicUrl(
							tmppic.getPicname(), "100x100"));
					bean.setLinkUrl(UploadUrlInfo.getPicUrl(
							tmppic.getPicname(), null));

				} else {
					bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_"
							+ tmppic.getPicname());
					bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()
							+ tmppic.getPicname());
				}
				bean.setFileNote(tmppic.getFilenotes());
				lstFileInfo.add(bean);
			}
		}

		// Pads with empty beans so the page shows picNum slots; for example 2 rows and picNum 5
		// add 3 empty beans, while more rows than picNum add none.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}

		vo.setUploadFile(lstFileInfo);

		// The whole request parameter is encrypted and serialized into picstr so it can be
		// returned with the next request.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		return vo;
	}



	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// Reads at most picNum formal records of the provider.
		List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(),
				bo.getPicNum());

		// 候补库存在记录
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,
				bo.getCopyFlg(), bo.getSessionId());
		if (lstTmp != null && lstTmp.size() > 0) {
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				// A FastDFS image needs no file copy; only local files are copied into the
				// temporary directory.
				if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					continue;
				}
				CorMultimedia cm = (CorMultimedia) lstFormalRecord.get(i);
				if (cm.getFilename() == null || cm.getFilename().length() == 0) {
					continue;
				}
				// 得到正式库图片并copy到候补库
				String formalPath = "";
				String formalName = cm.getFilename();
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String topdir = PicUtils.exportTopDir(formalName);
				// A one-character top directory means the original layout: the image is copied by
				// path, plus its "m_" middle and "l_" little copies when they exist.
				if (topdir != null && topdir.length() == 1) {
					formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
							.getUploadType().getDirType(), tmppic.getOriginid());

					// 原图
					formalName = cm.getFilename();
					// An unreviewed edit (editchecked 0 with a non-blank edit name) is copied
					// instead of the reviewed file, so the page shows the latest upload.
					if (cm.getEditchecked() == 0
							&& cm.getEditpicname() != null
							&& cm.getEditpicname().trim().length() > 0) {
						formalName = cm.getEditpicname();
					}

					CommonFileOperate.copy(formalPath, formalName, tmpPath,
							tmpName);

					// 中图

					if (CommonFileOperate.isFile(formalPath, "m_" + formalName)) {
						CommonFileOperate.copy(formalPath, "m_" + formalName,
								tmpPath, "m_" + tmpName);

					}

					// 小图

					if (CommonFileOperate.isFile(formalPath, "l_" + formalName)) {
						CommonFileOperate.copy(formalPath, "l_" + formalName,
								tmpPath, "l_" + tmpName);
					}

				} else {
					// Any other top directory is treated as the hashed layout, which copyByNewPath
					// resolves from the upload type and record id.
					CommonFileOperate.copyByNewPath(bo.getUploadType(), cm
							.getId(), formalName, tmpPath, tmpName);

				}
			}
			// Both branches return 1, so callers cannot tell whether anything was copied.
			return 1;
		}
		return 1;
	}

	/**
	 * Returns 0 on success, 1 when there is no file or a file or image fails validation, 5 when
	 * the note is empty and 3 when every slot is taken.
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		// 上传配置信息
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(invokeBo.getUploadType());

		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}
		// Every listed file is validated as type 0 before anything is written; the first failure
		// returns 1.
		Iterator iterator = bo.getLstUpFile().iterator();
		while (iterator.hasNext()) {
			FileInfoBean bean = (FileInfoBean) iterator.next();
			if (validateUploadFile(0, uploadParamBean, bean) != 0) {
				return 1;
			}
		}

		// A note is required for each image.
		if (bo.getFileNote() == null || bo.getFileNote().length() == 0) {
			return 5;
		}

		// 可以更新库了

		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());

		// 当前图片索引
		int newId = 1;
		// newId starts at 1 and counts valid rows not in state 2, giving the 1-based index of the
		// next slot; 2 active rows and one removed row give 3.
		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2) {
					newId++;
				}
			}
		}
		// picNum is clamped into the configured range on the shared invokeBo: below 1 it becomes
		// the default, above the maximum it becomes the maximum.
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// With picNum 5 and 5 active rows newId is 6, so the upload is refused.
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}

		// Only the first file is stored, though all files were validated above.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);

		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
				.getName()));
		// The temporary name is built from the session id and the suffix of the uploaded file's
		// own name.
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo
				.getSessionId(), fiBean.getSuffix()));
		byte[] fileContext = CommonFileOperate
				.findFileContextByFileInfoBean(fiBean);

		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);

		// validateImageProp signals failure with 0, the reverse of validateUploadFile above.
		if (fiBean.getFileType() == 0
				&& validateImageProp(fiBean, uploadParamBean, fileContext,
						imageInfo) == 0) {
			return 1;
		}

		if (fiBean.getFileType() == 0) {

			// 水印
			if (bo.getIsAddWater() == 1) {
				// The watermark text is the provider's company name, read from CommonCorDao, and
				// it is applied before any copy is uploaded, so the middle and little images carry
				// it too.
				String companyName = CommonCorDao.getOnCorTableInfo(
						invokeBo.getProviderId()).getName();
				fileContext = CommonImageOperate.waterImageCompany(
						fileContext, companyName, bo.getIsAddWater(), 90f,
						imageInfo);
			}

			// 保存图片
			String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean,
					fileContext);
			// 上传中图
			if (uploadParamBean.getCreateMiddleImg() == 1) {
				// The middle (180) and little (100) copies are uploaded as slaves of fileId, so
				// they need the main upload to succeed first.
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext,
						fileId, 180);
			}
			// 上传小图
			if (uploadParamBean.getCreateLittleImg() == 1) {
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext,
						fileId, 100);
			}

		} else {
			// Non-image files are stored without slave copies.
			FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		}

		// A row already at this index is reused and set back to state 1; otherwise a new row is
		// created with the COMPANY_IMG type and newId as its index.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(),
				newId);
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
			tmppic.setFilenotes(bo.getFileNote());
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.COMPANY_IMG.getIndex()));
			tmppic.setPicindex(newId);
			tmppic.setFilenotes(bo.getFileNote());
		}
		// One call writes both cases, updating the reused row or inserting the new one.
		dao.saveOrUpdate(tmppic);

		return 0;
	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		@SuppressWarnings("unused")
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(bo.getUploadType());

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 得到临库表中本次session的有效纪录
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// The records returned here are deleted before any temporary row is handled.
		List<CorMultimedia> lst = dao.preProccess(bo.getProviderId(), bo
				.getSessionId());

		// 处理库中不匹配的数据
		for (CorMultimedia cma : lst) {
			dao.delete(cma);
		}

		for (Tmppic tmppic : lstTmp) {
			// 废数据
			if ((tmppic.getStates() == 2 && tmppic.getOriginid() == 0)
					|| tmppic.getStates() == 3) {
				continue;
			}
			// 原纪录修改状态的临时记录
			if (tmppic.getStates() == 2) {
				CorMultimedia cm = (CorMultimedia) dao.find(
						CorMultimedia.class, tmppic.getOriginid());
				if (cm == null) {
					continue;
				}
				String filename = cm.getFilename();
				if (filename == null) {
					filename = cm.getEditpicname();
				}
				// 首先删除文件
				if (CommonFileOperate.isFastDFS(filename)) {
					FastDfsUtil.removeDelayedPermanentFile(filename, 86400L);
				} else {
					String topdir = PicUtils.exportTopDir(filename);
					// For local files, a one-character top directory selects deleteFile1 for the
					// original layout and any other value selects deleteFile2.
					if (topdir != null && topdir.length() == 1) {
						CommonFileOperate.deleteFile1(bo.getUploadType(), cm
								.getId(), filename);
					} else {
						CommonFileOperate.deleteFile2(bo.getUploadType(), cm
								.getId(), filename);
					}

				}
				// 再删除数据
				dao.delete(cm);
			}
			// 新图片数据入库
			if (tmppic.getOriginid() == 0) {

				long sequence = dao.getSequence("cor_multimedia_seq");
				String tmpName = tmppic.getPicname();
				FastDfsUtil.permanent(tmpName);
				CorMultimedia cm = new CorMultimedia();
				cm.setFilename(tmppic.getPicname());
				cm.setFilenotes(tmppic.getFilenotes());
				cm.setFileclass("5");
				cm.setUploader("会员上传");
				cm.setUploaddate(DateUtils.getSysTimestamp());
				cm.setProviderid(bo.getProviderId());
				cm.setChecked("0");

				cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				cm.setEditchecked(0L); // 未审核
				cm.setEditpicname(tmppic.getPicname());
				dao.classicSave(cm, sequence);

			}

			// 修改正式库记录(除去被删除的图片)
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 2) {
				CorMultimedia cm = (CorMultimedia) dao.find(
						CorMultimedia.class, tmppic.getOriginid());
				if (cm == null) {
					continue;
				}
				String oldFileName = cm.getFilename();
				if (oldFileName == null) {
					oldFileName = cm.getEditpicname();
				}
				if (oldFileName != null) {
					// remove
					if (CommonFileOperate.isFastDFS(oldFileName)) {
						FastDfsUtil.removeDelayedPermanentFile(oldFileName,
								86400L);
					}

				}

				String tmpName = tmppic.getPicname();
				// The temporary name becomes permanent and is written to both filename and
				// editpicname, with editchecked reset to 0.
				FastDfsUtil.permanent(tmpName);
				cm.setFilename(tmpName);
				cm.setFilenotes(tmppic.getFilenotes());
				cm.setFileclass("5");
				cm.setChecked("0");
				cm.setWhoupdate("会员上传");
				cm.setUpdatetime(DateUtils.getSysTimestamp());
				cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				cm.setEditchecked(0L); // 未审核
				cm.setEditpicname(tmpName);
				dao.update(cm);
			}

		}

		// 除去库中临时数据
		for (Tmppic tmppic : lstTmp) {
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic
						.getPicname());
			}
			dao.delete(tmppic);
		}

		return 1;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE as the limit reads every formal record for the given id.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		CorMultimedia cm;
		// Declared outside the loop; each branch sets it before it is written to the record.
		String formalName = "";
		for (int i = 0; i < lstFormal.size(); i++) {
			cm = (CorMultimedia) lstFormal.get(i);

			if (!CommonFileOperate.isFastDFS(cm.getFilename())) {
				// 先拷贝成功，再修改数据库
				if (cm.getEditpicname() != null) {
					String formalPath = "";
					formalName = cm.getEditpicname();
					String topdir = PicUtils.exportTopDir(formalName);
					// Original layout: the edit file is copied beside itself under a name built
					// from the record id and the edit file's suffix, together with its "m_" and
					// "l_" copies when present.
					if (topdir != null && topdir.length() == 1) {
						formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
								.getUploadType().getDirType(), cm.getId());
						formalName = UploadUrlInfo.getFormalUploadFileName(bo
								.getUploadType().getDirType(), cm.getId())
								+ "."
								+ UploadUrlInfo.getFileSuffix(cm
										.getEditpicname());

						try {

							CommonFileOperate.copy(formalPath, cm
									.getEditpicname(), formalPath, formalName);
							if (CommonFileOperate.isFile(formalPath, "m_"
									+ cm.getEditpicname())) {
								CommonFileOperate.copy(formalPath, "m_"
										+ cm.getEditpicname(), formalPath,
										"m_" + formalName);

							} else {
								// A missing middle or little copy is logged under code 90024 and
								// does not stop the review.
								MonitorLogUtil.LogError(90024,
										" un copy middle img c " + formalPath
												+ " " + cm.getEditpicname(),
										null, "doCheckedFormal");
							}

							if (CommonFileOperate.isFile(formalPath, "l_"
									+ cm.getEditpicname())) {
								CommonFileOperate.copy(formalPath, "l_"
										+ cm.getEditpicname(), formalPath,
										"l_" + formalName);
							} else {
								MonitorLogUtil.LogError(90024,
										" un copy little img c " + formalPath
												+ " " + cm.getEditpicname(),
										null, "doCheckedFormal");
							}

						} catch (Exception ee) {
							MonitorLogUtil.LogError(90024, formalPath + " "
									+ cm.getEditpicname() + " copy image error "
									+ ee.getMessage(), null, "doCheckedFormal");
							// A copy failure ends the whole loop, so records earlier in the list
							// stay reviewed while later ones are untouched.
							throw new MmtException(ee.getMessage());
						}

					} else {
						// Hashed layout: the main, middle and little images live in the "b", "m"
						// and "l" subdirectories of the record's path.
						formalPath = UploadUrlInfo.getHashFormalUploadRealPath(
								bo.getUploadType().getDirType(), cm.getId());
						formalName = UploadUrlInfo
								.getHashFormalUploadFileName(cm.getId())
								+ "." + UploadUrlInfo.getFileSuffix(formalName);
						try {
							CommonFileOperate.copy(formalPath
									+ CommonFileOperate.FILE_SEPARATOR + "b"
									+ CommonFileOperate.FILE_SEPARATOR, cm
									.getEditpicname(), formalPath
									+ CommonFileOperate.FILE_SEPARATOR + "b"
									+ CommonFileOperate.FILE_SEPARATOR,
									formalName);
							if (CommonFileOperate
									.isFile(
											formalPath
													+ CommonFileOperate.FILE_SEPARATOR
													+ "m"
													+ CommonFileOperate.FILE_SEPARATOR,
											"m_" + cm.getEditpicname())) {
								CommonFileOperate.copy(formalPath
										+ CommonFileOperate.FILE_SEPARATOR
										+ "m"
										+ CommonFileOperate.FILE_SEPARATOR,
										"m_" + cm.getEditpicname(), formalPath
												+ CommonFileOperate.FILE_SEPARATOR
												+ "m"
												+ CommonFileOperate.FILE_SEPARATOR,
										"m_" + formalName);
							} else {
								MonitorLogUtil.LogError(90024,
										" un copy middle img d " + formalPath
												+ " " + cm.getEditpicname(),
										null, "doCheckedFormal");
							}

							if (CommonFileOperate
									.isFile(
											formalPath
													+ CommonFileOperate.FILE_SEPARATOR
													+ "l"
													+ CommonFileOperate.FILE_SEPARATOR,
											"l_" + cm.getEditpicname())) {
								CommonFileOperate.copy(formalPath
										+ CommonFileOperate.FILE_SEPARATOR
										+ "l"
										+ CommonFileOperate.FILE_SEPARATOR,
										"l_" + cm.getEditpicname(), formalPath
												+ CommonFileOperate.FILE_SEPARATOR
												+ "l"
												+ CommonFileOperate.FILE_SEPARATOR,
										"l_" + formalName);
							} else {
								MonitorLogUtil.LogError(90024,
										" un copy little img d " + formalPath
												+ " " + cm.getEditpicname(),
										null, "doCheckedFormal");
							}

						} catch (Exception ee) {
							MonitorLogUtil.LogError(90024, formalPath + " "
									+ cm.getEditpicname() + " copy image error "
									+ ee.getMessage(), null, "doCheckedFormal");
							throw new MmtException(ee.getMessage());
						}

					}
				} else {
					// With no pending edit, or for a FastDFS name, the current filename is kept.
					formalName = cm.getFilename();
				}
			} else {
				formalName = cm.getFilename();
			}
			// 修改正式库字段

			cm.setEditchecked(1L);
			cm.setEditpicname(null);
			cm.setFilename(formalName);
			cm.setChecked("1");
			cm.setCheckdate(DateUtils.getSysTimestamp());
			cm.setCheckman(bo.getCheckMan());

			dao.update(cm);
			UploadDirectoryBean dirBean = UploadDirectoryConfig
					.getUploadDirectory(bo.getUploadType().getDirType());
			String dir = dirBean.getDir();
			// Each updated file is passed to refresh under the directory configured for this
			// upload type.
			refresh(dir, formalName);
		}

		return 1;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// All formal records for the id are read; an empty or null list returns 1 at once.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}

		for (int i = 0; i < lstFormal.size(); i++) {
			CorMultimedia cm = (CorMultimedia) lstFormal.get(i);
			if (cm == null) {
				continue;
			}
			String filename = cm.getFilename();
			// A record without a filename has no file, so only the row is deleted.
			if (filename == null || filename.length() <= 0) {
				dao.delete(cm);
				continue;
			}

			String topdir = PicUtils.exportTopDir(cm.getFilename());
			// A one-character top directory is the original layout, two characters the hashed
			// layout; any other name is removed from FastDFS when it is a FastDFS name and
			// otherwise left on disk.
			if (topdir != null && topdir.length() == 1) {
				// 原存储方式

				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), cm.getId());

				deleteFile(formalPath, filename);
			} else if (topdir != null && topdir.length() == 2) {
				// 散列结构
				CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), cm
						.getId(), filename);

			} else {
				if (CommonFileOperate.isFastDFS(filename)) {
					try {
						FastDfsUtil.removeFileAllStyle(filename);
					}catch(Exception e) {
						// The error is only logged, so the record below is deleted even when
						// FastDFS removal fails.
						logger.error("删除fastdfs出错",e);
					}
				} else {
					// 其他不考虑

				}
			}
			// The row is deleted after its file, for every record with a filename.
			dao.delete(cm);
		}


		return 1;

	}

}
