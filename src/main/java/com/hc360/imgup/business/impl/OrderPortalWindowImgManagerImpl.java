/*
 * Manages portal window pictures for keyword records in two stages: a per-session temporary table
 * (Tmppic) and the formal PortalKeyword record. initPage and initPageFile fill the session's temp
 * rows from the formal records and build the page's slot list. doUpload validates one file, stores
 * it in FastDFS and writes a temp row at the next free index. doHandup then moves the surviving
 * temp rows into the formal record, deletes files for rows marked with state 2, and finally
 * removes every temp row of the session. doDeleteFormal clears the pictures of the formal records
 * directly.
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
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.PortalKeyword;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求门户橱窗图片管理
 */
public class OrderPortalWindowImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager{
	
	/**
	 * 页面初始化
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		
		// 获取用户指定sessionId的Tmppic中的记录
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// 临时表中无记录
		if (lstTmp.size() == 0) {
			// 从正式库中拷贝到临时库
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			// 获取用户指定sessionId的Tmppic中的记录
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		// Sized for picNum slots, but nothing stops it from holding more entries if the session
		// has more live rows than picNum.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		if (lstTmp != null) {
			for (Tmppic tmppic : lstTmp) {
				// Set on every row, including skipped ones, so the view ends up with the state of
				// the last row in the list.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				// State 2 marks a picture deleted in this session, so it gets no slot on the page.
				if (tmppic.getStates() == 2) {
					continue;
				} else {
					UploadFileInfoBean bean = new UploadFileInfoBean();
					bean.setType(0);
					bean.setState(1);
					// FastDFS names resolve to a FastDFS URL; other names are prefixed with the
					// temp upload URL, and an empty name leaves both URLs unset on a filled slot.
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
						//dfs
						bean.setFileUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));
						bean.setLinkUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));
					}else{
						if(tmppic.getPicname() != null && tmppic.getPicname().length() > 0){
							bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
							bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
						}
					}
					bean.setFileNote("pic_oo_");
					lstFileInfo.add(bean);
				}
			}
		}
		// Pads with empty beans up to picNum; for example, 2 shown rows and picNum 5 add 3 blank
		// slots.
		for(int i = lstFileInfo.size(); i < bo.getPicNum(); i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);
		// The whole request parameter is encrypted into picstr and returned with the view.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}
	
	/**
	 * 根据属性ID复制图片..
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		
		// 根据属性ID取得关键字中的图片地址
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		// 根据正式库中的图片对象拷贝到临时库
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		
		if(lstTmp != null && lstTmp.size() > 0)
		{
			for(int i = 0; i < lstTmp.size(); i++)
			{
				Tmppic tmppic = lstTmp.get(i);
				// Temp row i is paired with formal record i by position, so this relies on
				// copyFormalRecordToTmp returning rows in the same order as its input.
				PortalKeyword portalKeyword = (PortalKeyword)lstFormalRecord.get(i);
				if(portalKeyword.getPicname() == null || portalKeyword.getPicname().length() == 0){
					continue;
				}
				// FastDFS pictures need no file copy; only local files are copied from the formal
				// location to the temp path under the temp row's name.
				if(CommonFileOperate.isFastDFS(portalKeyword.getPicname())){
					continue;
				}else{
					String formalName = portalKeyword.getPicname();
					String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
					String tmpName = tmppic.getPicname();
					CommonFileOperate.copyByNewPath(bo.getUploadType(), portalKeyword.getId(), formalName, tmpPath, tmpName);
				}
			}
			
			// Both paths return 1, so the caller cannot tell whether any record was copied.
			return 1;
		}
		
		return 1;
	}
	/**
	 * 图片上传
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		
		// With no uploaded files the method returns 1 without touching the temp table.
		if(bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0){
			return 1;
		}
		
		// 校验指定上传到指定目录的文件数是否合法
		for (Object item : bo.getLstUpFile()) {
			FileInfoBean bean = (FileInfoBean)item;
			// Any file failing validation aborts the whole upload with 1, before anything is
			// stored.
			if(validateUploadFile(0, uploadParamBean, bean) != 0){
				return 1;
			}
		}
		
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		
		// 获取指定sessionID的图片临时记录信息
		List<Tmppic> lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// 绑定origal副本图片个数
		int newId = 1;
		if(lstTmppic != null){
			for(int i = 0; i < lstTmppic.size(); i++)
			{
				Tmppic tmppic = lstTmppic.get(i);
				if(tmppic.getStates() != 2)
				{
					newId++;
				}
			}
		}
		// 判断上传图片数是否小于最大上传限制
		if(invokeBo.getPicNum() < 1){
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// Returns 3 when the slots are full; with picNum 4 and four live rows, newId is 5.
		if(newId > invokeBo.getPicNum()){
			return 3;
		}

		// 取得文件对象
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		// 取得文件内容
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// 取得图片基本信息
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		
		String fileId = "";
		if(fiBean.getFileType() == 0){
			// Here a result of 0 from validateImageProp aborts the upload with 1.
			if(validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0){
				return 1;
			}
		}
		
		// For a fileType other than 0 nothing is uploaded and fileId stays empty, so the temp row
		// is saved with an empty picture name.
		if(fiBean.getFileType() == 0){
			// 判断是否加水印
			if(bo.getIsAddWater() == 1){
				// 取得公司名称
				String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
				// 生成水印图片
				fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90.0F, imageInfo);
			}
	
			fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
			
			if(uploadParamBean.getCreateMiddleImg() == 1){
				// Slave copies are uploaded against the master fileId, and only when the matching
				// config flag equals 1.
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
			}
			if(uploadParamBean.getCreateLittleImg() == 1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
			}
		}
		
		// 根据绑定的原始坐标值，获取临时图片表中的图片对象
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		// 已经上传过
		if(tmppic != null){
			tmppic.setPicname(fileId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(Long.valueOf(1));
		}
		// 未创建
		else{
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fileId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.ORDERPORTALWINDOW_IMG.getIndex()));
			tmppic.setPicindex(newId);
		}
		tmppic.setFilenotes("pic_oo_");
		dao.saveOrUpdate(tmppic);
		
		return 0;
	}
	
	/**
	 * 将临时库中的图片文件放置到正式库
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam)param;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		
		// 取得临时表中的记录列表信息
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		for(Tmppic tmppic : lstTmp)
		{
			// Skipped: rows deleted in the session that never had a formal origin, and rows in
			// state 3.
			if((tmppic.getStates() == 2 && tmppic.getOriginid() == 0)
					|| tmppic.getStates() == 3)
			{
				continue;
			}
			// 删除
			else if(tmppic.getStates() == 2){
				// 取得需要被删除的原始图片信息
				PortalKeyword portalKeyword = (PortalKeyword)dao.find(PortalKeyword.class, Long.valueOf(tmppic.getOriginid()));
				// A deletion whose origin record no longer exists is ignored. This branch removes
				// files only and leaves the formal record's picname unchanged.
				if(portalKeyword == null){
					continue;
				}
				
				String filename = portalKeyword.getPicname();
				if(filename != null && filename.length() > 0){
					String topdir = PicUtils.exportTopDir(portalKeyword.getPicname());
					// A one-character top directory selects the hashed formal path; other names go
					// through deleteFileByNewPath.
					if(topdir != null && topdir.length() == 1){
						String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), portalKeyword.getId());
						deleteFile(formalPath, filename);
					}else{
						/**
						 * 图片删除
						 */
						CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), portalKeyword.getId(), tmppic.getPicname());
					}
				}
			}
			// 新增或者修改
			else{
				// 生成文件地址
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				if(tmpName != null && tmpName.length() > 0){
					// 根据绑定的关联业务ID，获取需复制的正式表信息
					PortalKeyword portalKeyword = (PortalKeyword)dao.find(PortalKeyword.class, Long.valueOf(bo.getId()));
					
					// 正式库文件地址
					String formalPath;
					// 正式库文件命名
					String formalName;
					// FastDFS names are kept as they are. Local files are copied into the hashed
					// formal path as pic_oo_ plus the hashed name and the original suffix.
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
						formalName = tmppic.getPicname();
					}else{
						formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), portalKeyword.getId());
						formalName = "pic_oo_" + UploadUrlInfo.getHashFormalUploadFileName(portalKeyword.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
					// 将图片文件复制一份
					CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, formalName, uploadParamBean.getCreateMiddleImg(), uploadParamBean.getCreateLittleImg());
					}
					
					portalKeyword.setPicname(formalName);
					dao.update(portalKeyword);
					// The commit happens for each row, before the file is made permanent and the
					// cache is refreshed.
					dao.commit();

					//持久存储
					FastDfsUtil.permanent(formalName);
					
					UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
					String dir = dirBean.getDir();
					this.refresh(dir, formalName);
					
					// 删除临时文件
					if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
						deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());	
					}
				}
			}
		}
		
		// 删除临时表中的信息
		for(Tmppic tmppic : lstTmp)
		{
			// 删除临时文件
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			
			dao.delete(tmppic);
		}
		return 1;
	}

	/**
	 * Does nothing and always reports 0.
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}
	
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		
		// 根据属性ID取得关键字中的图片地址
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if(lstFormal == null || lstFormal.size() == 0)
		{
			return 1;
		}
		
		for(int i = 0; i < lstFormal.size(); i++){
			// 取得需要被删除的原始图片信息
			PortalKeyword portalKeyword = (PortalKeyword)lstFormal.get(i);
			if(portalKeyword != null){
				String filename = portalKeyword.getPicname();
				if(filename != null && filename.length() > 0){
					String topdir = PicUtils.exportTopDir(portalKeyword.getPicname());
					if(topdir != null && topdir.length() == 1){
						// Unlike doHandup, this branch uses the non-hashed formal path for
						// one-character top directories.
						String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), portalKeyword.getId());
						deleteFile(formalPath, filename);
					}else{
						CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), portalKeyword.getId(), filename);		
					}
				}
				// The name is cleared and the record updated even when there was no file to
				// delete.
				portalKeyword.setPicname(null);
				dao.update(portalKeyword);
			}
		}
		// Returns 1 whether or not any records were found.
		return 1;
	}
}
