/*
 * Manages qualification certificate images for an upload page, with temporary Tmppic rows keyed by
 * session id as the shared state between steps. initPage builds the page value from the request,
 * those temporary rows and, when mainId is positive, the stored CreditMultimedia record. doUpload
 * validates a file, stores the first file in FastDFS and writes or overwrites a temporary row.
 * callBackOperate turns the rows into thumbnail URLs. doCheckedFormal and doDeleteFormal act on
 * formal records, and initPageFile copies formal records into temporary rows. In every step, rows
 * in state 2 are skipped or left as blank slots.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.MultiFileParamSimple;
import com.hc360.imgup.bo.UploadCallBackParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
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
import com.hc360.imgup.dao.impl.CertificateImgUploadDaoImpl;
import com.hc360.imgup.vo.CertificateValue;
import com.hc360.imgup.vo.UploadCallBackValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 资质认证图片管理
 */
public class CertificateImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	@Override
	public Object initPage(UploadPageBaseParam params) throws MmtException {
		// params must be a CertificateParam, or the cast throws ClassCastException.
		CertificateParam bo = (CertificateParam)params;
		CertificateValue vo = new CertificateValue();
		vo.setNameSuffix(bo.getSuffix());
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// These null-guarded copies only matter when mainId is 0, because a positive mainId
		// overwrites them from the stored record further down.
		if(bo.getCreditcode()!=null)
			vo.setCreditcode(bo.getCreditcode());
		if(bo.getCreditNote()!=null)
			vo.setCreditNote(bo.getCreditNote());
		if(bo.getDeptel()!=null)
			vo.setDeptel(bo.getDeptel());
		if(bo.getDepurl()!=null)
			vo.setDepurl(bo.getDepurl());
		if(bo.getPublishdep()!=null)
			vo.setPublishdep(bo.getPublishdep());
		if(bo.getCrename()!=null)
			vo.setCrename(bo.getCrename());
		
		if(bo.getStartdate() !=null&&!"".equals(bo.getStartdate())) 
			vo.setStartdate(new Timestamp(DateUtils.parseDate(bo.getStartdate()).getTime()));
		
		if(bo.getEnddate() !=null&&!"".equals(bo.getEnddate()) )
			vo.setEnddate(new Timestamp(DateUtils.parseDate(bo.getEnddate()).getTime()));
		
		if (bo.getParentclassid() != null && !"".equals(bo.getParentclassid()))
			vo.setParentId(Long.parseLong(bo.getParentclassid()));
		
		vo.setSubclassid(bo.getSubclassid());
		
		// Clamps the slot count to the configured range; e.g. with default 3 and max 5, picNum 0
		// becomes 3, 8 becomes 5 and 4 stays 4.
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}
			
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// With no rows for the session and a positive mainId, UploadPageInfo.getUploadInfo is
		// called and the rows are read again; with mainId 0 the list stays empty and every slot
		// becomes a blank bean.
		if(lstTmp.size() == 0) {
			if (bo.getMainId() > 0) {
				//能得到mainId，以mainId作为来源ID
				UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
				lstTmp = dao.getTmpRecord(bo.getSessionId());
			}
		}

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			// operflag is set before the state-2 skip, so it ends up holding the state of the last
			// row, skipped or not.
			vo.setOperflag(String.valueOf(tmppic.getStates()));
			if (tmppic.getStates() == 2) {
				continue;
			}
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);
			// FastDFS names get their URLs from GetUrl, with "l_" for the displayed image and no
			// prefix for the link; other names are joined onto the temporary upload URL.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
	    		bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
	    		bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
			} else {
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
			}
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		/**
		 * 新的文件信息补空
		 */
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}
		CreditMultimedia cm = null;
		String fileclass=null;
		List subCreditClassLst=null;
		
		CertificateImgUploadDaoImpl certificateDAO=(CertificateImgUploadDaoImpl)dao;
		// For an existing record, its stored fields replace the request values, and fileclass is
		// trimmed and parsed as a long, so it must hold numeric text.
		if (bo.getMainId() > 0) {
			/**
			* 赋上资质管理中的原有资质信息
			**/
			cm=certificateDAO.getCreditMultimedia(bo.getMainId());
			vo.setCreditNote(cm.getFilenotes());
			vo.setCreditcode(cm.getCreditcode());
			vo.setDeptel(cm.getDeptel());
			vo.setDepurl(cm.getDepurl());
			vo.setPublishdep(cm.getPublishdep());
			vo.setStartdate(cm.getStartdate());
			vo.setEnddate(cm.getEnddate());
			vo.setCrename(cm.getCrename());
			
			fileclass=cm.getFileclass().trim();
			
			// A request subclassid of 0 means the stored subclass is used.
			if(bo.getSubclassid()==0){
				vo.setSubclassid(cm.getSubclassid());
			}else{
				vo.setSubclassid(vo.getSubclassid());
			}
			
			//获取一级资质类介绍
			String className= certificateDAO.getParentType(Long.valueOf(fileclass.trim()));
			
			if(cm.getSubclassid()==23){//二级资质ID为23时按一级资质2取二级资质列表
				 subCreditClassLst = certificateDAO.getSubCreditType(2L);
			}else{
				subCreditClassLst = certificateDAO.getSubCreditType(Long.parseLong(fileclass.trim()));
			}
			
			vo.setSubCreditClassLst(subCreditClassLst);
			vo.setFileclass(className);
			vo.setParentId(Long.valueOf(cm.getFileclass().trim()));
			
			/**
			 * 求拒绝原因
			 */
			if("2".equals(cm.getChecked())){
				vo.setRefuseCollection(dao.getRefuseCase(bo.getMainId()));
			}else{
				vo.setRefuseCollection(new HashMap<String,String>());
			}
			
		} else {
			
			// For a new record, the request's parentclassid drives both the subclass list and the
			// class name.
			if (bo.getParentclassid() != null && !"".equals(bo.getParentclassid())) {
				fileclass = bo.getParentclassid();
			}
			subCreditClassLst = certificateDAO.getSubCreditType(Long.parseLong(fileclass));
			String className= certificateDAO.getParentType(Long.parseLong(bo.getParentclassid()));
			vo.setSubCreditClassLst(subCreditClassLst);
			vo.setFileclass(className);
			vo.setParentId(Long.parseLong(fileclass.trim()));
			vo.setRefuseCollection(new HashMap<String,String>());
		
		}
		vo.setUploadFile(lstFileInfo);
		// Encrypted again because picNum may have been clamped above, so the page carries the
		// adjusted parameters.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * Return codes: 0 stored, 1 missing or invalid file, 3 no free slot, 17 note check.
	 */
	@Override
	public int doUpload(UploadBaseParam params, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam)params;
		MultiFileParamSimple invokeBo = (MultiFileParamSimple)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}
		/**
		 * 检查各个文件是否合法
		 */
		for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
			FileInfoBean bean = (FileInfoBean) iterator.next();
			// validateUploadFile comes from the base manager; any nonzero result rejects the whole
			// batch with 1.
			if (validateUploadFile(0, uploadParamBean, bean) != 0) {
				return 1;
			}
		}
		if(bo.getFileNote() == null&&"".equals(bo.getFileNote())) 
				return 17;
		
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		
		List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// newId is one more than the number of rows not in state 2; e.g. rows in states 1, 2, 1
		// give newId 3, which is used both as the slot check and as the new picture index.
		int newId = 1;
		/**
		 * 统计未删除的临时记录，得到新记录的编号
		 */
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic)lstTmppic.get(i);
				if (tmppic.getStates() != 2) {
					newId++;
				}
			}
		}

		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// E.g. picNum 3 with three live rows gives newId 4, so 3 is returned and nothing is
		// stored.
		if (newId > invokeBo.getPicNum()) {
			return 3;
		}
		
		// Every file was validated above, but only the first one is processed and saved.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// ImageInfo is read from the bytes before imgSizeStand resizes them, so the format check
		// below sees the uploaded image.
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		fileContext = CommonImageOperate.imgSizeStand(fiBean, fileContext, imageInfo, fiBean.getSuffix());
		/**
		 * 检查图片是否合法
		 */
		if (imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())) {
			return 1;
		} else if (fiBean.getFileType() == 0) {
			// Here a result of 0 from validateImageProp means rejection, unlike
			// validateUploadFile, where nonzero rejects.
			if (validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
				return 1; 
			}
		}

		// Only fileType 0 is watermarked and sent to FastDFS; the row below records fiBean's
		// tmpName in either case.
		if(fiBean.getFileType() == 0) {
			if (bo.getIsAddWater() == 1) {
				// The watermark text is the company name looked up by providerId, applied with the
				// fixed value 90f.
				String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
				fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90f, imageInfo);
			}
			String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
			// The config flags decide whether slave copies are made at 180 and at 100 from the
			// same bytes and file id.
			if (uploadParamBean.getCreateMiddleImg() == 1) {
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
			}
			if (uploadParamBean.getCreateLittleImg() == 1) {
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
			}
		}

		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);//已有该编号的记录时直接覆盖
		// Overwriting keeps the row's existing note unless this is a CERTIFICATE_IMG upload with a
		// non-empty note, while a new row always takes the request's note.
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicindex(newId);
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
			tmppic.setInfotype(String.valueOf(UploadType.CERTIFICATE_IMG.getIndex()));
			if(invokeBo.getUploadType()==UploadType.CERTIFICATE_IMG && bo.getFileNote()!=null &&!"".equals(bo.getFileNote())) 
				tmppic.setFilenotes(bo.getFileNote());
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.CERTIFICATE_IMG.getIndex()));
			tmppic.setPicindex(newId);
			tmppic.setFilenotes(bo.getFileNote());
			tmppic.setStates(1L);//状态位
		}
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	/**
	 * Builds the URL list for the page after an upload; a nonzero retCode returns only the echoed
	 * fields.
	 */
	public Object callBackOperate(UploadCallBackParam bo) throws MmtException {
		UploadCallBackValue vo = new UploadCallBackValue();
		vo.setSuffix(bo.getSuffix());
		vo.setRetCode(bo.getRetCode());
		vo.setType(bo.getType());
		if (vo.getRetCode() != 0) {
			return vo;
		}
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		List lstTmp = dao.getTmpRecord(bo.getSessionId());
		long memType = CommonCorDao.getOnCorTableInfo(bo.getProviderId()).getMemtypeid();
		int length = 0;
		// Members with memtypeid below 4 get freeMemberFileNum slots; others get the row count
		// capped at maxFileNum, e.g. 2 rows with max 5 gives 2.
		if (memType < 4) {
			length = uploadParamBean.getFreeMemberFileNum();
		} else {
			length = Math.min(lstTmp.size(), uploadParamBean.getMaxFileNum());
		}
		
		List<String> lstUrl =  new ArrayList<String>();
		for (int i = 0; i < lstTmp.size() && i < length; i++) {
			Tmppic tmppic = (Tmppic)lstTmp.get(i);
			// A state-2 row keeps its position as an empty string, so each URL index matches the
			// row order.
			if (tmppic.getStates() == 2) {
				lstUrl.add("");
				continue;
			}
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				lstUrl.add(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
			} else {
				lstUrl.add(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
			}
		}
		// Pads with empty strings when length exceeds the row count, as can happen with the
		// free-member length.
		for (int i = lstUrl.size(); i < length; i++) {
			lstUrl.add("");
		}
		vo.setLstUrl(lstUrl);
		return vo;
	}

	@Override
	public int doHandup(UploadBaseParam params) throws MmtException {
		// Hand-up is not supported for certificates and always reports 1.
		return 1;
	}
	@Override
	public int doCheckedFormal(UploadBaseParam params) throws MmtException{
		// Each formal record that has an editpicname gets that FastDFS file made permanent and the
		// name moved into filename, with editchecked set to 1; records without one are left as
		// they are, and 1 is returned on every path.
		OperateFormalParam bo = (OperateFormalParam)params;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal==null || lstFormal.size() == 0) {
			return 1;
		}
		for (int i = 0; i < lstFormal.size(); i++) {
			CreditMultimedia pm = (CreditMultimedia)lstFormal.get(i);
			if (pm.getEditpicname() != null) {
				String formalName = pm.getEditpicname();
				FastDfsUtil.permanent(formalName);
				pm.setEditchecked(1l);
				pm.setEditpicname(null);
				pm.setFilename(formalName);
				dao.update(pm);
			}
		}
		return 1;
	}
	@Override
	public int doDeleteFormal(UploadBaseParam params) throws MmtException {
		// Deletes each formal record's stored file through deleteFileByNewPath, then sets states
		// to "1" and updates the record; 1 is returned on every path.
		OperateFormalParam bo = (OperateFormalParam)params;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal==null || lstFormal.size() == 0) {
			return 1;
		}
		for (int i = 0; i < lstFormal.size(); i++) {
			CreditMultimedia pm = (CreditMultimedia)lstFormal.get(i);
			if (pm != null) {
					String filename = pm.getFilename();
					CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), pm.getId(), filename);
					//无图片时  也需要对图片的状态位置1 ！
			}
			pm.setStates("1");
			dao.update(pm);
		}
		return 1;
	}
	
	@Override
	public int initPageFile(UploadPageBaseParam params) throws MmtException {
		CertificateParam bo = (CertificateParam)params;
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		if(lstTmp!=null && lstTmp.size()>0){
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				// Assumes the i-th temporary row matches the i-th formal record, as returned by
				// copyFormalRecordToTmp.
				CreditMultimedia cm = (CreditMultimedia)lstFormalRecord.get(i);
				String formalPath = "";
				// An editchecked value other than 1 selects the pending edit name, e.g.
				// editchecked 0 with editpicname "x" gives "x".
				String formalName = cm.getEditchecked() != 1 ? cm.getEditpicname() : cm.getFilename();
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				// FastDFS names need no file copy; only local-disk files are copied into the
				// temporary directory.
				if (! CommonFileOperate.isFastDFS(tmpName)) {
					/**
					 * 旧的
					 * 能取到顶级目录 则从图片库取 否则在上传目录取  图片url与原来类似
					 */
					String topdir = PicUtils.exportTopDir(formalName);
					// A one-character top directory means the older formal directory layout, where
					// the main file is copied along with any m_ and l_ variants that exist; any
					// other value uses copyByNewPath.
					if (topdir != null && topdir.length() == 1) {
						formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic.getOriginid());
						CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
						if (CommonFileOperate.isFile(formalPath, "m_" + formalName)) {
							CommonFileOperate.copy(formalPath, "m_" + formalName, tmpPath, "m_" + tmpName);
						}
						if (CommonFileOperate.isFile(formalPath, "l_" + formalName)) {
							CommonFileOperate.copy(formalPath, "l_" + formalName, tmpPath, "l_" + tmpName);
						}		
					} else {
						CommonFileOperate.copyByNewPath(bo.getUploadType(), tmppic.getOriginid(), formalName, tmpPath, tmpName);
					}
				}
			}	
		}
		return 1;
	}
	
}
