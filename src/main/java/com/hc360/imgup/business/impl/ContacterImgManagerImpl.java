/*
 * Manages a contact person's images in two stores: temporary Tmppic rows grouped by session id,
 * and formal CorMultimedia records for a provider. initPage and initPageFile fill the page from
 * the temporary rows, copying formal records into them first when asked. doUpload checks one file,
 * stores it in FastDFS and writes a temporary row. doHandup turns the temporary rows into formal
 * records and then deletes every temporary row. doCheckedFormal approves the formal records for an
 * id and doDeleteFormal removes them. The Tmppic states value controls each step: 1 is set on
 * upload, 2 marks a deletion, and doHandup skips 3.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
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
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

public class ContacterImgManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {

	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());
		vo.setUploadParam(uploadParamBean);
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 读取上传内容暂存
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// When the session has no temporary rows yet, UploadPageInfo.getUploadInfo is called and
		// the rows are read again; the second read may still be empty.
		if (lstTmp.size() == 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());
		if (lstTmp != null) {
			for (Tmppic tmppic : lstTmp) {
				// Rows marked deleted stay in the table until doHandup, which removes the formal
				// record they point to.
				if (tmppic.getStates() == 2L) {// 删除标记不需要显示
					continue;
				}
				UploadFileInfoBean bean = new UploadFileInfoBean();

				bean.setType(0);
				bean.setState(1);
				// The "l_" prefix selects the small image, as the 小图 comment in initPageFile
				// shows; fileUrl uses it for display and linkUrl points at the full image.
				if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(),"l_"));
					bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(),null));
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
		
		// Pads the list with empty beans up to picNum so the page always has that many slots; for
		// example picNum 5 with 2 visible rows adds 3. If there are more rows than picNum, the
		// list is not trimmed.
		for (int i=lstFileInfo.size();i < bo.getPicNum() ; i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}
		
		vo.setUploadFile(lstFileInfo);
		// Encrypts the serialized request parameters into picstr for the page to carry.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 取得正式记录
		List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), bo
				.getPicNum());

		// 拷贝项目正式内容至临时内容
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo
				.getCopyFlg(), bo.getSessionId());

		// 拷贝文件
		if (lstTmp != null && lstTmp.size() > 0) {
			// Pairs temporary and formal rows by position, so it relies on copyFormalRecordToTmp
			// keeping the order of lstFormalRecord and returning no more rows than it has.
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);

				CorMultimedia cm = (CorMultimedia) lstFormalRecord.get(i);

				String formalPath = "";
				String formalName = cm.getFilename();
				// An unapproved edit (editchecked 0 with a non-empty editpicname) is copied
				// instead of the approved file; doCheckedFormal later moves that name into
				// filename.
				if (cm.getEditchecked() == 0 && cm.getEditpicname() != null
						&& cm.getEditpicname().length() > 0) {
					formalName = cm.getEditpicname();
				}

				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();

				// Only local files are copied; FastDFS names need no file copy.
				if (!CommonFileOperate.isFastDFS(tmpName)) {
					String topdir = PicUtils.exportTopDir(formalName);
					// A one-character top directory means the file sits under the directory for
					// the origin id. The main file is copied, and the m_ and l_ variants only if
					// they exist. Other names use copyByNewPath with the record id.
					if (topdir != null && topdir.length() == 1) {// old pic
						formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
								.getUploadType().getDirType(), tmppic
								.getOriginid());
						CommonFileOperate.copy(formalPath, formalName, tmpPath,
								tmpName);
						if (CommonFileOperate.isFile(formalPath, "m_"+ formalName)) // 中图
							CommonFileOperate.copy(formalPath, "m_"+ formalName, tmpPath, "m_"
									+ tmpName);
						if (CommonFileOperate.isFile(formalPath, "l_"+ formalName)) // 小图
							CommonFileOperate.copy(formalPath, "l_"+ formalName, tmpPath, "l_"
									+ tmpName);
					} else {
						CommonFileOperate.copyByNewPath(bo.getUploadType(),
								cm.getId(), formalName, tmpPath, tmpName);

					}
				}

			}
			return 1;
		}
		return 1;
	}

	/**
	 * @param param
	 *            上传参数
	 * @param invokeParam
	 *            页面参数
	 * @return 返回0成功
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// 判断是否上传
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}

		// 判断文件
		for (Object item : bo.getLstUpFile()) {
			FileInfoBean bean = (FileInfoBean) item;
			if(validateUploadFile(0, uploadParamBean, bean) != 0) {
				return 1;
			}
		}

		// 取得暂存
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());

		// newId starts at 1 and counts live rows, giving the 1-based index of the next slot; rows
		// with states 1, 2, 1 give newId 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2L) {
					newId++;
				}
			}
		}

		// 默认最大文件数
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		// With picNum 4 and four live rows, newId is 5 and the upload is refused with 3.
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}
		
		// Only the first file goes on from here, although every file was validated above.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean); 
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// The bytes are resized before the format check, but imageInfo still describes the bytes
		// as read.
		fileContext = CommonImageOperate.imgSizeStand(fiBean, fileContext, imageInfo, fiBean.getSuffix());
		if(imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())){
			return 1;
		}
		
		if(fiBean.getFileType() == 0) {
			// Here a result of 0 means failure, the opposite of validateUploadFile above.
			if(validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
				return 1;
			}	
		}
		
		if(fiBean.getFileType() == 0)  {
			// The watermark text is the company name looked up by provider id.
			if(uploadParamBean.getIsShowWater() == 1) {
				String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
				fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90, imageInfo);
			}
            
            // The main file goes to FastDFS; middle and small slave copies, with arguments 180 and
            // 100, are added only when the config flags are 1. Files of other types skip this, but
            // a row is still saved below.
            String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
			if(uploadParamBean.getCreateMiddleImg() == 1) {
                FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
            }
            if(uploadParamBean.getCreateLittleImg() == 1) {
                FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
            }
		}
		
		// Reuses an existing row at slot newId if there is one, otherwise creates a new row tagged
		// with the CONTACTER_IMG index.
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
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
			tmppic.setInfotype(String.valueOf(UploadType.CONTACTER_IMG.getIndex()));
			tmppic.setPicindex(newId);
			tmppic.setFilenotes(bo.getFileNote());
		}
		dao.saveOrUpdate(tmppic);

		return 0;
	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// Records returned by preProccess are deleted before any temporary row is looked at.
		List<CorMultimedia> lst = dao.preProccess(bo.getProviderId(), bo
				.getSessionId());
		for (CorMultimedia cma : lst) {
			dao.delete(cma);
		}

		for (Tmppic tmppic : lstTmp) {
			// A deleted row with origin id 0 was never made formal, so there is nothing to remove.
			if (tmppic.getStates() == 2L && tmppic.getOriginid() == 0) {
				continue;
			}

			if (tmppic.getStates() == 3L ) {
				continue;
			}

			// filename falls back to editpicname. The formal record is deleted only when one of
			// them is non-empty; if both are empty the record stays.
			if (tmppic.getStates() == 2L) {
				CorMultimedia cm = (CorMultimedia) dao.find(
						CorMultimedia.class, tmppic.getOriginid());
				if (cm == null) {
					continue;
				}
				String filename = cm.getFilename();
				if (filename == null || filename.length() == 0) {
					filename = cm.getEditpicname();
				}
				if (filename != null && filename.length() > 0) { // 删除文件

					if (CommonFileOperate.isFastDFS(filename)) {
						// FastDFS files are removed with a delay of 86400; local files are deleted
						// through the old or new directory layout, chosen by the same
						// one-character test as initPageFile.
						FastDfsUtil.removeDelayedPermanentFile(filename, 86400L);
					} else {
						String topdir = PicUtils.exportTopDir(filename);
						if (topdir != null && topdir.length() == 1) // old pic
							CommonFileOperate.deleteFile1(bo.getUploadType(),
									cm.getId(), filename);
						else
							CommonFileOperate.deleteFile2(bo.getUploadType(),
									cm.getId(), filename);
					}
					dao.delete(cm);
				}
				
			}
            // 新增
			if (tmppic.getOriginid() == 0 && tmppic.getStates() != 2L) {
				long sequence = dao.getSequence("cor_multimedia_seq");

				String tmpName = tmppic.getPicname();

				String formalName = tmpName;//[FDS] 移动临时文件至永久文件列表
				FastDfsUtil.permanent(formalName);
				CorMultimedia cm = new CorMultimedia();
				cm.setFilename("");
				cm.setFilenotes(tmppic.getFilenotes());
				cm.setFileclass("3");
				cm.setUploader("会员上传");
				cm.setUploaddate(DateUtils.getSysTimestamp());
				cm.setProviderid(bo.getProviderId());
				cm.setChecked("0");
				cm.setEditchecked(0L);
				cm.setEditpicname(formalName);
				cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				dao.classicSave(cm, sequence);
			}
			// 编辑
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 2L) {

				CorMultimedia cm = (CorMultimedia) dao.find(
						CorMultimedia.class, tmppic.getOriginid());
				if (cm == null) {
					continue;
				}
				
				String tmpName = tmppic.getPicname();

				//移动临时文件至永久文件列表； （远程删除原先文件）
				String formalName = tmpName;
				FastDfsUtil.permanent(formalName);
				if (tmppic.getOriginfilename() != null) {
					FastDfsUtil.removeFileAllStyle(tmppic.getOriginfilename());
				}

                cm.setFilenotes(tmppic.getFilenotes());
				cm.setFileclass("3");
				cm.setChecked("0");
				cm.setEditchecked(0L);
				cm.setEditpicname(formalName);
				cm.setWhoupdate("会员上传");
				cm.setUpdatetime(DateUtils.getSysTimestamp());
				cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				dao.update(cm);
				
				//刷新缓存文件
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				refresh(dir,formalName);
			}
		}

		// Every temporary row is deleted, including skipped ones; only local files need deleting
		// from the temporary directory.
		for (Tmppic tmppic : lstTmp) {
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());	
			}
			dao.delete(tmppic);
		}

		// doHandup always returns 1; a failure shows up only as an MmtException.
		return 1;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// Integer.MAX_VALUE removes the count limit, so every record for the id is returned.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		String formalName = "";
		for (int i = 0; i < lstFormal.size(); i++) {
			CorMultimedia cm = (CorMultimedia) lstFormal.get(i);
			// A pending edit is promoted: with editchecked 0 and editpicname "x", filename becomes
			// "x" and editpicname is cleared. A blank editpicname keeps the old filename.
			if (cm.getEditchecked() == 0 && cm.getEditpicname() != null
					&& cm.getEditpicname().trim().length() > 0) {
				formalName = cm.getEditpicname();
			} else {
				formalName = cm.getFilename();
			}

			cm.setEditchecked(1L);
			cm.setEditpicname(null);
			cm.setFilename(formalName);
			cm.setChecked("1");
			cm.setCheckdate(DateUtils.getSysTimestamp());
			cm.setCheckman(bo.getCheckMan());
			dao.update(cm);
		}
		return 1;

	}

	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// Returns 1 whether or not any records exist.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		for (int i = 0; i < lstFormal.size(); i++) {
			CorMultimedia cm = (CorMultimedia) lstFormal.get(i);

			String filename = cm.getFilename();
			// Only filename is deleted from disk; a pending editpicname file is not removed here.
			if (filename != null && filename.length() > 0) {
				CommonFileOperate.deleteFileByNewPath(bo.getUploadType(),
						cm.getId(), filename);
			}
			dao.delete(cm);

		}
		return 1;
	}

}
