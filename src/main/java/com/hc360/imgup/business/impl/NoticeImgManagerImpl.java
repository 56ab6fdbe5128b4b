/*
 * Keeps notice pictures in two tables: Tmppic rows for one editing session, and formal
 * NoticeMultimedia records for a notice. Files live either on FastDFS or on disk, under a plain
 * formal path or a hashed formal path with a "b" subfolder. initPage builds the page from the
 * session's temporary rows, and initPageFile copies formal records and disk files into temporary
 * rows. doUpload validates one new file and stores it as a temporary row in the next free slot.
 * doHandup turns the session's temporary rows into formal records and then deletes every temporary
 * row. doCheckedFormal and doDeleteFormal approve or remove the edit pictures of a notice's formal
 * records.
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
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.MemberNotice;
import com.hc360.mmt.db.po.corpdb.NoticeMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each method casts its parameters to one concrete subtype, so a caller passing another parameter
 * class gets a ClassCastException.
 */
public class NoticeImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	/**
	 * 执行正式表处理，审核正式表文件，编辑表图片转移为正式，并修改记录状态。
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		// A missing or empty record list returns 1, the same value as a completed run.
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		for (int i = 0; i < lstFormal.size(); i++) {
			NoticeMultimedia pm = (NoticeMultimedia) lstFormal.get(i);
			String formalName;
			// There are three cases. A FastDFS edit name is kept as is, a disk edit name is copied
			// under a new name into the hashed "b" folder, and a record with no edit picture keeps
			// its current filename.
			if (pm.getEditpicname() != null && CommonFileOperate.isFastDFS(pm.getEditpicname())) {
				// A FastDFS picture becomes the formal name without a copy.
				formalName = pm.getEditpicname();
			} else if (pm.getEditpicname() != null) {
				String topdir = PicUtils.exportTopDir(pm.getEditpicname());
				String formalPath ="";
				// A one-character top directory selects the plain formal path; anything else,
				// including null, selects the hashed path's "b" subfolder.
				if(topdir != null && topdir.length() == 1) {
					formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				} else {
					formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId())
							+ CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
				}
				// The new name is the record id's hashed file name, a dot, and the edit picture's
				// suffix.
				formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "." + UploadUrlInfo.getFileSuffix(pm.getEditpicname());
				// 复制原始编辑表图片到b/下
				String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				// The target is always the hashed "b" folder. When the source path is also hashed,
				// source and target folders match and only the file name changes.
				CommonFileOperate.copy(formalPath, pm.getEditpicname(),hashformalPath+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR, formalName);
			} else {
				formalName = pm.getFilename();
			}
			// editchecked 1 with a null editpicname marks the edit as done. doHandup and
			// initPageFile then read filename instead of editpicname.
			pm.setEditchecked(1L);
			pm.setEditpicname(null);
			pm.setFilename(formalName);
			pm.setChecked("1");
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setCheckman(bo.getCheckMan());
			// The record is saved before refresh is called with the directory configured for this
			// upload type.
			dao.update(pm);
			
			UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
			String dir = dirBean.getDir();
			refresh(dir, formalName);
		}
		return 1;
	}

	/**
	 * 执行正式表处理，删除编辑表和正式表资源。
	 */
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		for (int i = 0; i < lstFormal.size(); i++) {
			NoticeMultimedia pm = (NoticeMultimedia) lstFormal.get(i);
			// The edit picture and the formal file each get their own path, chosen by their own
			// top directory, because the two names can sit in folders laid out differently.
			String filename = pm.getEditpicname();
			String topdir = PicUtils.exportTopDir(filename);
			String formalPath = "";
			String formalPath1 = "";
			if(topdir != null && topdir.length() == 1) {
				formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
			} else{
				formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				formalPath = formalPath+ CommonFileOperate.FILE_SEPARATOR + "b"+ CommonFileOperate.FILE_SEPARATOR;
			}
			topdir = PicUtils.exportTopDir(pm.getFilename());
			if(topdir != null && topdir.length() == 1) {
				formalPath1 = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
			} else{ 
				formalPath1 = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				formalPath1 = formalPath1+ CommonFileOperate.FILE_SEPARATOR + "b"+ CommonFileOperate.FILE_SEPARATOR;
			}
			// picflag 0 drops only the pending edit. Its file is kept when it has the same name as
			// the formal file, so the formal picture is not deleted.
			if (bo.getPicflag() == 0) {
				if (pm.getEditpicname() == null || !pm.getEditpicname().equals(pm.getFilename())) {
					deleteFile(formalPath,pm.getEditpicname());
				}
				pm.setEditchecked(1L);
				pm.setEditpicname(null);
				dao.update(pm);
			} else {
				// picflag 1 deletes both files and the record. Any other value deletes only the
				// record and leaves its files on disk.
				if (bo.getPicflag() == 1) {
					deleteFile(formalPath,pm.getEditpicname());
					deleteFile(formalPath1,pm.getFilename());
					dao.delete(pm);
				} else {
					dao.delete(pm);
				}
			}
		}
		return 1;
	}

	/**
	 * 将临时表图片转为正式记录，并更新通知表图片链接。
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		UploadType ut = bo.getUploadType();
		// Action-specific types (CHECKED, DELETE, UPLOAD) are mapped to their base type, so the
		// temporary rows are read under that base type's index. For example, NOTICEIMG_IMG_DELETE
		// reads the rows of NOTICEIMG_IMG.
		if (ut == UploadType.NOTICEIMG1_IMG_CHECKED || ut == UploadType.NOTICEIMG1_IMG_DELETE || ut == UploadType.NOTICEIMG1_IMG_UPLOAD) {
			ut = UploadType.NOTICEIMG1_IMG;
		} else if (ut == UploadType.NOTICEIMG_IMG_CHECKED || ut == UploadType.NOTICEIMG_IMG_DELETE || ut == UploadType.NOTICEIMG_IMG_UPLOAD) {
			ut = UploadType.NOTICEIMG_IMG;
		} else if (ut == UploadType.NOTICEFLASH_IMG_CHECKED || ut == UploadType.NOTICEFLASH_IMG_DELETE || ut == UploadType.NOTICEFLASH_IMG_UPLOAD) {
			ut = UploadType.NOTICEFLASH_IMG;
		}
		List<Tmppic> lstTmp = dao.getTmpRecordByInfoType(bo.getSessionId(),ut.getIndex()+"");
		boolean defaultFlg = false;
		Iterator iterator = lstTmp.iterator();
		while (iterator.hasNext()) {
			Tmppic tmppic = (Tmppic) iterator.next();
			// A state 2 row with origin id 0 has no formal record, so there is nothing to do. A
			// state 2 row with an origin id deletes that record in the next branch.
			if (tmppic.getStates() == 2L && tmppic.getOriginid() == 0L ) {
				continue;
			}
			if (tmppic.getOriginid() > 0L && tmppic.getStates() == 2L) {
				NoticeMultimedia pm = (NoticeMultimedia) dao.find(NoticeMultimedia.class, new Long(tmppic.getOriginid()));
				if (pm == null) {
					continue;
				}
					ImgupLog.writeRem("删除通知标识图片");
					ImgupLog.writeLog("NoticeMultimedia."+pm.getId());
					ImgupLog.writeLog("");
					dao.delete(pm);
				
			} else {
				String formalName = null;
				// In state 3 the existing record keeps its picture. Only its slot index
				// (defaultflag) and update time change, and formalName is taken for the notice
				// link: editpicname while editchecked is 0, otherwise filename.
				if (tmppic.getStates() == 3L) {
					NoticeMultimedia pm = (NoticeMultimedia) dao.find(NoticeMultimedia.class, new Long(tmppic.getOriginid()));
					if (pm == null) {
						continue;
					}
					formalName = pm.getEditchecked() == 0L ? pm.getEditpicname(): pm.getFilename();
					
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setUpdatedate(DateUtils.getSysTimestamp());
					dao.update(pm);
				}
				// Origin id 0 creates a new record from the sequence. Its filename and editpicname
				// are both the temporary picture name, and that file is made permanent on FastDFS
				// after the commit.
				if (tmppic.getOriginid() == 0L) {
					Long sequence = new Long(dao.getSequence("NOTICE_MULTIMEDIA_SEQ"));
					NoticeMultimedia pm = new NoticeMultimedia();
					formalName = tmppic.getPicname();
					pm.setEditchecked(1L);
					pm.setFilename(tmppic.getPicname());
					pm.setEditpicname(tmppic.getPicname());
					pm.setUploader("会员上传");
					pm.setProviderid(bo.getProviderId());
					pm.setUpdatedate(DateUtils.getSysTimestamp());
					pm.setNoticeid(bo.getId());
					pm.setChecked("1");
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setUpdatedate(DateUtils.getSysTimestamp());
					pm.setFiletype(UploadUrlInfo.getFileSuffix(tmppic.getPicname()));
					dao.classicSave(pm, sequence);
					dao.commit();
					FastDfsUtil.permanent(tmppic.getPicname());
				}
				// An existing record gets a new picture here. A FastDFS name is used directly,
				// while a disk file is copied from the temporary folder into the hashed "b" folder
				// under the record id's name.
				if (tmppic.getOriginid() > 0L && tmppic.getStates() != 3L) {
					NoticeMultimedia pm = (NoticeMultimedia) dao.find(NoticeMultimedia.class, new Long(tmppic.getOriginid()));
					if (pm == null) {
						continue;
					}
					if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
						formalName = tmppic.getPicname();
					} else {
						String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
						String tmpName = tmppic.getPicname();
						String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(ut.getDirType(), pm.getId());
						formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId())+ "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
						CommonFileOperate.copy(tmpPath, tmpName,formalPath+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR,formalName);
					}
					pm.setEditchecked(1L);
					pm.setFilename(formalName);
					pm.setEditpicname(formalName);
					pm.setChecked("1");
					pm.setWhoupdate("会员上传");
					pm.setProviderid(bo.getProviderId());
					pm.setUpdatedate(DateUtils.getSysTimestamp());
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setFiletype(UploadUrlInfo.getFileSuffix(tmppic.getPicname()));
					dao.update(pm);
					UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(ut.getDirType());
					String dir = dirBean.getDir();
					refresh(dir, formalName);
					FastDfsUtil.permanent(tmppic.getPicname());
				}
				// The picture in slot 1 becomes the notice's piclink. A missing notice throws,
				// which stops processing of the remaining rows.
				if (tmppic.getPicindex() == 1L) {
					MemberNotice bc = (MemberNotice) dao.find(MemberNotice.class, new Long(bo.getId()));
					if (bc == null) {
						throw new MmtException("无法找到通知表记录");
					}
					defaultFlg = true;
					bc.setPiclink(formalName);
					dao.update(bc);
				}
			}
		}

		// The second pass deletes every temporary row, skipped ones included. A disk file is
		// removed only when its name is not a FastDFS name.
		iterator = lstTmp.iterator();
		while (iterator.hasNext()) {
			Tmppic tmppic = (Tmppic) iterator.next();
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
			}
			dao.delete(tmppic);
		}
		return 1;
	}

	/**
	 * 对用户上传的图片进行效验和保存临时表记录操作。
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// No files means nothing is stored, and 1 is returned.
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}
		for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
			FileInfoBean bean = (FileInfoBean) iterator.next();
			// Every file must pass validation before anything is stored. The first failure returns
			// 1.
			if (validateUploadFile(0, uploadParamBean, bean) != 0) {
				return 1;
			}
		}
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List lstTmppic = dao.getTmpRecordByInfoType(invokeBo.getSessionId(),bo.getUploadTypeIndex()+"");
		// newId is 1 plus the number of rows not in state 2. For example, rows in states 1, 2 and
		// 3 give newId 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() == 2L) {
					continue;
				}
				newId++;
			}
		}
		// picNum is clamped: below 1 it takes the configured default, and above the maximum it
		// takes the maximum. For example, 0 with a default of 5 becomes 5.
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// Return 3 means every slot is taken. For example, with picNum 3 and three live rows,
		// newId is 4, which exceeds 3.
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}
		// Only the first file in the list is uploaded, although all of them were validated above.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// Image properties are checked only for NOTICEIMG_IMG with file type 0. A result of 0 from
		// validateImageProp rejects the upload.
		if (invokeBo.getUploadType() == UploadType.NOTICEIMG_IMG && fiBean.getFileType() == 0) {
			if (super.validateImageProp(fiBean, uploadParamBean, fileContext,
					imageInfo) == 0) {
				return 1;
			}
		}
		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdxAndInfoType(invokeBo.getSessionId(), newId, bo.getUploadTypeIndex()+"");
		// A row found at this slot index is reused: it gets the new name and state 1. Otherwise a
		// new row is created for the slot.
		if (tmppic != null) {
			tmppic.setPicname(fileId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fileId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			if (invokeBo.getUploadType() == UploadType.NOTICEIMG_IMG) {
				tmppic.setInfotype(UploadType.NOTICEIMG_IMG.getIndex()+"");
			} else if (invokeBo.getUploadType() == UploadType.NOTICEFLASH_IMG) {
				tmppic.setInfotype(UploadType.NOTICEFLASH_IMG.getIndex()+"");
			} else {
				tmppic.setInfotype(invokeBo.getUploadType().getIndex()+"");
			}
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic);
		// 0 signals a stored upload, while the early exits above return 1 or 3.
		return 0;
	}

	/**
	 * 初始化页面，获取页面显示内容，包括正式表内容，临时表内容和页面可上传控件。
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// The same clamp as doUpload, so both methods work with the same slot count.
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecordByInfoType(bo.getSessionId(),bo.getUploadTypeIndex()+"");
		// When the session has no temporary rows and a main id is given, UploadPageInfo fills them
		// first. The DAO is then cleared and the rows are read again.
		if (lstTmp.size() == 0 && bo.getMainId() > 0L) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			lstTmp = dao.getTmpRecordByInfoType(bo.getSessionId(),bo.getUploadTypeIndex()+"");
		}
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(1);
		Iterator iterator = lstTmp.iterator();
		while (iterator.hasNext()) {
			Tmppic tmppic = (Tmppic) iterator.next();
			// Rows in state 2 take no slot on the page.
			if (tmppic.getStates() == 2L) {
				continue;
			}
			UploadFileInfoBean bean = new UploadFileInfoBean();
			// FastDFS names go through getPicUrl. Disk names are appended to the temporary upload
			// URL.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				UploadDirType dirtype = null;
				bean.setFileUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(),null));
				bean.setLinkUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(),null));
			} else {
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+ tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+ tmppic.getPicname());
			}
			bean.setType(0);
			bean.setState(1);
			bean.setFileNote(tmppic.getFilenotes());
			bean.setBusinFlg(bo.getBusinFlg());
			lstFileInfo.add(bean);
		}
		// When businFlg is 1, the page is padded up to picNum with empty beans carrying the flag.
		// The next loop then adds nothing, and in all other cases that loop pads with plain beans.
		// For example, picNum 5 with 2 live rows gives 3 empty slots.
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

		// showMsg is width and height joined by "*", for example "300*200".
		StringBuffer sb = new StringBuffer();
		sb.append(bo.getWidth());
		sb.append("*");
		sb.append(bo.getHeight());
		vo.setShowMsg(sb.toString());
		vo.setUploadFile(lstFileInfo);
		// The parameter, including any clamped picNum, is serialized in encrypted form into
		// picstr.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * 当初次进入上传页面时，需要从正式表复制文件到临时表。
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// At most picNum formal records are requested for the main id and copied into the
		// session's temporary rows.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,bo.getCopyFlg(), bo.getSessionId());
		if (lstTmp == null || lstTmp.size() <= 0) {
			return 1;
		}
		for (int i = 0; i < lstTmp.size(); i++) {
			Tmppic tmppic = lstTmp.get(i);
			// Temporary row i is paired with formal record i by position, so both lists must stay
			// in the same order. FastDFS names need no file copy.
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
			NoticeMultimedia pm = (NoticeMultimedia) lstFormalRecord.get(i);
			String formalName = "";
			// picflag 1 copies the formal file and picflag 0 copies the edit picture. Any other
			// value copies the edit picture while the edit is unchecked, and the formal file
			// otherwise.
			if (bo.getPicflag() == 1) {
				formalName = pm.getFilename();
			} else if (bo.getPicflag() == 0) {
				formalName = pm.getEditpicname();
			} else {
				formalName = pm.getEditchecked() != 1L ? pm.getEditpicname()
						: pm.getFilename();
			}
			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			String tmpName = tmppic.getPicname();
			// A one-character top directory reads from the plain formal path, and anything else
			// reads from the hashed "b" folder.
			String topdir = PicUtils.exportTopDir(formalName);
			if(topdir != null && topdir.length() == 1) {
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
			}else {
				String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				CommonFileOperate.copy(hashformalPath+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR, formalName,
						                 tmpPath, tmpName);
			}
			}
		}
		return 1;
	}
}
