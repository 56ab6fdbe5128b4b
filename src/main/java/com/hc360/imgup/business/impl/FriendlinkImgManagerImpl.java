/*
 * Drives the image upload flow for friend-link records, keeping pending pictures as temporary rows
 * keyed by session id. initPage (with initPageFile pulling formal pictures into temp storage when
 * editing) turns those rows into the page view. doUpload validates one file and stores or replaces
 * its temporary row. doHandup promotes pending rows into permanent FastDFS files on the
 * CorFriendlink record and drops the rows. The delete methods clear the record's picture path, so
 * calls are expected in the order page setup, uploads, then handup.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.info.ZoomImgParamConfig;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.CorFriendlink;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/*
* 功能：友情链接上传图片业务层
*/
public class FriendlinkImgManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {
	/**
	 * Only getZoomImageConfBean writes to this logger.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());

	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = null;
		MultiFileValue vo = null;
		UploadType uploadType = null;
		UploadParamBean uploadParamBean = null;
		UploadFileInfoBean bean = null;

		bo = (MultiFileParam) param;
		vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		uploadType = bo.getUploadType();
		uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
		vo.setUploadParam(uploadParamBean);

		// The whole incoming parameter object is serialized and encrypted into picstr.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		UploadDao dao = null;
		dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.FriendlinkImgDao");

		// When editing and no temporary rows exist yet, the re-read at the next query picks up the
		// rows created by the copy.
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		//ddebug: 传入mainid属性，说明是修改操作。
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			//ddebug: 将正式图片移到tmp
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		// The picture count is only a capacity hint; the list grows with however many rows pass
		// the filter.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			// Rows in state 2 stay off the page; doHandup treats that state as a removed picture.
			if (tmppic.getStates() == 2) {
				continue;
			}

			bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);

			// FastDFS names get their URLs from GetUrl, and local names are joined to the temp
			// upload URL, e.g. picname "a.jpg" gives fileUrl tmpUrl+"l_a.jpg" and linkUrl
			// tmpUrl+"a.jpg".
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
				bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
			} else {
				bean.setFileUrl(new StringBuilder(String.valueOf(UploadUrlInfo
						.getTmpUploadUrl())).append("l_").append(
						tmppic.getPicname()).toString());
				bean.setLinkUrl(new StringBuilder(String.valueOf(UploadUrlInfo
						.getTmpUploadUrl())).append(tmppic.getPicname())
						.toString());
			}
			bean.setFileNote(tmppic.getPicname());
			lstFileInfo.add(bean);
		}
		vo.setUploadFile(lstFileInfo);
		vo.setForwardUrl(param.getBackUrl());
		return vo;
	}

	// 移动正式图片到临时文件夹
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		CorFriendlink cf = null;
		String formalName = null;
		String tmpName = null;
		Tmppic tmppic = null;

		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Only the first formal record's id and picpath are used below, so every temp row receives
		// a copy of that same file under its own temp name.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo
				.getPicNum());
		if ((lstFormalRecord == null) || (lstFormalRecord.size() <= 0))
			return 1;

		cf = (CorFriendlink) lstFormalRecord.get(0);
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo
				.getCopyFlg(), bo.getSessionId());
		if ((lstTmp == null) || (lstTmp.size() <= 0))
			return 1;
		// 根据id获取Hash文件夹路径
		String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(
				bo.getUploadType().getDirType(), cf.getId());
		// Local formal files are read from the "b" subfolder of the record's hash directory, i.e.
		// formalPath/b/.
		String path = new StringBuilder(String.valueOf(formalPath)).append(
				CommonFileOperate.FILE_SEPARATOR).append("b").append(
				CommonFileOperate.FILE_SEPARATOR).toString();
		String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		for (int i = 0; i < lstTmp.size(); i++) {
			tmppic = lstTmp.get(i);
			tmpName = tmppic.getPicname();
			formalName = cf.getPicpath();
			if (CommonFileOperate.isFastDFS(formalName)) {
				//fastdfs图片用不着copy这一步
			} else {
				CommonFileOperate.copy(path, formalName, tmpPath, tmpName);
			}
		}
		// Returns 1 on every path, including when there is nothing to copy.
		return 1;
	}

	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		int i = 0;
		int newId = 1;
		UploadType uploadType = null;
		UploadParamBean uploadParamBean = null;

		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;

		uploadType = invokeBo.getUploadType();
		uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		int result;
		// Codes are checked in order: bad format gives 35, a non-zero parent check or a failed
		// property check gives 1, success gives 0.
		result = validateImageFormat(fiBean, uploadParamBean);
		if (result == 0) {
			return 35;
		}
		if ((i = super.yanzheng(bo, uploadParamBean)) != 0) {
			return 1;
		}
		result = validateImageProp(fiBean, uploadParamBean);
		if (result == 0) {
			return 1;
		}
		UploadDao dao = UploadFactory.getDao(uploadType);

		List lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		Tmppic tmppic = null;
		if (lstTmppic != null) {
			for (i = 0; i < lstTmppic.size(); i++) {
				tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() != 2L) {
					newId++;
				}
			}
		}

		// Only fileType 0 goes through the parent's qietu step.
		if (fiBean.getFileType() == 0) {
			super.qietu(uploadParamBean, bo, invokeBo, fiBean);
		}

		// An existing row at the same session and picindex is reused, so uploading again into a
		// slot replaces its picture instead of adding a row.
		tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), bo
				.getPicindex());
		if (tmppic == null) {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
			tmppic.setPicindex(bo.getPicindex());
		}
		tmppic.setPicname(fiBean.getTmpName());
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		// State is reset to 0 so a slot previously marked 2 becomes visible and eligible for
		// handup again.
		tmppic.setStates(0);
		// Only the last path segment of the client file name is stored, e.g. "dir/a.jpg" becomes
		// "a.jpg".
		tmppic.setFilenotes(new File(fiBean.getFileItem().getName()).getName());
		dao.saveOrUpdate(tmppic);

		return 0;
	}

	public int doDeleteTmp(UploadBaseParam param) throws MmtException {
		CorFriendlink cf = null;
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// A non-zero infoId also clears the record's picpath, and the single commit covers both
		// that update and the parent's temp deletion.
		if (bo.getInfoId() != 0) {
			cf = (CorFriendlink) dao.find(CorFriendlink.class, Long.valueOf(bo
					.getInfoId()));
			cf.setPicpath(null);
			dao.saveOrUpdate(cf);
		}
		int i = super.doDeleteTmp(param);
		dao.commit();
		return i;
	}

	public int doHandup(UploadBaseParam param) throws MmtException {
		CorFriendlink cf = null;
		long cfid = 0L;
		String tmpName = null;
		String formalName = null;

		HandupParam bo = (HandupParam) param;
		UploadType uploadType = bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		cfid = bo.getId();
		cf = (CorFriendlink) dao.find(CorFriendlink.class, Long.valueOf(cfid));
		// A missing record returns 2 before any temporary row is touched.
		if (cf == null) {
			return 2;
		}
		for (Tmppic tmppic : lstTmp) {
			// Rows pass if they are not in state 2, or if they came from a formal picture
			// (originid > 0).
			if ((tmppic.getStates() != 2) || (tmppic.getOriginid() > 0)) {
				// A formal picture marked removed has its original file deleted (FastDFS with
				// delay 86400, local by top-directory length), and its temp row is not deleted
				// here.
				if ((tmppic.getOriginid() > 0) && (tmppic.getStates() == 2)) {
					String filename = tmppic.getOriginfilename();
					if (filename == null) {
						continue;
					}
					if(CommonFileOperate.isFastDFS(filename)){
						//delete远程文件
						FastDfsUtil.removeDelayedPermanentFile(filename, 86400L);
					} else {
						String topdir = PicUtils.exportTopDir(filename);
						if ((topdir != null) && (topdir.length() == 1)) {
							CommonFileOperate.deleteFile1(bo.getUploadType(),
									bo.getId(), filename);
						} else {
							CommonFileOperate.deleteFile2(bo.getUploadType(),
									bo.getId(), filename);
						}
					}
					continue;
				}

				// State 3 rows, and state 2 rows without an origin, are left untouched.
				if ((tmppic.getStates() == 2) || (tmppic.getStates() == 3)) {
					continue;
				}

				tmpName = tmppic.getPicname();
				formalName = tmpName;
				// A local temp file is uploaded to FastDFS to obtain the formal name; an existing
				// FastDFS name is kept as is.
				if (!CommonFileOperate.isFastDFS(tmpName)) {
					formalName = FastDfsUtil.createFile(CommonFileOperate.findFileContext(new File(UploadUrlInfo.getTmpUploadRealPath(), tmpName)), tmpName);
				}
				//布尔值没用的
				FastDfsUtil.permanent(formalName);

				//delete old picture
				String oldFileName = cf.getPicpath();
				// Because picpath changes inside this loop, a second promoted row schedules
				// removal of the first row's new file, so only the last promoted picture remains;
				// an old local path is not deleted here.
				if(null != oldFileName && CommonFileOperate.isFastDFS(oldFileName)){
					//delete远程文件
					FastDfsUtil.removeDelayedPermanentFile(oldFileName, 86400L);
				}
				cf.setPicpath(formalName);
				cf.setYpic("1");

				// The local temp copy and the temp row are removed only after the record points at
				// the new file.
				if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					// 删除文件
					deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
				}
				// 删除tmppic表中记录
				dao.delete(tmppic);
			}
		}

		// All record changes are saved and committed once after the loop, and the method returns 1
		// whether or not any row was promoted.
		dao.saveOrUpdate(cf);
		dao.commit();
		return 1;
	}

	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Does nothing and always reports 0.
		return 0;
	}

	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		String formalPath = null;
		CorFriendlink cf = null;

		OperateFormalParam bo = (OperateFormalParam) param;
		UploadType uploadType = bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		// Integer.MAX_VALUE as the count fetches every formal record for the id.
		List lstFormal = dao.getFormalRecord(bo.getId(), 2147483647);

		if ((lstFormal == null) || (lstFormal.size() == 0)) {
			return 1;
		}

		long cfid = 0;
		for (int i = 0; i < lstFormal.size(); i++) {
			cf = (CorFriendlink) lstFormal.get(i);
			// cfid is fixed to the first record's id, so every record's file is deleted from that
			// one hash directory.
			if (cfid == 0L) {
				cfid = cf.getId();
			}

			formalPath = UploadUrlInfo.getHashFormalUploadRealPath(
					bo.getUploadType().getDirType(), cfid);
			deleteFile(formalPath, cf.getPicpath());

			cf.setPicpath(null);
			cf.setYpic("0");
			dao.saveOrUpdate(cf);
		}

		// Changes are saved but not committed here, and 1 is returned even when the list was
		// empty.
		return 1;
	}

	public ZoomImageBean getZoomImageConfBean(UploadType uploadType)
			throws MmtException {
		ZoomImageBean vo = null;
		try {
			vo = ZoomImgParamConfig.getZoomImageBean(uploadType);
		} catch (Exception e) {
			// Lookup errors are logged and the method returns null instead of throwing.
			logger.error("", e);
		}
		return vo;
	}
}
