/*
 * Manages a fixed number of picture slots for one upload session, keeping the session's pictures
 * as Tmppic rows and the saved pictures as UserLicenseItems records. initPage builds the page's
 * slot list from the session's temporary rows, and fills them from the saved records when the
 * session has none. initPageFile copies saved records and their local files into temporary rows.
 * doUpload checks the file and writes it into the next free slot. doHandup makes each uploaded
 * file the saved record's picture and then deletes every temporary row, while doDeleteFormal
 * clears the saved pictures. Across these methods, a temporary row with state 2 counts as deleted
 * and never takes up a slot.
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
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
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
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.corpdb.UserLicenseItems;

import java.util.ArrayList;
import java.util.List;

public class FranchiseImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The cast requires the caller to pass a MultiFileParam; any other subtype throws
		// ClassCastException.
		MultiFileParam bo = (MultiFileParam)param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		if (lstTmp.size() == 0) {
			//复制正式到临时
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			// The list is read again so that rows just copied from the saved records appear on the
			// page.
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		if (lstTmp!= null) {
			for (Tmppic tmppic : lstTmp) {
				// This runs before the state-2 skip, so operflag ends up holding the state of the
				// last row in the list, deleted or not.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				if (tmppic.getStates() == 2) continue;
				
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0); //普通图片
				bean.setState(1); //有图片
				// A row with an empty picname still gives a slot with state 1 but no URLs.
				if (tmppic.getPicname() != null && tmppic.getPicname().length() > 0) {
					// FastDFS names get URLs from GetUrl, with "l_" for the shown image and none
					// for the link. A local name such as "a.jpg" becomes the temp URL plus
					// "l_a.jpg" for the shown image and plus "a.jpg" for the link.
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())) {
						bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic
								.getPicname(), "l_"));
						bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic
								.getPicname(), null));
					}else {
						bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+"l_"+tmppic.getPicname());
						bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
					}
				}
				lstFileInfo.add(bean);
			}
		}
		//填充无图片
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);
		// The whole request is encrypted and serialized into picstr so that later requests can
		// carry it back.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}
	
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		int flag = 0;
		MultiFileParam bo = (MultiFileParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormalRecord = (List)dao.getFormalRecord(bo.getMainId(),bo.getPicNum());
		//CopyMaster 正式复制到tmppic
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,bo.getCopyFlg(),bo.getSessionId());
		if (lstTmp != null && lstTmp.size() > 0) {
			//Copy file
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				// FastDFS pictures need no file copy; only local files are copied into the temp
				// real path under the row's temp name.
				if(CommonFileOperate.isFastDFS(tmppic.getPicname())) continue;
				UserLicenseItems cm = (UserLicenseItems)lstFormalRecord.get(i);
				if (cm.getPicpath()==null||cm.getPicpath().length() == 0) continue;
				String formalName = cm.getPicpath();//FileName;
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				CommonFileOperate.copyByNewPath(bo.getUploadType(), cm.getId(), formalName , tmpPath, tmpName); 
			}
			// Both branches set 1, so the method returns 1 unless something throws.
			flag = 1;
		}else {
			flag = 1;
		}
		return flag;
	}
	
	@Override
	public int doUpload(UploadBaseParam uploadParam, UploadPageBaseParam param)
			throws MmtException {
		int flag = 0;
		
		UploadParam bo = (UploadParam)uploadParam;
		MultiFileParam invokeBo = (MultiFileParam)param;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// With no file at all, the method returns 1 and nothing is stored.
		if(bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0){
			flag = 1;
		} else {
			//Validate file 
			for(Object item : bo.getLstUpFile()) {
				FileInfoBean fiBean = (FileInfoBean)item;
				//格式判断
				flag = validateUploadFile(0 ,uploadParamBean, fiBean);
				// Any nonzero validation result becomes 1 and stops the checks at the first bad
				// file.
				if(flag != 0){
					flag = 1;
					break;
				}
			}
		}
		if(flag != 1){
			flag = 0;
			UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
			List<Tmppic> lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
			// newId is 1 plus the number of rows that are not deleted, which makes it the next
			// slot index. For example, rows with states 1, 2 and 1 give newId 3.
			int newId = 1; //1开始
			if (lstTmppic != null) {
				for (int i = 0; i < lstTmppic.size(); i++) {
					Tmppic tmppic = lstTmppic.get(i);
					if(tmppic.getStates() != 2) {
						newId++; //非删除状态+1
					}
				}
			}
			// picNum is clamped: below 1 it becomes the configured default, and above the maximum
			// it becomes the maximum.
			if(invokeBo.getPicNum() < 1){
				invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
			}else if(invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
				invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
			}
			// For example, picNum 3 with three live rows gives newId 4, which is greater than 3,
			// so the method returns 3 and nothing is written.
			if(newId > invokeBo.getPicNum()) {
				flag = 3; //图片上限
			}else {
				//Make Tmpname
				FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
				fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
				fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
				fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));
				//Upload to Tmp Directory
				byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
				ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
				fileContext = CommonImageOperate.imgSizeStand(fiBean,fileContext,imageInfo,fiBean.getSuffix());
				if(fiBean.getFileType() == 0 )
				{	//Validate Image
					// A result of 0 from validateImageProp counts as a failure here: the method
					// returns 1 at once, before any storage or row update.
					if (0 == validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo)){
						flag = 1;
						return flag;
					}
				}
				//Tmp pic Water procss.
				if(fiBean.getFileType() == 0 ){
					if( bo.getIsAddWater() == 1)
					{
						// The watermark text is the company name looked up by providerId, drawn
						// with the value 90.0f.
						String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
						fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90.0f, imageInfo);
					}
	
					/**上传到Master*/
					String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean,fileContext);
					if(uploadParamBean.getCreateMiddleImg() == 1) {
						FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
					}
					if (uploadParamBean.getCreateLittleImg() == 1) {
						FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
					}
				}
				// If a row already exists at index newId, it is reused and its state is reset to
				// 1. Otherwise a new franchise row is created at that index.
				Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
				if (tmppic != null) {
					tmppic.setPicname(fiBean.getTmpName());
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(1L);
				}else {
					tmppic = new Tmppic();
					tmppic.setSessionid(invokeBo.getSessionId());
					tmppic.setPicname(fiBean.getTmpName());
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setInfotype(String.valueOf(UploadType.FRANCHISE_IMG.getIndex()));
					tmppic.setPicindex(newId);
				}
				dao.saveOrUpdate(tmppic);
				flag = 0; //set flag to success
			}
		}
		return flag;
	}
	
	@Override
	public int doHandup(UploadBaseParam uploadparam) throws MmtException {
		int flag = 0;
		HandupParam bo = (HandupParam)uploadparam;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp =  dao.getTmpRecord(bo.getSessionId());
		// Rows that are deleted and have no origin (originid 0), and rows with state 3, change
		// nothing in the saved record.
		for (Tmppic tmppic : lstTmp) {
			if (tmppic.getStates() == 2L && tmppic.getOriginid() == 0
					|| tmppic.getStates() == 3L) {
				continue;
			}else if (tmppic.getStates() == 2L) {
				UserLicenseItems cm = (UserLicenseItems)dao.find(UserLicenseItems.class, Long.valueOf(tmppic.getOriginid()));
			} else{
				String tmpName = tmppic.getPicname();
				if (tmpName != null && tmpName.length() > 0) {
					// The saved record is chosen by bo.getId(), not by the row. Every live row
					// with a picture therefore writes into the same record, and the last such
					// row's file remains.
					UserLicenseItems pm = (UserLicenseItems)dao.find(UserLicenseItems.class, Long.valueOf(bo.getId()));
					String filename =pm.getPicpath();
					if (filename != null && filename.length() > 0) {
						// The old file is removed before it is replaced. A FastDFS file is deleted
						// after a delay of 86400 seconds. A local file goes to deleteFile1 or
						// deleteFile2 depending on whether its top directory name is one character
						// long.
						if(CommonFileOperate.isFastDFS(filename)) {
							//delayed delete
							FastDfsUtil.removeDelayedPermanentFile(filename,86400);
						}else {
							String topdir = PicUtils.exportTopDir(filename);
							if (topdir != null && topdir.length() == 1){
								CommonFileOperate.deleteFile1(bo.getUploadType(), pm.getId(), filename);
							}else{
								CommonFileOperate.deleteFile2(bo.getUploadType(), pm.getId(), filename);
							}
						}
					}
					// tmp file becomes formal
					String formalName = tmppic.getPicname();//FileName;
					// The temporary FastDFS file is marked permanent before its name is saved as
					// the record's picpath.
					FastDfsUtil.permanent(formalName);
					pm.setPicpath(formalName);
					dao.update(pm);//save
				}
			} 
		}
		// Every temporary row is deleted whatever its state, and so is its local file when it is
		// not on FastDFS. This leaves the session with no temporary data.
		for (Tmppic tmppic : lstTmp) {
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				//删除临时文件
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
			}
			dao.delete(tmppic);
		}
		flag = 1; //success
		return flag;
	}
	
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Does no work and always returns 0.
		int flag = 0;
		return flag;
	}
	
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		int flag = 0;
		OperateFormalParam bo = (OperateFormalParam)param;
		//Delete formal database
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE removes the count limit, so every saved record for the id is fetched;
		// an empty result returns 1.
		List lstFormal = dao.getFormalRecord(bo.getId(),Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}else {
			for (int i = 0; i < lstFormal.size(); i++) {
				UserLicenseItems cm = (UserLicenseItems)lstFormal.get(i);
				if (cm != null) {
					String filename = cm.getPicpath(); //formalFileName
					if ( filename != null && filename.length() > 0) {
						// The record itself is kept: only its file is deleted, and picpath is set
						// to null and saved.
						CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), cm.getId(), filename);
					}
					cm.setPicpath(null); 
					dao.update(cm);//save
				}
				flag = 1; //success
			}
		}
		return flag;
	}
}
