/*
 * Manages HR multimedia images for a multi-file upload page through per-session temporary Tmppic
 * rows and formal HrMultimedia rows. initPage and initPageFile fill an empty session with copies
 * of the formal records and their files. doUpload checks one file, stores it in FastDFS and
 * records it in the next temporary slot. doHandup turns the session's rows into inserts, pending
 * edits or deletes, and sets or clears the default picture on the commend record. doCheckedFormal
 * and doDeleteFormal later approve or remove formal records; picindex orders the slots, and index
 * 1 is the default picture.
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
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.HrMultimedia;
import com.hc360.mmt.db.po.corpdb.LogoCommend;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.OnLogoCommend;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * validateUploadFile, validateImageProp, refresh, deleteFile and isFreeMember are not declared
 * here, so they come from UploadBaseManagerImpl.
 */
public class HrImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	/**
	 * 操作上传表单页面的记录表
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Passing Integer.MAX_VALUE as the limit fetches every formal record for the id.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		// A null or empty result returns 1, the same value as a completed approval.
		if (lstFormal == null || lstFormal.size() == 0)
			return 1;
		for (int i = 0; i < lstFormal.size(); i++) {
			HrMultimedia pm = (HrMultimedia) lstFormal.get(i);
			String checked = pm.getChecked();
			String formalName;
			// Only records not yet checked as "1" are processed, so a second call skips records it
			// has already approved.
			if (!"1".equals(checked)) {
				// A non-FastDFS edit image is copied to its formal name on disk; a FastDFS name,
				// or a null one, is used as the formal name unchanged.
				if (pm.getEditpicname() != null && !CommonFileOperate.isFastDFS(pm.getEditpicname())) {
					String formalPathtmp="";
					String topdir = PicUtils.exportTopDir(pm.getEditpicname());
					// A one-character top directory marks the flat layout, where the medium and
					// little variants sit beside the main file with m_ and l_ prefixes.
					if (topdir != null && topdir.length() == 1) {
						String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm
								.getId());
						formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), pm.getId())
								+ "." + UploadUrlInfo.getFileSuffix(pm.getEditpicname());
						CommonFileOperate.copy(formalPath, pm.getEditpicname(), formalPath, formalName);
						if (CommonFileOperate.isFile(formalPath, "m_" + pm.getEditpicname()))
							CommonFileOperate.copy(formalPath, "m_" + pm.getEditpicname(), formalPath, "m_" + formalName);
						if (CommonFileOperate.isFile(formalPath, "l_" + pm.getEditpicname()))
							CommonFileOperate.copy(formalPath, "l_" + pm.getEditpicname(), formalPath, "l_" + formalName);
					} else {
						// formalPathtmp and formalPath are built by the same call, so the
						// hashed-layout copy renames files within the b, m and l subdirectories of
						// one record directory.
						formalPathtmp = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm
								.getId());
						String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(),
								pm.getId());
						formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "."
								+ UploadUrlInfo.getFileSuffix(pm.getEditpicname());
						CommonFileOperate.copy(formalPathtmp+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR, pm.getEditpicname(),
								formalPath+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR, formalName);
						if (CommonFileOperate.isFile(formalPathtmp+CommonFileOperate.FILE_SEPARATOR+"m"+CommonFileOperate.FILE_SEPARATOR, "m_" + pm.getEditpicname()))
							CommonFileOperate.copy(formalPathtmp+CommonFileOperate.FILE_SEPARATOR+"m"+CommonFileOperate.FILE_SEPARATOR, "m_" + pm.getEditpicname(), 
									formalPath+CommonFileOperate.FILE_SEPARATOR+"m"+CommonFileOperate.FILE_SEPARATOR, "m_" + formalName);
						if (CommonFileOperate.isFile(formalPathtmp+CommonFileOperate.FILE_SEPARATOR+"l"+CommonFileOperate.FILE_SEPARATOR, "l_" + pm.getEditpicname()))
							CommonFileOperate.copy(formalPathtmp+CommonFileOperate.FILE_SEPARATOR+"l"+CommonFileOperate.FILE_SEPARATOR, "l_" + pm.getEditpicname(), 
									formalPath+CommonFileOperate.FILE_SEPARATOR+"l"+CommonFileOperate.FILE_SEPARATOR, "l_" + formalName);
					}
				} else {
					formalName = pm.getEditpicname();
				}
				// After approval, editpicname is cleared and filename holds the approved name.
				// Later readers therefore use filename once editchecked is 1.
				pm.setEditchecked(new Long(1));
				pm.setEditpicname(null);
				pm.setFilename(formalName);
				pm.setChecked("1");
				pm.setCheckdate(DateUtils.getSysTimestamp());
				pm.setCheckman(bo.getCheckMan());
				dao.update(pm);
				UploadDirectoryBean dirBean;
				// 生成新的静态信息页
				dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				// refresh runs once per approved record and receives that record's new formal
				// name.
				refresh(dir, formalName);
			}
		}
		return 1;
	}

	/**
	 * 删除正式图片记录, 包括图片文件
	 */
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Unlike approval, every record is handled here, whatever its checked state.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0)
			return 1;
		for (int i = 0; i < lstFormal.size(); i++) {
			HrMultimedia pm = (HrMultimedia) lstFormal.get(i);
			// This flat-layout path is used only when the name's top directory is one character;
			// other names go through deleteFileByNewPath.
			String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
			// picflag 0 discards only the pending edit image and keeps the record. Any other value
			// deletes the approved file and the record itself.
			if (bo.getPicflag() == 0) {
				String topdir = PicUtils.exportTopDir(pm.getEditpicname());
				if (topdir != null && topdir.length() == 1)
					deleteFile(formalPath, pm.getEditpicname());
				else
					CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), pm.getId(), pm.getEditpicname());
				pm.setEditchecked(new Long(1));
				pm.setEditpicname(null);
				dao.update(pm);
			} else {
				String topdir = PicUtils.exportTopDir(pm.getFilename());
				if (topdir != null && topdir.length() == 1)
					deleteFile(formalPath, pm.getFilename());
				else
					CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), pm.getId(), pm.getFilename());
				dao.delete(pm);
			}
		}
		return 1;
	}

	/**
	 * 上传完成处理页面
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// The result is iterated without a null check, unlike the other methods.
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		UploadDirectoryBean dirBean;
		String formalName;
		HrMultimedia pm;
		boolean defaultFlg = false;
		for (Tmppic tmppic : lstTmp) {
			// State 2 on a row with no origin is a slot added and removed in the same session, so
			// nothing is written.
			if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
				continue;
			}
			// State 2 on a row linked to a formal record deletes that record and logs its id; the
			// file is not touched here.
			if (tmppic.getOriginid() > 0 && tmppic.getStates() == 2) {
				pm = (HrMultimedia) dao.find(HrMultimedia.class, new Long(tmppic.getOriginid()));
				if (pm == null) {
					continue;
				}
				ImgupLog.writeRem("删除人才");
				ImgupLog.writeLog("HrMultimedia." + pm.getId());
				ImgupLog.writeLog("");
				dao.delete(pm);
				continue;
			}
			formalName = tmppic.getPicname();
			// State 3 keeps the existing image and only moves it to the new slot. The name used
			// for the default picture is the pending edit while editchecked is 0, otherwise the
			// approved filename.
			if (tmppic.getStates() == 3) {
				pm = (HrMultimedia) dao.find(HrMultimedia.class, new Long(tmppic.getOriginid()));
				if (pm == null) {
					continue;
				}
				formalName = pm.getEditchecked() == 0L ? pm.getEditpicname() : pm.getFilename();
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setUpdatetime(DateUtils.getSysTimestamp());
				dao.update(pm);
			}
			// A row with no origin becomes a new record. Its image is stored as a pending edit
			// (editchecked 0), and its checked state comes from getFreecheck.
			if (tmppic.getOriginid() == 0) {
				long sequence = dao.getSequence("Hr_Multimedia_seq");
				formalName = tmppic.getPicname();
				pm = new HrMultimedia();
				pm.setEditchecked(0L);
				pm.setEditpicname(formalName);
				pm.setUploader("会员上传");
				pm.setProviderid(bo.getProviderId());
				pm.setUploaddate(DateUtils.getSysTimestamp());
				pm.setInfoid(bo.getId());
				pm.setChecked(bo.getFreecheck());
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setUpdatetime(DateUtils.getSysTimestamp());
				dao.classicSave(pm, new Long(sequence));
				FastDfsUtil.permanent(formalName);
			}
			// A linked row that is neither removed nor kept carries a replacement upload. The new
			// name becomes the pending edit, and the approved filename stays untouched until
			// doCheckedFormal.
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 3) {
				pm = (HrMultimedia) dao.find(HrMultimedia.class, new Long(tmppic.getOriginid()));
				if (pm == null) {
					continue;
				}
				formalName = tmppic.getPicname();
				pm.setEditchecked(0L);
				pm.setEditpicname(formalName);
				pm.setChecked(bo.getFreecheck());
				pm.setWhoupdate("会员上传");
				pm.setProviderid(bo.getProviderId());
				pm.setUpdatetime(DateUtils.getSysTimestamp());
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				dao.update(pm);
				dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String path = dirBean.getDir();
				refresh(path, formalName);
				FastDfsUtil.permanent(formalName);
			}
			// Provider id 0 looks up only OnLogoCommend and throws if it is missing. Other
			// providers try LogoCommend first and fall back to OnLogoCommend.
			if (bo.getProviderId() == 0L) {
				// A surviving row at picindex 1 makes its formal name the commend record's
				// picpath, with ypic "1".
				if (tmppic.getPicindex() == 1) {// 是否设置了默认图
					OnLogoCommend bc = (OnLogoCommend) dao.find(OnLogoCommend.class, new Long(bo.getId()));
					if (bc == null) {
						throw new MmtException("无法找到商机表记录");
					} else {
						bc.setYpic("1");
						bc.setPicpath(formalName);
						defaultFlg = true;
						dao.update(bc);
					}
				}

			} else {
				if (tmppic.getPicindex() == 1) {// 是否设置了默认图
					LogoCommend bc = (LogoCommend) dao.find(LogoCommend.class, new Long(bo.getId()));
					if (bc == null) {// 如果线上表是null就是线下会员的线下商机
						OnLogoCommend obc = (OnLogoCommend) dao.find(OnLogoCommend.class, new Long(bo.getId()));
						obc.setYpic("1");
						obc.setPicpath(formalName);
						defaultFlg = true;
						dao.update(obc);
					} else {
						bc.setYpic("1");
						bc.setPicpath(formalName);
						defaultFlg = true;
						dao.update(bc);
					}
				}
			}
		}
		// When no surviving row had picindex 1, the default picture is cleared. For example, if
		// slot 1 was removed (state 2), it is skipped before the index check, so ypic becomes "0"
		// and picpath null.
		if (bo.getProviderId() == 0) {
			if (!defaultFlg) {
				OnLogoCommend bc = (OnLogoCommend) dao.find(OnLogoCommend.class, new Long(bo.getId()));
				if (bc == null) {
					throw new MmtException("无法找到商机表记录");
				} else {
					bc.setYpic("0");
					bc.setPicpath(null);
					dao.update(bc);
				}
			}
		} else {
			if (!defaultFlg) {
				LogoCommend bc = (LogoCommend) dao.find(LogoCommend.class, new Long(bo.getId()));
				if (bc == null) {// 如果线上表是null就是线下会员的线下商机
					OnLogoCommend obc = (OnLogoCommend) dao.find(OnLogoCommend.class, new Long(bo.getId()));
					obc.setYpic("0");
					obc.setPicpath(null);
					dao.update(obc);
				} else {
					bc.setYpic("0");
					bc.setPicpath(null);
					dao.update(bc);
				}
			}
		}
		return 1;
	}

	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		// The configured parameters are overwritten with the page's width, height and size.
		// Minimum and maximum are set equal, so one exact dimension is passed to validation.
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// 设置传递进来的页面参数
		uploadParamBean.setImgMaxHeight(invokeBo.getHeight());
		uploadParamBean.setImgMinHeight(invokeBo.getHeight());
		uploadParamBean.setImgMaxWidth(invokeBo.getWidth());
		uploadParamBean.setImgMinWidth(invokeBo.getWidth());
		uploadParamBean.setFileMaxSize(invokeBo.getSize());
		uploadParamBean.setFileMinSize(0L);
		// 图片不存在
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}
		for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
			FileInfoBean bean = (FileInfoBean) iterator.next();
			// One invalid file in the list aborts the whole upload with 1, before anything is
			// stored.
			if (validateUploadFile(0, uploadParamBean, bean) != 0) {
				return 1;// 不是图片或图片太大或图片类型不允许
			}
		}
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());

		List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// newId is one more than the number of non-removed rows. For example, rows with states 1,
		// 2 and 1 give newId 3.
		int newId = 1;
		if (lstTmppic != null) {
			// 处理老记录
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() != 2)
					newId++;
			}
		}
		// picNum is clamped: below 1 it takes the configured default, and above the maximum it
		// takes the maximum.
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// Returns 3 when the slots are full. For example, picNum 5 with five active rows gives
		// newId 6.
		if (newId > invokeBo.getPicNum()) {
			return 3; // 已经超过最大数,不保存
		}
		// Only the first file in the list is stored, even though all of them were validated above.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));

		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// 校验图片
		if (fiBean.getFileType() == 0) {
			// validateImageProp signals failure with 0, the opposite of validateUploadFile, whose
			// non-zero result means failure.
			if (validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
				return 1;
			}

		}

		if (fiBean.getFileType() == 0) {
			// A company watermark is added only when both the configuration and the request say 1.
			// The company name is null when the provider has no OnCorTable row.
			if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
				String companyName = (onCorTable == null ? null : onCorTable.getName());
				// 加公司水印
				fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90,
						imageInfo);
			}

			// The main file is uploaded first because its fileId is needed to attach the 180 and
			// 100 slave images.
			String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
			if(uploadParamBean.getCreateMiddleImg()==1){
				//生成180X180从图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId,180);
			}
			if(uploadParamBean.getCreateLittleImg()==1){
				//生成100X100从图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId,100);
			}
		}

		// An existing row at index newId, for example a slot removed earlier, is reused and reset
		// to state 1. Otherwise a new row takes picindex newId.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if (tmppic != null) {
			// 需要在原来的基础上去更改数据
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			// 直接new一个新的
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.HR_IMG.getIndex()));
			tmppic.setPicindex((long) newId);
		}
		dao.saveOrUpdate(tmppic);
		// 永久化
		FastDfsUtil.permanent(fiBean.getTmpName());

		// The method returns 0 on success, 1 on validation failure and 3 when no slot is free.
		return 0;
	}

	/**
	 * 生成多文件上传页面对象
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		// 附件名称
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		// 设置传递进来的页面参数
		uploadParamBean.setImgMaxHeight(bo.getHeight());
		uploadParamBean.setImgMinHeight(bo.getHeight());
		uploadParamBean.setImgMaxWidth(bo.getWidth());
		uploadParamBean.setImgMinWidth(bo.getWidth());
		uploadParamBean.setFileMaxSize(bo.getSize());
		uploadParamBean.setFileMinSize(0L);
		vo.setUploadParam(uploadParamBean);
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// 取出已经上传的临时记录
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// A session with no temporary rows but an existing main id is first filled from the formal
		// records. The DAO is cleared, and then the session rows are read again.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			// 取出已经正式表中的记录;
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			// 取出已经上传的临时记录
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		// The list can grow beyond picNum when more active temporary rows exist than slots.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());

		for (Tmppic tmppic : lstTmp) {
			if (tmppic.getStates() == 2) {
				continue;
			}
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);
			// FastDFS names get a 100x100 thumbnail URL and a full-size link. Other names use the
			// temporary upload URL, with the l_ file as the thumbnail.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				UploadDirType dirtype = null;
				bean.setFileUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), "100x100"));
				bean.setLinkUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), null));
			} else {
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
			}
			bean.setFileNote(tmppic.getFilenotes());
			bean.setBusinFlg(bo.getBusinFlg());
			lstFileInfo.add(bean);
		}
		// With businFlg 1, empty slots up to picNum carry the flag. Otherwise this loop adds
		// nothing and the next loop pads with plain beans; for example, picNum 5 with two rows
		// adds three.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			if (bo.getBusinFlg() == 1) {
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setBusinFlg(bo.getBusinFlg());
				lstFileInfo.add(bean);
			}
		}

		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}

		StringBuffer sb = new StringBuffer();
		sb.append(bo.getWidth());
		sb.append("*");
		sb.append(bo.getHeight());
		// 设置提示图片信息
		vo.setShowMsg(sb.toString());
		OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(bo.getProviderId());
		long memtypeid = (onCorTable == null ? 0 : onCorTable.getMemtypeid());
		// For free members, every slot from getFreeMemberFileNum onward gets state 2. For example,
		// a limit of 3 with five slots marks indices 3 and 4.
		if (isFreeMember(memtypeid) == 1) {
			// 免费会员超出允许数量的位置设为状态2
			for (int i = uploadParamBean.getFreeMemberFileNum(); i < lstFileInfo.size(); i++) {
				UploadFileInfoBean bean = lstFileInfo.get(i);
				bean.setState(2);
			}
		}
		vo.setUploadFile(lstFileInfo);
		// The encrypted form of the request, including its clamped picNum, is returned with the
		// page.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * 初始化界面
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// 取出旧的正式记录
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		// 将旧的记录拷贝新记录,返回产生的List
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		// 处理物理文件拷贝
		if (lstTmp != null && lstTmp.size() > 0) {
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				// Each temporary row is paired by position with a formal record, so the copy must
				// keep the order and count of lstFormalRecord.
				HrMultimedia pm = (HrMultimedia) lstFormalRecord.get(i);
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				String formalName = "";
				// FastDFS images need no file copy; only files on disk are copied into the
				// temporary directory.
				if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					// For HR_IMG, picflag 1 copies the approved filename and picflag 0 copies the
					// pending edit. Other types pick the filename when editchecked is 1, otherwise
					// the edit.
					if (bo.getUploadType() == UploadType.HR_IMG && bo.getPicflag() == 1) {
						formalName = pm.getFilename();
					} else if (bo.getUploadType() == UploadType.HR_IMG && bo.getPicflag() == 0) {
						formalName = pm.getEditpicname();
					} else
						formalName = (pm.getEditchecked() == 1L ? pm.getFilename() : pm.getEditpicname());
					String topdir = PicUtils.exportTopDir(formalName);
					// The flat layout copies the main file plus any m_ and l_ variants; other
					// names go through copyByNewPath.
					if (topdir != null && topdir.length() == 1) {
						CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
						if (CommonFileOperate.isFile(formalPath, "m_" + formalName))
							CommonFileOperate.copy(formalPath, "m_" + formalName, tmpPath, "m_" + tmpName);
						if (CommonFileOperate.isFile(formalPath, "l_" + formalName))
							CommonFileOperate.copy(formalPath, "l_" + formalName, tmpPath, "l_" + tmpName);
					} else {
						CommonFileOperate.copyByNewPath(bo.getUploadType(), pm.getId(), formalName, tmpPath, tmpName);
					}
				}
			}
			// Both paths return 1, whether or not any rows were copied.
			return 1;
		}
		return 1;
	}
}
