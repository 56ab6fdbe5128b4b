/*
 * Manages an award's header pictures through per-session temporary Tmppic rows and the formal
 * AwardheadMultimedia table. initPageFile copies an award's formal records into temporary rows
 * and, for names that are not FastDFS names, copies their files into the temp directory. initPage
 * reads those rows to build the page's slot list. doUpload stores one new file in the next free
 * slot. doHandup turns each temporary row into an insert, update or delete on the formal table,
 * sets the award's header path, and then removes every temporary row. doDeleteFormal removes an
 * award's edited files, or all of its files and rows.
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
import com.hc360.mmt.db.po.corpdb.AwardheadMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

/**
 * 十大评选头图上传
 * 
 */
public class AwardHeadImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	/**
	 * Builds the page value: clamps the slot count, lists the live temporary pictures with their
	 * URLs, pads the list to the slot count and attaches the encrypted parameter object.
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// Clamps the requested count: below 1 becomes the configured default, and above the
		// maximum becomes the maximum; for example, a maximum of 5 with a request of 8 gives 5.
		if (bo.getPicNum() < 1)
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) 
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// Temporary rows are built only when the session has none and an award id is given; the
		// DAO is then cleared before the rows are read again.
		if(lstTmp.size() ==0 && bo.getMainId()>0){
	 		UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);  //无临时 产生临时
	 		dao.clear();
			lstTmp =  dao.getTmpRecord(bo.getSessionId());
		}
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			if(tmppic.getStates()==2L){  
				continue;  //如果已删除 跳过
			}
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);
			// FastDFS names become a full URL through getPicUrl, while other names are appended to
			// the temp upload URL; the file URL and link URL are always the same.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
				String urlEnd=UploadUrlInfo.getPicUrl(tmppic.getPicname(), null);
				bean.setFileUrl(urlEnd);
				bean.setLinkUrl(urlEnd);
			}else{
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
			}
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		// Pads with empty beans so the page shows picNum slots; if there are already picNum or
		// more live rows, nothing is added and none are dropped.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) 
			lstFileInfo.add(new UploadFileInfoBean());
		vo.setUploadFile(lstFileInfo);
		// The clamped parameter object is serialized and encrypted into picstr for the page to
		// send back.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * Copies up to picNum formal records into temporary rows for the session, then copies local
	 * files into the temp directory; it returns 1 whether or not anything was copied.
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		if (lstTmp != null && lstTmp.size() > 0) {
			for (int i=0;i<lstTmp.size();i++) {
				Tmppic tmppic = lstTmp.get(i);
				String tmpName = tmppic.getPicname();
				if(!CommonFileOperate.isFastDFS(tmpName)){
					 // Pairs temporary row i with formal record i, so it relies on
					 // copyFormalRecordToTmp keeping the order and length of the list it was
					 // given.
					 AwardheadMultimedia award = (AwardheadMultimedia) lstFormalRecord.get(i);
					 if(award.getFilename()!=null && award.getFilename().length()!=0){
						 String formalPath="";
						 String formalName = award.getFilename();
						 String topdir = PicUtils.exportTopDir(formalName);
						 // A top directory of exactly one character selects the flat formal path;
						 // any other value uses the hashed path plus a "b" subdirectory, the same
						 // rule doDeleteFormal applies.
						 if (topdir != null && topdir.length() == 1) {
								formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic.getOriginid());
						 }else{
							formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic.getOriginid());
							formalPath += CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
						 }
						 String  tmpPath = UploadUrlInfo.getTmpUploadRealPath();
						 CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
					}
				}
			}
			
			return 1;
		}
		return 1;
	}

	/**
	 * Returns 1 when there is no file or validation fails, 3 when every slot is taken, and 0 once
	 * the temporary row is saved; only the first file in the list is stored.
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size()==0) {
			return 1;
		}
		for (Object upFile : bo.getLstUpFile()) 
			if (validateUploadFile(0, uploadParamBean, (FileInfoBean) upFile) != 0) 
				return 1;
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		// 查询临时图片记录，判断是否已经达到规定张数上限
		List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// Counts the rows not in state 2, plus one, to get the index the new picture takes; for
		// example, rows in states 1, 2 and 3 give index 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() != 2L) {
					newId++;
				}
			}
		}
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// With picNum 3 and three live rows, newId is 4, which is above 3, so the upload is
		// refused with 3 before any file is read.
		if (newId > invokeBo.getPicNum())
			return 3;
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// The file is pushed to FastDFS before validateImageProp runs; when that check returns 0,
		// the method returns 1 and writes no temporary row.
		FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);	  
		if (fiBean.getFileType() == 0) {
			int mark =this.validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo);
			if (mark == 0)
				return 1;
		}
		
		// A row already at index newId is overwritten with the new name and set to state 1;
		// otherwise a new row is built with the session, the award-header info type and that
		// index.
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if(tmppic!=null){
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		}else{
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.AWARDHEAD_IMG.getIndex()));
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic);
		return 0;
	}


	/**
	 * 更新正式表
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		boolean defaultFlg =false;
		boolean deletedFlg =false;
		// Each row takes one path by origin id and state: 2 with origin 0 is skipped, 2 with an
		// origin deletes the formal row, 3 keeps its file, origin 0 inserts a row, and any other
		// state with an origin replaces the file.
		for (Tmppic tmppic : lstTmp) {
			if(tmppic.getStates()==2L && tmppic.getOriginid()==0)
				continue;
			// Deleting a formal picture blanks the award's header path after the loop, unless a
			// record at index 1 set it.
			if (tmppic.getOriginid() > 0 && tmppic.getStates()==2L) {
				// A missing formal row is skipped, so deletedFlg stays false for it.
				AwardheadMultimedia pm = (AwardheadMultimedia) dao.find(AwardheadMultimedia.class, tmppic.getOriginid());
				if(pm == null)continue;
				// 删除正式表图片记录
				ImgupLog.writeRem("删除十大评选头图片");
				ImgupLog.writeLog("AwardheadMultimedia." + pm.getId());
				ImgupLog.writeLog("");
				dao.delete(pm);
				deletedFlg = true;
				continue;
			}
			String formalName = null; 
			// Unchanged pictures get their index stored as defaultflag and go on to the header-path
			// step below.
			if (tmppic.getStates() == 3L) {
				AwardheadMultimedia pm = (AwardheadMultimedia) dao.find(AwardheadMultimedia.class, tmppic.getOriginid());
				if(pm == null)continue;
				// 处理图片
				if (pm.getEditchecked() == 0L) {
					formalName = pm.getEditpicname();
				} else {
					formalName = pm.getFilename();
				}
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				pm.setUpdatetime(DateUtils.getSysTimestamp());
				dao.update(pm);
			}
			// The sequence is taken before the file is copied because the hashed directory and
			// file name both derive from it; FastDFS names are kept unchanged, and permanent is
			// called with the final name on both branches.
			if (tmppic.getOriginid() == 0) {
				//操作正式表
				long sequence = dao.getSequence("AWARDHEAD_MULTIMEDIA_SEQ");
				// 添加正式表图片记录
				// 移动图片
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				if(CommonFileOperate.isFastDFS(tmpName)){
					formalName = tmpName;
				}else{
					// Local files go into the hashed directory's "b" subdirectory under a name
					// built from the sequence and the temp file's suffix.
					String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), sequence);
					formalPath += CommonFileOperate.FILE_SEPARATOR + "b"+ CommonFileOperate.FILE_SEPARATOR;
					formalName = UploadUrlInfo.getHashFormalUploadFileName(sequence) + "."+  UploadUrlInfo.getFileSuffix(tmppic.getPicname());
					CommonFileOperate.copy(tmpPath, tmpName, formalPath,formalName);
				}
				AwardheadMultimedia pm = new AwardheadMultimedia();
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
			// Reached only for states other than 2 and 3 on an existing record, so the stored file
			// is replaced; the new name derives from the record's own id, not a new sequence.
			if (tmppic.getOriginid() > 0 &&  tmppic.getStates() != 3L) {
				AwardheadMultimedia pm = (AwardheadMultimedia) dao.find(AwardheadMultimedia.class, tmppic.getOriginid());
				if(pm == null)continue;
				// 修改正式表记录
				// 移动图片
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				if(CommonFileOperate.isFastDFS(tmpName)){
					formalName = tmpName;
				}else{
					String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
					formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "."+  UploadUrlInfo.getFileSuffix(tmppic.getPicname());
					formalPath += CommonFileOperate.FILE_SEPARATOR + "b"+ CommonFileOperate.FILE_SEPARATOR;
					CommonFileOperate.copy(tmpPath, tmpName, formalPath,formalName);
				}
				pm.setEditchecked(1L);
				pm.setFilename(formalName);
				pm.setEditpicname(formalName);
				pm.setChecked("1");
				pm.setWhoupdate("会员上传");
				pm.setProviderid(bo.getProviderId());
				pm.setUpdatetime(DateUtils.getSysTimestamp());
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				dao.update(pm);
				//移动图片完成 刷新
				UploadDirectoryBean dirBean =UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir=  dirBean.getDir();
				refresh(dir, formalName);
				FastDfsUtil.permanent(formalName);
			}
			// The picture at index 1 becomes the award's header path; a missing award throws
			// MmtException and stops the remaining rows.
			if(tmppic.getPicindex()==1L){  //设置默认图片
				Award bc = (Award) dao.find(Award.class, bo.getId());
				if (bc == null) {
					throw new MmtException("无法找到十大评选记录");
				}
				bc.setHeaderspicpath(formalName);
				defaultFlg = true;
				dao.update(bc);
			}
		}
		// A deleted formal picture blanks the header only when no row took index 1.
		if (deletedFlg && !defaultFlg) {
			Award bc = (Award) dao.find(Award.class, bo.getId());
			if (bc == null) 
				throw new MmtException("无法找到十大评选记录");
			bc.setHeaderspicpath("");
			dao.update(bc);
		}
		// Cleanup covers every temporary row, including skipped ones; local temp files are
		// deleted, but FastDFS files are left in place.
		for (Tmppic tmppic : lstTmp) {
			// 删除临时表记录
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname()))
				this.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			dao.delete(tmppic);
		}
		return 1;
	}

	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE fetches every formal record of the award; an empty or null list
		// returns 1 straight away.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (null == lstFormal || lstFormal.size() == 0)
			return 1;
		for (int i = 0; i < lstFormal.size(); i++) {
			AwardheadMultimedia pm = (AwardheadMultimedia) lstFormal.get(i);		
			// The edited and original names get separate paths because either one may use the flat
			// or the hashed layout.
			String filename = pm.getEditpicname();
			String topdir = PicUtils.exportTopDir(filename);
			String formalPath = "";
			String formalPath1 = "";
			if (topdir != null && topdir.length() == 1) {
				formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
			} else {
				formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				formalPath += CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
			}
			topdir = PicUtils.exportTopDir(pm.getFilename());
			if (topdir != null && topdir.length() == 1) {
				formalPath1 = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
			} else {
				formalPath1 = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				formalPath1 += CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
			}
			// With a picflag of 0, only the edited file is removed, and only when its name differs
			// from the original; the row is kept with editpicname cleared. Any other flag removes
			// both files and the row.
			if (bo.getPicflag() == 0) {
				// 删除编辑后的图片
				if (pm.getEditpicname() == null || !pm.getEditpicname().equals(pm.getFilename())) {
					deleteFile(formalPath, pm.getEditpicname());
				}
				// 修改表
				pm.setEditchecked(1L);
				pm.setEditpicname(null);
				dao.update(pm);
			} else {
				// 删除图片文件及正式表记录
				deleteFile(formalPath, pm.getEditpicname());
				deleteFile(formalPath1, pm.getFilename());
				dao.delete(pm);
			}
		}
		return 1;
	}

	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

}
