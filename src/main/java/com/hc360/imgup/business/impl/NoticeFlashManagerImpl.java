/*
 * Manages the pictures attached to a member notice as they move between session-scoped temporary
 * records (Tmppic) and formal NoticeflashMultimedia rows with their files. initPage lists a
 * session's temporary pictures, seeding them from formal records through UploadPageInfo when the
 * session has none and a main id is given. doUpload validates an upload and stores it as a Tmppic
 * at the next free index, and doHandup turns the session's Tmppic rows into formal records and
 * files before removing them. doCheckedFormal and doDeleteFormal approve or remove a notice's
 * formal records, and initPageFile copies formal files back into the temporary directory. A formal
 * file sits either in the flat formal path, when its top directory name has one character, or in
 * the "b" subfolder of the hashed path.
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
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.MemberNotice;
import com.hc360.mmt.db.po.corpdb.NoticeflashMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each method casts its parameters to one concrete subtype (OperateFormalParam, HandupParam,
 * UploadParam or MultiFileParam), so passing any other subtype fails with ClassCastException.
 */
public class NoticeFlashManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE as the limit fetches all of the notice's formal records.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}

		for (int i = 0; i < lstFormal.size(); i++) {
			NoticeflashMultimedia pm = (NoticeflashMultimedia) lstFormal.get(i);

			String formalName;
			if (pm.getEditpicname() != null) {
				// 需要进行审核替换操作
				String formalPath = "";
				String topdir = PicUtils.exportTopDir(pm.getEditpicname());
				// A one-character top directory marks a file stored under the flat formal path;
				// any other name is stored in the hashed path's "b" subfolder.
				if (topdir != null && topdir.length() == 1) {
					formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
							.getUploadType().getDirType(), pm.getId());
				} else {
					formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo
							.getUploadType().getDirType(), pm.getId())
							+ CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
				}
				// 需要进行替换操作的路径
				String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				// 需要进行替换的名称
				formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId())+ "." + UploadUrlInfo.getFileSuffix(pm.getEditpicname());
				
				// The pending file is copied from whichever layout it is in into the hashed "b"
				// folder, renamed from the record id; for id 42 and a pending name ending in
				// ".jpg" the target is getHashFormalUploadFileName(42) + ".jpg". Approved files
				// therefore always use the hashed layout.
				CommonFileOperate.copy(formalPath, pm.getEditpicname(), hashformalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR, formalName);
			}else{
				formalName = pm.getFilename();
			}

			// Clearing editpicname and setting editchecked to 1 marks that no edit is pending,
			// while filename now names the approved file.
			pm.setEditchecked(1L);
			pm.setEditpicname(null);
			pm.setFilename(formalName);
			pm.setChecked("1");
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setCheckman(bo.getCheckMan());
			dao.update(pm);

			UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
			String dir = dirBean.getDir();
			// refresh runs only after the record is updated, using the directory configured for
			// this upload type's dirType.
			refresh(dir, formalName);
		}

		return 1;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}

		for (int i = 0; i < lstFormal.size(); i++) {
			NoticeflashMultimedia pm = (NoticeflashMultimedia) lstFormal.get(i);
			String formalPath = "";
			String formalPath1 = "";
			// Paths are worked out separately for the pending name and the current name because
			// the two files can sit in different layouts.
			String topdir = PicUtils.exportTopDir(pm.getEditpicname());
			if (topdir != null && topdir.length() == 1) {
				formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
			} else {
				formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				formalPath = formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
			}

			topdir = PicUtils.exportTopDir(pm.getFilename());
			if (topdir != null && topdir.length() == 1) {
				formalPath1 = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
			} else {
				formalPath1 = UploadUrlInfo.getHashFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				formalPath1 = formalPath1 + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
			}

			if (bo.getPicflag() == 0) {
				// 删除待审核
				if (pm.getEditpicname() == null || !pm.getEditpicname().equals(pm.getFilename())) {
					deleteFile(formalPath, pm.getEditpicname());
				}
				pm.setEditchecked(1L);
				pm.setEditpicname(null);
				dao.update(pm);
			} else if (bo.getPicflag() == 1) {
				// 删除审核中
				deleteFile(formalPath, pm.getEditpicname());
				deleteFile(formalPath1, pm.getFilename());
				dao.delete(pm);
			} else {
				// 删除待审核、已审核
				dao.delete(pm);
			}
		}
		return 1;
	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;


		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecordByInfoType(bo.getSessionId(),
				UploadType.NOTICEFLASH_IMG.getIndex()+"");

		boolean defaultFlg = false;
		for (Tmppic tmppic : lstTmp) {
			// A picture added and removed within the same session never reached formal storage, so
			// there is nothing to undo.
			if (tmppic.getStates() == 2  && tmppic.getOriginid() == 0) {
				// 删除的未保存的暂存图片，则不需要处理
				continue;
			}
			// Removing an already saved picture deletes its formal row and logs its id; its files
			// are not touched here.
			if (tmppic.getOriginid() > 0 && tmppic.getStates() == 2) {
				// 删除的已保存的图片
				NoticeflashMultimedia pm = (NoticeflashMultimedia) dao.find(NoticeflashMultimedia.class, tmppic.getOriginid());
				if (pm == null) {
					continue;
				}
				ImgupLog.writeRem("删除通知标识图片");
				ImgupLog.writeLog("NoticeMultimedia." + pm.getId());
				ImgupLog.writeLog("");

				dao.delete(pm);
				continue;
			}

			// Stays null when no branch below sets it, and it is then written to the notice's
			// piclink if picindex is 1.
			String formalName = null;

			// For the default-picture marker the effective name is the pending edit while
			// editchecked is 0, otherwise the approved filename. The states != 3 test further down
			// keeps such records out of the update branch.
			if (tmppic.getStates() == 3) {
				// 默认图片
				NoticeflashMultimedia pm = (NoticeflashMultimedia) dao.find(NoticeflashMultimedia.class, tmppic.getOriginid());
				if (pm == null) {
					continue;
				}
				formalName = pm.getEditchecked() == 0 ? pm.getEditpicname()
						: pm.getFilename();

				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setUpdatedate(DateUtils.getSysTimestamp());
				dao.update(pm);
			}

			if (tmppic.getOriginid() == 0) {
				// 新增图片
				long sequence = dao.getSequence("NOTICE_MULTIMEDIA_SEQ");

				// 将未保存的临时图片复制到正式目录
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo
						.getHashFormalUploadRealPath(bo.getUploadType()
								.getDirType(), sequence);

				formalName = UploadUrlInfo.getHashFormalUploadFileName(
						sequence)
						+ "."
						+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
				CommonFileOperate.copy(tmpPath, tmpName,  formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR, formalName);

				NoticeflashMultimedia pm = new NoticeflashMultimedia();
				pm.setEditchecked(1L);
				pm.setFilename(formalName);
				pm.setEditpicname(formalName);
				pm.setUploader("会员上传");
				pm.setProviderid(bo.getProviderId());
				pm.setUpdatedate(DateUtils.getSysTimestamp());
				pm.setNoticeid(bo.getId());
				pm.setChecked("1");
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setUpdatedate(DateUtils.getSysTimestamp());
				pm.setFiletype(UploadUrlInfo.getFileSuffix(tmppic.getPicname()) );

				dao.classicSave(pm, sequence);
				
			}

			// An existing record with a newly uploaded picture: the temporary file is copied under
			// the record's own id and the record is updated to point to it, then the cache for
			// that name is refreshed.
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 3) {
				// 更新原有记录
				NoticeflashMultimedia pm = (NoticeflashMultimedia) dao.find(NoticeflashMultimedia.class, tmppic.getOriginid());
				if (pm == null) {
					continue;
				}
				// 将未保存的临时图片复制到正式目录
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo
						.getHashFormalUploadRealPath(bo.getUploadType()
								.getDirType(), pm.getId());

				formalName = UploadUrlInfo.getHashFormalUploadFileName(
						pm.getId())
						+ "."
						+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
				CommonFileOperate.copy(tmpPath, tmpName, formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR, formalName);

				pm.setEditchecked(1L);
				pm.setFilename(formalName);
				pm.setEditpicname(formalName);
				pm.setChecked("1");
				pm.setWhoupdate("会员上传");
				pm.setProviderid(bo.getProviderId());
				pm.setUpdatedate(DateUtils.getSysTimestamp());

				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setFiletype(UploadUrlInfo.getFileSuffix(tmppic.getPicname()) );

				dao.update(pm);

				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				refresh(dir, formalName);
			}

			// Only picindex 1 updates the notice itself; a missing notice aborts with MmtException
			// after earlier pictures in the loop have already been processed.
			if (tmppic.getPicindex() == 1) {
				// 当PicIndex = 1时，更新通知主表的图片
				MemberNotice bc = (MemberNotice) dao.find(MemberNotice.class, bo.getId());
				if (bc == null) {
					throw new MmtException("无法找到通知表记录");
				}
				defaultFlg = true;
				bc.setPiclink(formalName);
				dao.update(bc);
			}

		}

		// Runs after the first loop, so every temporary row is deleted, including those skipped
		// above. Names for which isFastDFS is true keep their file, and only the row is removed.
		for (Tmppic tmppic : lstTmp) {
			// 清空临时图片
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname()))
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic
					.getPicname());
			dao.delete(tmppic);
		}		
		return 1;
	}

	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;

		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(invokeBo.getUploadType());

		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}

		for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
			FileInfoBean bean = (FileInfoBean) iterator.next();
			// Every file in the list is validated, though only the first one is stored below.
			if (validateUploadFile(0, uploadParamBean, bean) != 0) {
				return 1;
			}
		}

		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List lstTmppic = dao.getTmpRecordByInfoType(invokeBo.getSessionId(),
				UploadType.NOTICEFLASH_IMG.getIndex()+"");

		// The next index is one plus the count of temporary rows not in states 2; rows with states
		// 1, 2 and 1 give newId 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() == 2) {
					continue;
				}
				newId++;
			}
		}

		// picNum is clamped into the configured range, so a value of 0 becomes the default count
		// and a value above the maximum becomes the maximum.
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		// With picNum 5 and five live rows, newId is 6 and the upload is refused with 3.
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}

		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo
				.getFileSuffix(fiBean.getFileItem().getName()));
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo
				.getSessionId(), fiBean.getSuffix()));
		fiBean = uploadTmpFile(fiBean);

		// A row may already hold this index, for example a removed picture that the count skipped;
		// it is reused and set back to state 1 with the new file.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdxAndInfoType(invokeBo
				.getSessionId(), newId,
				UploadType.NOTICEFLASH_IMG.getIndex()+"");

		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.NOTICEFLASH_IMG
					.getIndex()));
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic);

		return 0;
	}

	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());
		vo.setUploadParam(uploadParamBean);

		// 校正新增图片数量
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecordByInfoType(bo.getSessionId(),
				UploadType.NOTICEFLASH_IMG.getIndex()+"");
		// Seeding happens only for a session with no temporary rows and a positive mainId. The DAO
		// is cleared and the list read again so that the rows created by the seeding step are
		// returned.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();

			lstTmp = dao.getTmpRecordByInfoType(bo.getSessionId(),
					UploadType.NOTICEFLASH_IMG.getIndex()+"");
		}

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(1);
		for (Tmppic tmppic : lstTmp) {
			if (tmppic.getStates() == 2) {
				continue;
			}
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(2);
			bean.setState(1);
			bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
			bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+ tmppic.getPicname());
			bean.setFileNote(tmppic.getFilenotes());
			bean.setBusinFlg(bo.getBusinFlg());
			lstFileInfo.add(bean);
		}
		// Pads with empty slots; two live pictures with picNum 5 add three blanks, and when live
		// pictures already reach picNum no blanks are added.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(2);
			lstFileInfo.add(bean);
		}

		StringBuffer sb = new StringBuffer();
		sb.append(bo.getWidth());
		sb.append("*");
		sb.append(bo.getHeight());
		
		vo.setShowMsg(sb.toString());
		vo.setUploadFile(lstFileInfo);
		// The serialized request carries the clamped picNum, so later calls see the corrected
		// value.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));		
		return vo;
	}

	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo
				.getPicNum());

		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo
				.getCopyFlg(), bo.getSessionId());

		if (lstTmp == null || lstTmp.size() <= 0) {
			return 1;
		}

		for (int i = 0; i < lstTmp.size(); i++) {
			Tmppic tmppic = lstTmp.get(i);
			// Relies on the temporary list lining up index by index with the formal list it was
			// made from.
			NoticeflashMultimedia pm = (NoticeflashMultimedia) lstFormalRecord.get(i);

			// 将正式文件复制到临时目录中
			String formalPath = "";
			String formalName = "";
			// picflag 1 takes the current filename, 0 takes the pending edit, and any other value
			// takes the edit while editchecked is not 1, otherwise the filename.
			if (bo.getPicflag() == 1) {
				// 获取审核中
				formalName = pm.getFilename();
			} else if (bo.getPicflag() == 0) {
				// 获取待审核
				formalName = pm.getEditpicname();
			} else {
				// 获取有效图片
				formalName = pm.getEditchecked() != 1 ? pm.getEditpicname() : pm
						.getFilename();
			}

			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			String tmpName = tmppic.getPicname();

			// The source layout follows the same one-character top directory rule that the other
			// methods use.
			String topdir = PicUtils.exportTopDir(formalName);
			if (topdir != null && topdir.length() == 1) {
				formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
			} else {
				formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				formalPath = formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
			}

			CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);

		}

		return 1;
	}
}
