/*
 * Runs the complaint-picture upload flow, keyed by session id through Tmppic temporary rows; rows
 * with states 2 are skipped everywhere. initPage turns the session's rows into page slots, and
 * doUpload validates a file, stores it in FastDFS and writes it to the next free slot index.
 * doHandup then attaches the first active temporary picture to a BusinReport, makes it permanent
 * and deletes its row. doDeleteFormal clears picture paths and files for formal UserLicenseItems
 * records.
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
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.corpdb.UserLicenseItems;
import com.hc360.mmt.db.po.proddb.BusinReport;

import java.util.ArrayList;
import java.util.List;

public class ComplainImgManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {

	/**
	 * Builds exactly picNum slots when active rows number picNum or fewer: e.g. picNum 5 with two
	 * active rows gives two filled beans followed by three empty ones.
	 */
	public Object initPage(UploadPageBaseParam pb) throws MmtException {
		MultiFileParam bo = (MultiFileParam) pb;
		MultiFileValue vo = new MultiFileValue();

		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());

		if (lstTmp != null) {
			for (Tmppic tmppic : lstTmp) {
				// Runs before the states check, so operflag ends up holding the state of the last
				// row in the list, skipped or not.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				if (tmppic.getStates() == 2) {
					continue;
				}
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				// FastDFS names get a 100x100 thumbnail URL and a full-size link; local temp names
				// get an "l_" prefixed thumbnail; a null or empty name still adds a bean, with no
				// URLs.
				if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					bean.setFileUrl(UploadUrlInfo.getPicUrl(
							tmppic.getPicname(), "100x100"));
					bean.setLinkUrl(UploadUrlInfo.getPicUrl(
							tmppic.getPicname(), null));
				} else if (tmppic.getPicname() != null
						&& tmppic.getPicname().length() > 0) {
					bean
							.setFileUrl(UploadUrlInfo.getTmpUploadUrl()
									+ "l_" + tmppic.getPicname());
					bean
							.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()
									+ tmppic.getPicname());
				}
				lstFileInfo.add(bean);
			}
		}
		int tmpPicNum = lstFileInfo.size();
		for (int i = tmpPicNum; i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}

		vo.setUploadFile(lstFileInfo);
		// The whole parameter object goes back to the page as one encrypted string.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	public int initPageFile(UploadPageBaseParam pb) throws MmtException {
		MultiFileParam bo = (MultiFileParam) pb;
		// not supported for this upload type
		throw new RuntimeException();
	}

	/**
	 * Returns 1 when there is no file or validation fails, 3 when all slots are taken, and 0 after
	 * storing.
	 */
	public int doUpload(UploadBaseParam ub, UploadPageBaseParam pb)
			throws MmtException {
		UploadParam bo = (UploadParam) ub;
		MultiFileParam invokeBo = (MultiFileParam) pb;
		// 取得相应的文件的系统配置信息
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(invokeBo.getUploadType());
		// 没有上传文件的处理
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}
		// 检查文件大小，类型，内容
		for (Object upitem : bo.getLstUpFile()) {
			// Every file is validated, but only the first one is stored below.
			if (validateUploadFile(0, uploadParamBean, (FileInfoBean) upitem) != 0) {
				return 1;
			}
		}

		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List<Tmppic> lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());

		// newId becomes the active row count plus one: two active rows give slot index 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() == 2) {
					continue;
				}
				newId++;
			}
		}
		// picNum below 1 falls back to the configured default, and values above the maximum are
		// cut to it.
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		// E.g. picNum 3 with three active rows gives newId 4, which is over the limit, so 3 is
		// returned.
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}

		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
				.getName()));
		byte[] fileContext = CommonFileOperate
				.findFileContextByFileInfoBean(fiBean);

		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo
				.getSessionId(), newId);
		// An existing row at this index is reused and set back to states 1. A new row gets the
		// session, the upload type index and the slot index.
		if (tmppic != null) {
			tmppic.setPicname(fileId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fileId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());// 文件上传时间
			tmppic
					.setInfotype(String.valueOf(invokeBo.getUploadType()
							.getIndex()));
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic, 28);
		return 0;
	}

	/* 处理主页面上传图片 */
	public int doHandup(UploadBaseParam ub) throws MmtException {
		// Only the first row whose states is not 2 is attached; later rows stay untouched.
		HandupParam bo = (HandupParam) ub;
		// 取得相应的文件的数量，以及文件的大小等各种配置信息
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(bo.getUploadType());

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		Tmppic tmppic = null;
		if (lstTmp != null) {
			for (Tmppic tmp : lstTmp) {
				if (tmp.getStates() != 2) {
					tmppic = tmp;
					break;
				}
			}
		}
		if (tmppic == null) {
			return 1;
		}

		// The report id comes from the string id parsed as a Long.
		BusinReport businReport = (BusinReport) dao.find(BusinReport.class, Long
				.valueOf(bo.getId()));
		businReport.setAttachmentname(tmppic.getPicname());
		dao.update(businReport);

		// The file is marked permanent in FastDFS; a name that is not a FastDFS id is instead a
		// local temp file, which is deleted from the temp directory.
		FastDfsUtil.permanent(tmppic.getPicname());
		if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
			deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
		}

		// Removing the row keeps the next initPage from showing this picture again.
		dao.delete(tmppic, 28);
		return 1;
	}

	public int doCheckedFormal(UploadBaseParam ub) throws MmtException {
		return 0;
	}

	public int doDeleteFormal(UploadBaseParam ub) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) ub;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE as the limit fetches every formal record for this id.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}

		for (int i = 0; i < lstFormal.size(); i++) {
			UserLicenseItems cm = (UserLicenseItems) lstFormal.get(i);
			if (cm == null) {
				continue;
			}

			String filename = cm.getPicpath();
			if (filename != null && filename.length() > 0) {
				String topdir = PicUtils.exportTopDir(cm.getPicpath());
				// A one-character top directory is handled by the older path layout, built from
				// the directory type and record id; other paths go through deleteFileByNewPath.
				if (topdir != null && topdir.length() == 1) {
					String formalPath = UploadUrlInfo.getFormalUploadRealPath(
							bo.getUploadType().getDirType(), cm.getId());
					deleteFile(formalPath, filename);
				} else {
					CommonFileOperate.deleteFileByNewPath(bo.getUploadType(),
							cm.getId(), filename);
				}
			}
			// The path is cleared and saved even when the record had no file name.
			cm.setPicpath(null);
			dao.update(cm);
		}

		return 1;
	}

}
