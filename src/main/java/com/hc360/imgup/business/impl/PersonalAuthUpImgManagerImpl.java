/*
 * Handles the upload of personal ID-authentication images. Each edit session works on rows in a
 * temporary Tmppic table, and those rows are later committed to the formal CorIdcardAuth records.
 * initPageFile copies the formal images into temp rows. initPage turns the temp rows into a fixed
 * number of slots for display. doUpload stores one new image and writes a temp row at the next
 * free index. doHandup applies the temp rows to the formal record and then removes every temp row
 * and local temp file. A temp state of 2 marks a removed image. The remaining methods log or clear
 * the formal image names.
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
import com.hc360.mmt.db.po.corpdb.CorIdcardAuth;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each public method casts its parameter to a concrete bean such as MultiFileParam or HandupParam,
 * so a caller must pass that subtype or the cast fails. It then gets its DAO from UploadFactory
 * using the upload type.
 */
public class PersonalAuthUpImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	//定义日志
	private final Logger logger = Logger.getLogger(this.getClass());
	
	public Object initPage(UploadPageBaseParam param) throws MmtException{
		MultiFileParam bo = (MultiFileParam)param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// When the session has no temp rows yet, the page info is loaded, the DAO is cleared, and
		// the temp rows are read again before the slots are built.
		if (lstTmp.size() == 0){
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			//删除已经存在
			dao.clear();
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		// The list is sized to picNum because it ends up holding one filled bean per shown row
		// plus empty beans up to that count.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		if (lstTmp != null){
			for(Tmppic tmppic : lstTmp){
				// The flag is set for every row, including removed ones, so after the loop it
				// holds the state of the last row.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				if (tmppic.getStates() == 2){
					continue;
				}
				
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				
				// FastDFS names get a 100x100 thumbnail URL and a full-size link. Local temp files
				// use the same name with an "l_" prefix as the thumbnail.
				if (tmppic.getPicname() != null && tmppic.getPicname().length() > 0){
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
						bean.setFileUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), "100x100"));
						bean.setLinkUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), null));
					}else{
						bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+ "l_"+tmppic.getPicname());
						bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
					}
				}
				lstFileInfo.add(bean);
			}
		}
		// Pads the list with empty slots. For example, picNum 3 with one live row gives one filled
		// bean and two empty ones. If there are already picNum or more beans, nothing is added.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);
		// Stores the whole request parameter, serialized and encrypted, in the returned view.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}
	
	public int initPageFile(UploadPageBaseParam param) throws MmtException{
		MultiFileParam bo = (MultiFileParam)param;
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// At most picNum formal records are read and copied into temp rows for this session, using
		// copyFlg.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		if (lstTmp != null && lstTmp.size() > 0){
			for (int i = 0; i < lstTmp.size(); i++){
				Tmppic tmppic = lstTmp.get(i);
				// FastDFS images need no file copy. For local images, a copy of the formal file is
				// made in the temp directory under the temp name. Temp row i is paired with formal
				// record i, so the copy must return rows in the same order as the formal list.
				if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
					CorIdcardAuth corIdcardAuth = (CorIdcardAuth)lstFormalRecord.get(i);
					if (corIdcardAuth.getUpimg() != null && corIdcardAuth.getUpimg().length() != 0){
						String formalName = corIdcardAuth.getUpimg();
						//tmp file path
						String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
						String tmpName = tmppic.getPicname();
						//copy formal image file to tmp file path.
						CommonFileOperate.copyByNewPath(bo.getUploadType(), corIdcardAuth.getId(), formalName, tmpPath, tmpName);
					}
				}
			}
		}
		
		return 1;
	}
	
	/**
	 * Returns 1 when no file was sent or a file fails validation, 3 when every slot is already
	 * used, and 0 once the file is stored and the temp row is saved.
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException{
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		
		//upload image file
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0)
			return 1;
		
		for(Iterator<FileInfoBean> iterator = bo.getLstUpFile().iterator();iterator.hasNext();){
			FileInfoBean bean = (FileInfoBean)iterator.next();
			if (validateUploadFile(0, uploadParamBean, bean) != 0)
				return 1;
		}

		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		//get file index
		List<Tmppic> lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// The next index is one more than the number of live temp rows. For example, two live rows
		// and one row in state 2 give newId 3.
		int newId = 1;
		if (lstTmppic != null){
			for (int i = 0; i < lstTmppic.size(); i++){
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2){
					newId ++;
				}
			}
		}
		//picNum 不在配置范围内时取默认值或最大值
		if (invokeBo.getPicNum() < 1){
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else{
			if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
				invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
			}
		}
		if (newId > invokeBo.getPicNum())
			return 3;
		
		// Every file in the list is validated, but only the first one is stored.
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		//upload file.
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// Only file type 0 is watermarked and sent to FastDFS. The 180 and 100 slave copies are
		// made only when the upload config turns on middle or little images.
		if(fiBean.getFileType() == 0){
			
			//添加水印
			if(bo.getIsAddWater()==1){
				
					// The watermark text is the company name looked up by provider id.
					String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
					fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 
					90.00f, imageInfo);
					
			}
			
			String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
			if(uploadParamBean.getCreateMiddleImg() == 1){
				//保存中图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
			}
			if(uploadParamBean.getCreateLittleImg() == 1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
			}
			
		}
		
		//update database
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if (tmppic != null){
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1l);
		}else{
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setInfotype(String.valueOf(UploadType.PERSOANLAUTHUP_IMG.getIndex()));
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic);
		StringBuffer sb = new StringBuffer();
		
		sb.append("upimg.doUpload: ")
			.append(", time: " + System.currentTimeMillis())
			.append(", sessionid: " + invokeBo.getSessionId())
			.append(", filename: " + tmppic.getPicname());
		logger.info(sb.toString());
		
		return 0;
	}

    /**
     * Walks the temp rows and keeps a running count, starting at 1, of the rows it acts on.
     * deleteindex and addindex record the last removed and last added position, and both are used
     * only in the log line.
     */
    public int doHandup(UploadBaseParam param) throws MmtException{
		HandupParam bo = (HandupParam)param;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		String filenametmp = "";
		int deleteindex = 0;
		int addindex = 0;
		int currentindex = 1;
		for (Tmppic tmppic : lstTmp){
			// Rows removed with no origin id never came from a formal record, so they and state-3
			// rows are skipped. They are still deleted in the cleanup loop below.
			if ((tmppic.getStates() == 2 && tmppic.getOriginid() == 0)
				|| tmppic.getStates() == 3){
				continue;
			}
			
			// A removed row with an origin id deletes that record's formal image file and clears
			// its name. If the record no longer exists, nothing is deleted for it.
			if (tmppic.getStates() == 2){ 
				deleteindex = currentindex;
				currentindex ++;
				CorIdcardAuth corIdcardAuth = (CorIdcardAuth)dao.find(CorIdcardAuth.class, Long.valueOf(tmppic.getOriginid()));
				if (corIdcardAuth == null){
					continue;
				}
				
				String filename = corIdcardAuth.getUpimg();
				if (filename != null && filename.length() > 0){
					String topdir = PicUtils.exportTopDir(corIdcardAuth.getUpimg());
					// A one-character top directory selects the older formal path layout. Any
					// other name is deleted through the new-path helper.
					if (topdir != null && topdir.length() == 1){
						//formal image file path
						String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), corIdcardAuth.getId());

						//delete formal image file
						deleteFile(formalPath, filename);
					}else{
						CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), corIdcardAuth.getId(), filename);
					}
				}
				corIdcardAuth.setUpimg(null);
				
				dao.update(corIdcardAuth);
			}else{
				//tmp image file path
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				
				String tmpName = tmppic.getPicname();
				// A live row with no file name adds nothing and does not move the index.
				if (tmpName == null || tmpName.length() <= 0){
					continue;
				}
				
				addindex = currentindex;
				currentindex ++;
				//update formal record
				CorIdcardAuth corIdcardAuth = (CorIdcardAuth)dao.find(CorIdcardAuth.class, Long.valueOf(bo.getId()));
				// FastDFS files are made permanent and their names are stored as they are. Local
				// files are copied to a hashed formal path, with middle and little images as
				// configured, and renamed from the record id.
				if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
					corIdcardAuth.setUpimg(tmppic.getPicname());
					FastDfsUtil.permanent(tmppic.getPicname());
				}else{
					String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), corIdcardAuth.getId());
					String formalName = UploadUrlInfo.getHashFormalUploadFileName(corIdcardAuth.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
					
					filenametmp = formalName;
					//copy tmp to formal
					CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, formalName, uploadParamBean.getCreateMiddleImg(), uploadParamBean.getCreateLittleImg());
					
					corIdcardAuth.setUpimg(formalName);
				}
				dao.update(corIdcardAuth);
				//flush pic info to db
				dao.flush();
			}
		}
		//delete all tmp pics and their records
		for (Tmppic tmppic : lstTmp){
			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
				//delete pic for tmp
				String filename = tmppic.getPicname();
				deleteFile(tmpPath, filename);
			}
			//delete tmppic record
			dao.delete(tmppic);
		}
		
		StringBuffer sb = new StringBuffer();
		
		
		sb.append("upimg.doHandup: ")
			.append(", time: " + System.currentTimeMillis())
			.append(", sessionid: " + bo.getSessionId())
			.append(", id: " + bo.getId())
			.append(", deleteindex: " + deleteindex)
			.append(", addindex: " + addindex)
			.append(", filename: " + filenametmp);
		logger.info(sb.toString());
		
		return 1;
	}
    
	public int doCheckedFormal(UploadBaseParam param) throws MmtException{
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		
		StringBuffer sb = new StringBuffer();
		sb.append("upimg doCheckedFormal, id : " + bo.getId());
		
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0){
			sb.append(" is null");
		}else{
			// The loop runs once, so only the first formal record's upimg and downimg are logged.
			// The method returns 0 whatever it finds.
			for (int i = 0; i < 1; i++){
				CorIdcardAuth corIdcardAuth = (CorIdcardAuth)lstFormal.get(i);
				if (corIdcardAuth.getUpimg() != null){
					sb.append(", upimg: " + corIdcardAuth.getUpimg());
				}
				if (corIdcardAuth.getDownimg() != null){
					sb.append(", downimg: " + corIdcardAuth.getDownimg());
				}
			}
		}
		
		logger.info(sb.toString());
		
		return 0;
	}
    
	public int doDeleteFormal(UploadBaseParam param) throws MmtException{
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Passing Integer.MAX_VALUE as the count reads every formal record for the id. Each record
		// then loses its image file and its upimg name, using the same layout rule as doHandup.
		// The method returns 1 even when no record is found.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0){
			return 1;
		}else{
			for (int i = 0 ; i < lstFormal.size(); i++){
				CorIdcardAuth corIdcardAuth = (CorIdcardAuth)lstFormal.get(i);
				
				if (corIdcardAuth == null)
					continue;
				
				String filename = corIdcardAuth.getUpimg();
				if (filename != null && filename.length() > 0){
					String topdir = PicUtils.exportTopDir(corIdcardAuth.getUpimg());
					if (topdir != null && topdir.length() == 1){
						//formal image file path
						String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), corIdcardAuth.getId());

						//delete formal image file
						deleteFile(formalPath, filename);
					}else{
						CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), corIdcardAuth.getId(), filename);
					}
				}
				corIdcardAuth.setUpimg(null);
				
				dao.update(corIdcardAuth);
			}
			
		}
		
		return 1;
	}
}
