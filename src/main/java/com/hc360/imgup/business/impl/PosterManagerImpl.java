/*
 * Stages poster images per session in a temporary table (Tmppic) before they become formal
 * CorMultimedia records, and uses the session id to link each step. initPageFile copies a
 * provider's formal records and their files into temporary storage. initPage builds the page view
 * from the non-deleted temporary rows, padded with empty slots. doUpload validates one posted
 * file, stores it in the temp directory with an optional watermark and thumbnails, and records it
 * at the next free slot index. doHandup first applies staged deletions, then moves each remaining
 * temporary file into formal storage and removes its temporary row.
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
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.ShopManageUtil;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.siteconfigdb.HcwebviewTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 海报管理实现
 */
public class PosterManagerImpl  extends UploadBaseManagerImpl implements UploadPageManager{
	/** 获得海报的页面信息 **/
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The caller must pass a MultiFileParam; any other subtype fails this cast with a
		// ClassCastException.
		MultiFileParam bo = (MultiFileParam)param;
		
		MultiFileValue vo = new MultiFileValue();	
		vo.setNameSuffix(bo.getSuffix());
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());		
		vo.setUploadParam(uploadParamBean);
		
		// 设置图片数量
		if(bo.getPicNum() < 1){
			// picNum is clamped and written back into bo: a value below 1 becomes the configured
			// default, and a value above the maximum becomes the maximum (e.g. max 5 and request 8
			// gives 5). Because it is written back, the clamped value is what gets serialized into
			// picstr below.
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(bo.getPicNum() > uploadParamBean.getMaxFileNum()){
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstTmp = dao.getTmpRecord(bo.getSessionId());
		// When the session has no temporary rows yet, UploadPageInfo.getUploadInfo is called and
		// the rows are read again, so any rows it creates appear on the first view.
		if(lstTmp.size() == 0){
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
				
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());

		if(lstTmp != null){
			for(Iterator it = lstTmp.iterator(); it.hasNext();){
				Tmppic tmppic = (Tmppic)it.next();
				// State 2 marks a row staged for deletion (doHandup removes its formal record), so
				// it is hidden from the page.
				if(tmppic.getStates() == 2){
					continue;
				}
				
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				// The displayed image is the "l_" little thumbnail, while the link points to the
				// full-size temporary file.
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
				bean.setFileNote(tmppic.getFilenotes());
				lstFileInfo.add(bean);
			}
		}

		// Pads with empty beans up to picNum so the page shows that many slots; if the visible
		// rows already reach picNum, nothing is added.
		for(int i=lstFileInfo.size(); i < bo.getPicNum(); i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		
		vo.setUploadFile(lstFileInfo);

		// The whole clamped parameter object is encrypted into picstr for the page to carry back.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}
	
	/** 初始化海报 **/
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(),bo.getPicNum());
		// The loop below pairs temporary and formal rows by position, so the returned temporary
		// list must not be longer than lstFormalRecord.
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,bo.getCopyFlg(),bo.getSessionId());

		if (lstTmp != null && lstTmp.size()>0) {
			for(int i = 0; i<lstTmp.size(); i++){
				Tmppic tmppic = lstTmp.get(i);
				CorMultimedia cm = (CorMultimedia)lstFormalRecord.get(i);

				// A formal record without a file name still has its temporary row, but no file is
				// copied for it.
				if (cm.getFilename() == null || cm.getFilename().length() == 0) {
					continue;
				}

				String formalPath = "";
				String formalName = cm.getFilename();
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				
				String topdir = PicUtils.exportTopDir(formalName);
				
				// A one-character top directory from PicUtils.exportTopDir selects the layout
				// keyed by the temporary row's originid, where the main file and each existing
				// "m_"/"l_" thumbnail are copied one by one; any other value is copied through
				// copyByNewPath, keyed by the record id.
				if(topdir != null && topdir.length() == 1) {
					formalPath = UploadUrlInfo.getFormalUploadRealPath(
							bo.getUploadType().getDirType(), tmppic.getOriginid());
					formalName = cm.getFilename();
					CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
					if (CommonFileOperate.isFile(formalPath, "m_" + formalName)) {
						CommonFileOperate.copy(formalPath, "m_" + formalName, tmpPath, "m_" + tmpName);
					}
					if (CommonFileOperate.isFile(formalPath, "l_" + formalName)) {
						CommonFileOperate.copy(formalPath, "l_" + formalName, tmpPath, "l_" + tmpName);
					}
				} else {
					CommonFileOperate.copyByNewPath(bo.getUploadType(), cm.getId(), formalName, tmpPath, tmpName);
				}				
			}
		}
		
		// Returns 1 regardless of how many files were copied.
		return 1;
	}	
	
	/** 保存海报 **/
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());

		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			// No posted file returns 1, the same code returned for a failed validation below.
			return 1;
		}

		for(Iterator it=bo.getLstUpFile().iterator();it.hasNext();){
			FileInfoBean bean = (FileInfoBean)it.next();
			
			//验证文件(非图片验证)
			if (validateUploadFile(0,uploadParamBean,bean) != 0){
				return 1;
			}			
		}
		
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		
		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		// newId starts at 1 and grows for each valid row not in state 2, giving the 1-based index
		// of the next slot; e.g. three rows, one in state 2, yields 3.
		int newId = 1;

		if(lstTmppic != null){
			for(int i=0; i<lstTmppic.size(); i++){
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2) {
					newId = newId + 1;
				}
			}
		}

		// 设置图片数量
		if(invokeBo.getPicNum() < 1){
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		// Returns 3 when every slot is taken, e.g. picNum 3 with three live rows gives newId 4.
		if(newId > invokeBo.getPicNum()){
			return 3;
		}
		
		// Only the first posted file is stored; any further files were validated but are otherwise
		// not used.
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		
		String suffix = UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName());
		fiBean.setSuffix(suffix);
		// The temporary name is derived from the session id and the suffix of the uploaded file's
		// original name.
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), suffix));
		
		// 上传到临时目录
		fiBean = uploadTmpFile(fiBean);

		// A fileType of 0 after uploadTmpFile marks an image; a 0 from validateImageProp rejects
		// it with 1.
		if (fiBean.getFileType() == 0){
			//验证图片
			if (validateImageProp(fiBean,uploadParamBean) == 0) {
				return 1;
			}
		}

		// 加水印并生成缩略图
		if (fiBean.getFileType() == 0) {
			// 加水印
			if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
				// The watermark needs both the configuration flag and the request flag; the
				// company name is null when the provider has no OnCorTable row.
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
				String companyName = onCorTable==null?null:onCorTable.getName();

				CommonImageOperate.waterImageCompany(fiBean.getTmpPath(),fiBean.getTmpName(), companyName, bo.getIsAddWater());
			}
			
			if (uploadParamBean.getCreateMiddleImg() == 1) {
				// Thumbnails are written beside the original in the temp directory, "m_" at size
				// 180 and "l_" at 100; initPage and initPageFile look for these prefixes.
				CommonImageOperate.shrinkImageEx(180, fiBean.getTmpPath()+"/"+fiBean.getTmpName(), fiBean.getTmpPath()+"/"+"m_"+fiBean.getTmpName());
			}
			if (uploadParamBean.getCreateLittleImg() == 1) {
				CommonImageOperate.shrinkImageEx(100, fiBean.getTmpPath()+"/"+fiBean.getTmpName(), fiBean.getTmpPath()+"/"+"l_"+fiBean.getTmpName());
			}
		}

		// A row that already exists at index newId is reused and set back to state 1; otherwise a
		// new POSTER_IMG row is created with picindex newId.
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId	);
		if(tmppic != null){
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates((long)1);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.POSTER_IMG.getIndex()));
			tmppic.setPicindex(newId);
		}
		
		dao.saveOrUpdate(tmppic);
		
		// 0 means stored; 1 means rejected; 3 means no free slot.
		return 0;
	}

	/** 提交海报 **/
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam)param;
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// lstTmp is walked twice so that all deletions finish before any new file is moved to
		// formal storage.
		List lstTmp = dao.getTmpRecord(bo.getSessionId());	

		// 先处理删除：旧记录删除后，新上传的海报另建记录
		for(Iterator it=lstTmp.iterator(); it.hasNext();){
			Tmppic tmppic = (Tmppic)it.next();
			// 删除
			if(tmppic.getStates() == 2 && tmppic.getOriginid() > 0){
				CorMultimedia cm = 
					(CorMultimedia)dao.find(CorMultimedia.class,Long.valueOf(tmppic.getOriginid()));
				// A formal record that is already gone skips both the file removal and the
				// shop-count update.
				if(cm == null)
					continue;

				String filename = cm.getFilename();
				if (filename != null && filename.length() > 0){
					String topdir = PicUtils.exportTopDir(cm.getFilename());
					// Chooses between the same two path layouts as initPageFile.
					if(topdir != null && topdir.length() == 1) {
						String formalPath = 
							UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),cm.getId());
						deleteFile(formalPath,filename);
					} else {
						CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), cm.getId(), filename);
					}
				}
				dao.delete(cm);
				ShopManageUtil	util = new ShopManageUtil();
				// Uses the provider id taken from the deleted record.
				util.managePose(1,0,cm.getProviderid());
			}
		}

		// 遍历临时表数据
		for(Iterator it=lstTmp.iterator(); it.hasNext();){
			Tmppic tmppic = (Tmppic)it.next();
			// Deleted rows were handled in the loop above, and state 3 rows are skipped.
			if(tmppic.getStates() == 2 || tmppic.getStates() == 3){
				continue;
			}

			//上传到formal			
			long id = 0;
			// Asks for at most one formal record; after the loop, id is that record's id, or 0 if
			// there is none.
			List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), 1);

			for(int i=0; i<lstFormalRecord.size(); i++){
				CorMultimedia pm = (CorMultimedia)lstFormalRecord.get(i);
				id = pm.getId();
			}
			
			if(id == 0){
				// With no formal poster, the new key comes from cor_multimedia_seq, and both the
				// path and the name are hashed from it while the temp file's suffix is kept, e.g.
				// a ".jpg" temp file yields the hashed name plus ".jpg".
				long sequence = dao.getSequence("cor_multimedia_seq");		
				
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(),sequence);
				
				String formalName = UploadUrlInfo.getHashFormalUploadFileName(sequence) + "." 
					+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
				CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, formalName,
						uploadParamBean.getCreateMiddleImg(),uploadParamBean.getCreateLittleImg());
				CorMultimedia cm = new CorMultimedia();
				cm.setFilename(formalName);
				cm.setFileclass("6");					
				cm.setUploader("会员上传");
				cm.setUploaddate(DateUtils.getSysTimestamp());
				cm.setProviderid(bo.getProviderId());
				cm.setChecked("1");
				// defaultflag stores the slot index the image occupied on the page.
				cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				
				dao.classicSave(cm, Long.valueOf(sequence));
			}
			
			// An existing formal poster is overwritten in place: the file goes to the hashed path
			// of its id, the record is updated, and refresh is called with the upload directory
			// and the new name.
			if(id > 0){
				CorMultimedia cm = (CorMultimedia)dao.find(CorMultimedia.class,id);
				
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(),cm.getId());
				String formalName = UploadUrlInfo.getHashFormalUploadFileName((long)cm.getId()) + "." 
					+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());
				
				CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, formalName,
						uploadParamBean.getCreateMiddleImg(),uploadParamBean.getCreateLittleImg());
				cm.setFilename(formalName);
				cm.setFileclass("6");
				cm.setChecked("1");
				cm.setWhoupdate("会员上传");
				cm.setUpdatetime(DateUtils.getSysTimestamp());
				cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				dao.update(cm); 
					
				ShopManageUtil	util = new ShopManageUtil();
				util.addCorShopManage(1,0,bo.getProviderId());
					
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				refresh(dir, formalName);
			}
			ShopManageUtil	util = new ShopManageUtil();
			util.addCorShopManage(1,0,bo.getProviderId());
			
			//如果不是FastDFS上传方式，需要删除临时文件
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())){
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
			}
			dao.delete(tmppic);
		}
			
		// 推送
		ImgupCommonDao.pushOnCorInfoBak(bo.getProviderId());
		return 1;
	}

	/** 删除正式图片 **/
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		
		// Fetches every formal record for bo.getId() with no limit; each is cast to
		// HcwebviewTemplate.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if(lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		
		for(int i=0; i<lstFormal.size(); i++){
			HcwebviewTemplate hcwebviewTemplate = (HcwebviewTemplate)lstFormal.get(i);
			//删除海报图片
			String imgurl = hcwebviewTemplate.getPosterimage();
		    // Each record's posterimage URL is mapped to a local file path and that file is
		    // deleted; the records themselves are left in place.
		    String filepath = UploadUrlInfo.getFilePathByURL(imgurl);
			CommonFileOperate.deleteFile(filepath);
		}
		return 1;
	}

	/** 审核海报图片 **/
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Review is a no-op for posters and always returns 0.
		return 0;
	}
}
