/*
 * Manages the upload page for pictures linked to an Award record through AwardtailMultimedia rows.
 * During an edit session the pictures sit in Tmppic staging rows keyed by session id. initPage and
 * initPageFile load formal records into those rows. doUpload stores one file per call at the next
 * free picindex. doHandup writes the staged rows back as formal records, sets the award's
 * footerpicpath from picindex 1 and clears the session. doDeleteFormal removes formal files and
 * records directly, and names that CommonFileOperate.isFastDFS accepts skip the disk copy in
 * initPageFile and for new rows in doHandup.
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
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.Award;
import com.hc360.mmt.db.po.corpdb.AwardtailMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares validateUploadFile, validateImageProp, refresh and deleteFile with its base class; every
 * handler casts its parameters to concrete subtypes, so passing another type fails with a
 * ClassCastException.
 */
public class AwardTailImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	public AwardTailImgManagerImpl() {

	}

	/**
	 * 上传页初始化
	 * 
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;

		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);

		// The requested slot count is clamped: below 1 falls back to the configured default, and
		// above the maximum it is cut to that maximum, so with a maximum of 5 a request of 8
		// becomes 5. The clamped value is what gets encrypted into picstr below.
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else {
			if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
				bo.setPicNum(uploadParamBean.getMaxFileNum());
			}
		}

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// The page reloads from the formal table only when the session has no staged rows at all
		// and an existing award id is given; a session whose rows are all in state 2 still counts
		// as non-empty and is not reloaded.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			// 临时库没有数据而正式库有数据时，重新载入记录
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			// State 2 marks a row removed in this session, so it gets no slot on the page.
			if (tmppic.getStates() == 2) {
				continue;
			}
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {// 新架构上传文件
				String urlEnd = UploadUrlInfo.getPicUrl(tmppic.getPicname(), null);
				bean.setFileUrl(urlEnd);
				bean.setLinkUrl(urlEnd);
			} else {// 旧架构上传文件
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
			}
			bean.setFileNote(tmppic.getFilenotes());

			lstFileInfo.add(bean);
		}
		// Pads with empty beans up to picNum, so 2 live rows and picNum 5 add 3 blanks. If the
		// live rows already reach picNum nothing is added and the list is not trimmed.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);
		// The clamped parameter object is serialised and encrypted into picstr.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		return vo;
	}

	/**
	 * 初始化文件复制
	 * 
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Formal rows are read up to picNum and copied into staging rows for the session; the loop
		// below pairs staged row i with formal row i, so it relies on both lists sharing the same
		// order.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

		// Returns 1 whether or not anything was copied; no other value is produced.
		if (lstTmp == null || lstTmp.size() <= 0) {
			return 1;
		}

		for (int i = 0; i < lstTmp.size(); i++) {
			Tmppic tmppic = lstTmp.get(i);
			AwardtailMultimedia award = (AwardtailMultimedia) lstFormalRecord.get(i);
			if (award.getFilename() == null || award.getFilename().length() == 0) {
				continue;
			}

			String formalPath = "";
			String formalName = award.getFilename();
			String topdir = PicUtils.exportTopDir(formalName);
			// A one-character top directory marks the older formal layout, addressed by id alone;
			// any other name lives under the hashed directory with a trailing b subdirectory.
			// doDeleteFormal applies the same rule.
			if (topdir != null && topdir.length() == 1) {
				formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic
						.getOriginid());
			} else {
				formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType()
						.getDirType(), tmppic.getOriginid());
				formalPath += CommonFileOperate.FILE_SEPARATOR + "b"
						+ CommonFileOperate.FILE_SEPARATOR;
			}

			// FastDfs文件不需要copy
			if (!CommonFileOperate.isFastDFS(formalName)) {
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
			}
		}
		return 1;
	}

	/**
	 * 图片上传handle
	 * 
	 * @param param
	 *            上传文件参数
	 * @param invokeParam
	 *            调用方参数
	 * @return
	 * @throws MmtException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		// Returns 0 on success, 1 when no file was sent or any check fails, and 3 when the session
		// already holds picNum live pictures.
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());

		// 校验上传文件数量
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}

		// 校验上传文件
		for (Object item : bo.getLstUpFile()) {
			// Every submitted file is validated, but only the first one is stored further down.
			FileInfoBean bean = (FileInfoBean) item;
			int result = validateUploadFile(0, uploadParamBean, bean);
			if (result != 0) {
				return 1;
			}
		}

		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());

		// newId starts at 1 and grows by one per live staged row, giving the next picindex; rows
		// in states 1, 2 and 1 give newId 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() == 2) {
					continue;
				}
				// 统计未删除的文件数
				newId++;
			}
		}

		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else {
			if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
				invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
			}
		}
		// 超出文件数量
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}

		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte fileContext[] = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// 上传FastDFS
		FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);

		// 图片还需尺寸和大小的验证
		if (fiBean.getFileType() == 0) {
			// File type 0 is the image case; validateImageProp returning 0 stops the upload before
			// any staging row is written.
			int ret = validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo);
			// 结果为0，表示尺寸或大小不合格。
			if (ret == 0) {
				return 1;
			}
		}

		// If a staging row already holds this picindex it is reused and reset to state 1 instead
		// of adding a second row with that index.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(invokeBo.getUploadType().getIndex()));
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic);

		return 0;
	}

	/**
	 * 提交handle
	 * 
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int doHandup(UploadBaseParam param) throws MmtException {
		// Returns 1 once every row is processed; a missing Award record throws MmtException
		// partway, after earlier rows were already passed to the dao.
		HandupParam bo = (HandupParam) param;


		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		boolean defaultFlg = false;
		boolean deletedFlg = false;

		// Each temp row is handled by its state. A state 2 row with no origin is dropped. A state
		// 2 row with an origin deletes that formal record. A state 3 row takes its new picindex
		// and, at picindex 1, sets footerpicpath. Any other row is inserted when it has no origin and overwritten when it has
		// one.
		for (Tmppic tmppic : lstTmp) {
			if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
				continue;
			}

			String formalName = null;
			if (tmppic.getOriginid() > 0 && tmppic.getStates() == 2) {

				AwardtailMultimedia pm = (AwardtailMultimedia) dao.find(AwardtailMultimedia.class, tmppic
						.getOriginid());
				if (pm == null) {
					continue;
				}

				// 删除图片信息
				ImgupLog.writeRem("删除十大评选头图片");
				ImgupLog.writeLog("AwardheadMultimedia." + pm.getId());
				ImgupLog.writeLog("");
				dao.delete(pm);
				// footerpicpath is blanked after the loop, unless a row at picindex 1 set it.
				deletedFlg = true;

				continue;
			} else if (tmppic.getStates() == 3) {
				AwardtailMultimedia pm = (AwardtailMultimedia) dao.find(AwardtailMultimedia.class, tmppic
						.getOriginid());
				if (pm == null) {
					continue;
				}
				// The name kept for footerpicpath is the edit copy when editchecked is 0 and the
				// original file otherwise; only defaultflag and updatetime change on the record.
				formalName = pm.getEditchecked() == 0 ? pm.getEditpicname() : pm.getFilename();
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));

				pm.setUpdatetime(DateUtils.getSysTimestamp());
				dao.update(pm);
			} else {
				if (tmppic.getOriginid() == 0) {
					// The sequence value is both the new record's id in classicSave and the key
					// for its hashed path and file name, so it is fetched before the copy.
					long sequence = dao.getSequence("AWARDTAIL_MULTIMEDIA_SEQ");
					
					String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
					String tmpName = tmppic.getPicname();
					if (CommonFileOperate.isFastDFS(tmpName)) {
						// FastDfs文件不需要移动
						formalName = tmpName;
					} else {
						String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), sequence);
						formalPath += CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
						formalName = UploadUrlInfo.getHashFormalUploadFileName(sequence) + "."
								+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
						CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);
					}

					AwardtailMultimedia pm = new AwardtailMultimedia();
					pm.setEditchecked(1L);
					pm.setFilename(formalName);
					pm.setEditpicname(formalName);
					pm.setUploader("会员上传");
					pm.setProviderid(bo.getProviderId());
					pm.setUploaddate(DateUtils.getSysTimestamp());
					pm.setAwardid(bo.getId());
					pm.setChecked("1");
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setUpdatetime(DateUtils.getSysTimestamp());
					
					dao.classicSave(pm, sequence);
					
					FastDfsUtil.permanent(formalName);
				}

				// 已有正式记录的图片重新上传后，覆盖原记录
				if (tmppic.getOriginid() > 0 && tmppic.getStates() != 3) {
					AwardtailMultimedia pm = (AwardtailMultimedia) dao.find(AwardtailMultimedia.class, tmppic
							.getOriginid());
					if (pm == null) {
						continue;
					}

					String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
					String tmpName = tmppic.getPicname();
					// Overwrites use the record's own id for the hashed path and name, so a new
					// file with the same suffix takes over the old file's name.
					String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType()
							.getDirType(), pm.getId());
					formalPath += CommonFileOperate.FILE_SEPARATOR + "b"
							+ CommonFileOperate.FILE_SEPARATOR;
					formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "."
							+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
					CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);

					pm.setEditchecked(1L);
					pm.setFilename(formalName);
					pm.setEditpicname(formalName);
					pm.setChecked("1");
					pm.setWhoupdate("会员上传");
					pm.setProviderid(bo.getProviderId());
					pm.setUpdatetime(DateUtils.getSysTimestamp());
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					dao.update(pm);

					UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo
							.getUploadType().getDirType());
					String dir = dirBean.getDir();
					// refresh receives the configured directory for this upload type together with
					// the new name.
					refresh(dir, formalName);
					FastDfsUtil.permanent(formalName);
				}
			}

			// Only the row with picindex 1 writes footerpicpath, using the name just stored
			// for that row, or the kept name of an unchanged row.
			if (tmppic.getPicindex() == 1) {
				
				// 第一张图片写入Award表的footerpicpath
				Award bc = (Award) dao.find(Award.class, bo.getId());
				if (bc == null) {
					throw new MmtException("无法找到十大评选记录");
				}
				bc.setFooterpicpath(formalName);
				defaultFlg = true;
				dao.update(bc);
			}
		}

		// 从十大评选里面删除后，也需要更新Award表
		if (deletedFlg && !defaultFlg) {
			Award bc = (Award) dao.find(Award.class, bo.getId());
			if (bc == null) {
				throw new MmtException("无法找到十大评选记录");
			}
			bc.setFooterpicpath("");
			dao.update(bc);
		}

		// 删除临时文件，FastDfs文件不需要删除
		for (Tmppic tmppic : lstTmp) {
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			dao.delete(tmppic);
		}

		return 1;
	}

	/**
	 * 正式图片删除handle
	 * 
	 * @param param
	 * @return
	 * @throws MmtException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE as the limit fetches every formal record of the award id.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}

		for (int i = 0; i < lstFormal.size(); i++) {
			AwardtailMultimedia pm = (AwardtailMultimedia) lstFormal.get(i);
			String filename = pm.getEditpicname();
			String topdir = PicUtils.exportTopDir(filename);
			String formalPath = "";
			String formalPath1 = "";
			// Paths are worked out separately for the edit copy and the original, since each name
			// may follow the older or the hashed layout.
			if (topdir != null && topdir.length() == 1) {
				formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm
						.getId());
			} else {
				formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(),
						pm.getId());
				formalPath += CommonFileOperate.FILE_SEPARATOR + "b"
						+ CommonFileOperate.FILE_SEPARATOR;
			}
			topdir = PicUtils.exportTopDir(pm.getFilename());
			if (topdir != null && topdir.length() == 1) {
				formalPath1 = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm
						.getId());
			} else {
				formalPath1 = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType()
						.getDirType(), pm.getId());
				formalPath1 += CommonFileOperate.FILE_SEPARATOR + "b"
						+ CommonFileOperate.FILE_SEPARATOR;
			}

			// picflag 0 drops only the edit copy and keeps the record: the file is deleted unless
			// its name equals the original's, which is still in use, and editpicname is cleared.
			if (bo.getPicflag() == 0) {
				if (pm.getEditpicname() == null || !pm.getEditpicname().equals(pm.getFilename())) {
					deleteFile(formalPath, pm.getEditpicname());
				}
				pm.setEditchecked(1L);
				pm.setEditpicname(null);
				dao.update(pm);
			} else {
				// Any other picflag removes both files and the record itself.
				deleteFile(formalPath, pm.getEditpicname());
				deleteFile(formalPath1, pm.getFilename());
				dao.delete(pm);
			}
		}

		return 1;
	}

	/**
	 * 审核图片handle
	 * 
	 * @param param
	 * @return
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Returns 0 without reading param or touching any record.
		return 0;
	}
}
