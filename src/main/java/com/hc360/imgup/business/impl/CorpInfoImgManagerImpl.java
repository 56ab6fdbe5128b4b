/*
 * Runs the upload page for company-info images, keeping per-session temporary image rows (Tmppic)
 * and turning them into formal CorpInfoMultimedia records. initPageFile copies formal records and
 * their local files into temp rows. initPage turns the session's temp rows into a fixed list of
 * page slots. doUpload and doChangeTmp check an uploaded image, scale it, optionally watermark it,
 * store it in FastDFS and record it as a temp row. doHandup then applies each temp row to the
 * formal table by its state and originid, and doDeleteFormal removes a record's formal images and
 * files. All of these calls share data only through the temp rows keyed by session id.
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
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorpInfoMultimedia;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 公司信息图片上传
 */
public class CorpInfoImgManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {

	/**
	 * Used only by doChangeTmp, to log a failure while marking a FastDFS temp row as deleted.
	 */
	private final Logger logger = Logger.getLogger(getClass());
	
	/**
	 * 初始化页面
	 * @param bo
	 * @return Object
	 */
	public Object initPage(UploadPageBaseParam bo) throws MmtException {
		
		// The caller must pass a MultiFileParam; any other subtype fails here with a
		// ClassCastException.
		MultiFileParam multiFileBO = (MultiFileParam)bo;
		boolean isFreeMember = false; //是否是免费会员
		
		MultiFileValue value = new MultiFileValue();
		value.setNameSuffix(multiFileBO.getSuffix());
		// 上传图片的参数设置
		UploadParamBean uploadParam = UploadParamConfig.getUploadParam(multiFileBO.getUploadType());
		value.setUploadParam(uploadParam);
		
		//设置图片数量
		if(multiFileBO.getPicNum()<1){
			// Clamps the slot count: below 1 it becomes the configured default, above the maximum
			// it becomes the maximum (for example 8 requested with a maximum of 5 gives 5). The
			// clamped value is also serialized into picstr.
			multiFileBO.setPicNum(uploadParam.getDefaultFileNum());
		}else if(multiFileBO.getPicNum() > uploadParam.getMaxFileNum()){
			multiFileBO.setPicNum(uploadParam.getMaxFileNum());
		}
		
		/*
		 *  根据商家id获取商家会员类型，无商家记录时为0
		 */
		OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(multiFileBO.getProviderId());
		// A missing merchant record counts as member type 0; the inherited isFreeMember returning
		// 1 is what turns on the free-member slot limit below.
		long memberType = onCorTable == null ? 0 : onCorTable.getMemtypeid();
		if (isFreeMember(memberType) == 1) {
			isFreeMember = true;
		}
		
		UploadDao dao = UploadFactory.getDao(multiFileBO.getUploadType());
		// When the session has no temp rows yet, UploadPageInfo.getUploadInfo is called and the
		// rows are read again, so any rows it creates are shown.
		List<Tmppic> lstTmp = dao.getTmpRecord(multiFileBO.getSessionId());
		if(lstTmp.size() == 0){
			
			UploadPageInfo.getUploadInfo(multiFileBO.getUploadType(),multiFileBO);
			lstTmp = dao.getTmpRecord(multiFileBO.getSessionId());
			
		}
		// The argument only sizes the list; slots are added below.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(multiFileBO.getPicNum());
		
		if(lstTmp != null){
			for(Tmppic tmppic : lstTmp){
				
				// Set on every row, deleted ones included, so operflag ends up holding the state
				// of the last row read.
				value.setOperflag(String.valueOf(tmppic.getStates()));
				
				// State 2 marks a deleted temp row; it takes no slot.
				if(tmppic.getStates() == 2L){ //已经删除
					continue;
				}
				
				UploadFileInfoBean uploadFileInfo = new UploadFileInfoBean();
				// Type 0 with state 1 marks a slot that already holds an image.
				uploadFileInfo.setType(0); 
				uploadFileInfo.setState(1);
				// FastDFS names resolve through GetUrl, with the "l_" variant used for display.
				// Local names are prefixed with the temp URL, e.g. "a.jpg" gives tmpUrl+"l_a.jpg"
				// to show and tmpUrl+"a.jpg" to link.
				if(CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					uploadFileInfo.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(),
							"l_"));
					uploadFileInfo.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
				} else {
					uploadFileInfo.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
					uploadFileInfo.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
				}
				uploadFileInfo.setFileNote(tmppic.getFilenotes());
				
				lstFileInfo.add(uploadFileInfo);
			}
		}

		// Pads with empty slots up to picNum, e.g. 2 images and picNum 5 add 3 empty beans. If
		// there are more rows than picNum, nothing is added and the list stays longer.
		for(int i = lstFileInfo.size(); i < multiFileBO.getPicNum(); i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		
		// 如果免费会员，只让上传几张图片
		if (isFreeMember) {
			// Every slot from freeMemberFileNum on is marked state 2, filled or not; with 3 free
			// images and 5 slots, indexes 3 and 4 are blocked.
			for (int i = uploadParam.getFreeMemberFileNum(); i < lstFileInfo.size(); i++) {
				UploadFileInfoBean uploadFileInfo = lstFileInfo.get(i);
				uploadFileInfo.setState(2);// 超出免费会员可上传数量
				lstFileInfo.set(i, uploadFileInfo);
			}
		}
		
		value.setUploadFile(lstFileInfo);
		// The encrypted parameter object, with its clamped picNum, goes to the page as picstr.
		value.setPicstr(ImgupEncrypt.encryptSerializeObject(multiFileBO));	
		
		return value;
		
	}

	/**
	 * 初始化页面文件列表
	 * @param bo
	 * @return int
	 */
	public int initPageFile(UploadPageBaseParam bo) throws MmtException {
		
		// Copies the formal images of mainId into the session's temp area so they can be edited
		// before doHandup.
		MultiFileParam multiFileBO = (MultiFileParam)bo;
		
		UploadDao uploadDao = UploadFactory.getDao(multiFileBO.getUploadType());
		@SuppressWarnings("unchecked")
		List lstFormal = uploadDao.getFormalRecord(multiFileBO.getMainId(), multiFileBO.getPicNum());
		// The loop below pairs lstTmp.get(i) with lstFormal.get(i), so it relies on the copied
		// temp rows keeping the order of the formal list.
		List<Tmppic> lstTmp = uploadDao.copyFormalRecordToTmp(lstFormal, 
								multiFileBO.getCopyFlg(), multiFileBO.getSessionId());

		CorpInfoMultimedia cim = null;
		String tmpdirPath = null;
		String formalDirpath = null;
		String tmpFileName=null;
		String topdir=null;
		
		//将正式文件复制到临时目录
		if (lstTmp != null  && lstTmp.size() > 0){
			for (int i = 0; i < lstTmp.size(); i++){
				Tmppic tmppic = lstTmp.get(i);
				// Records with an empty file name get a temp row but no file copy.
				cim = (CorpInfoMultimedia) lstFormal.get(i);
				// 复制文件
				if(cim.getFilename() == null || cim.getFilename().length()==0) continue;
				
				// The formal directory is chosen by the upload type's directory type and the temp
				// row's originid.
				formalDirpath = UploadUrlInfo.getFormalUploadRealPath(multiFileBO.getUploadType().getDirType(), tmppic.getOriginid());
				tmpdirPath = UploadUrlInfo.getTmpUploadRealPath();
				tmpFileName = tmppic.getPicname();
				
				// Only local files are copied; a FastDFS name is shared between the temp and
				// formal records as is.
				if (!CommonFileOperate.isFastDFS(tmpFileName)) {
					topdir = PicUtils.exportTopDir(cim.getFilename());
					// A one-character top directory means the old layout. The main file is copied
					// to the temp name, and its "m_" and "l_" variants are copied only if they
					// exist. Other layouts go through copyByNewPath.
					if (topdir != null && topdir.length() == 1) {// 旧的目录结构
						CommonFileOperate.copy(formalDirpath, cim
								.getFilename(), tmpdirPath, tmpFileName);
						if (CommonFileOperate.isFile(formalDirpath, "m_"
								+ cim.getFilename())) {
							CommonFileOperate.copy(formalDirpath, "m_"
									+ cim.getFilename(), tmpdirPath,
									"m_" + tmpFileName);
						}
						if (CommonFileOperate.isFile(formalDirpath, "l_"
								+ cim.getFilename())) {
							CommonFileOperate.copy(formalDirpath, "l_"
									+ cim.getFilename(), tmpdirPath,
									"l_" + tmpFileName);
						}
					} else {
						CommonFileOperate
								.copyByNewPath(multiFileBO.getUploadType(), cim.getId(),
										cim.getFilename(), tmpdirPath,
										tmpFileName);
					}
				}
			}
		}
		
		// Returns 1 whether or not anything was copied.
		return 1;
	}

	/**
	 * 上传
	 * @param bo
	 * @param pageBO
	 * @return int
	 */
	@SuppressWarnings("unchecked")
	public int doUpload(UploadBaseParam bo,UploadPageBaseParam pageBO) throws MmtException {
		
		// Returns 1 when there is nothing to store or the file is rejected, 3 when every slot is
		// taken, and 0 after the temp row is saved.
		UploadParam uploadBO = (UploadParam)bo;
		MultiFileParam multiFileBO = (MultiFileParam)pageBO;
		
		// 上传图片的参数设置
		UploadParamBean uploadParam = UploadParamConfig.getUploadParam(multiFileBO.getUploadType());
		
		if(uploadBO.getLstUpFile() == null || uploadBO.getLstUpFile().size() == 0){
			return 1;
		}
		//验证上传图片是否符合要求
		for (FileInfoBean fiBean : (List<FileInfoBean>)uploadBO.getLstUpFile()) {
			// Any file that fails the inherited validateUploadFile (non-zero) rejects the whole
			// request.
			if(validateUploadFile(0,
					uploadParam, fiBean) != 0){
				return 1;
			}	
		}
		
		//验证上传的图片数量是否符合要求
		UploadDao uploadDao = UploadFactory.getDao(multiFileBO.getUploadType());
		List<Tmppic> lstTmppic= uploadDao.getTmpValidRecord(multiFileBO.getSessionId());
		// fileCount starts at 1 and counts the live rows, so it ends as the 1-based slot of the
		// new image; two live rows give 3, which with picNum 2 returns 3 below.
		int fileCount = 1;
		if (lstTmppic != null) {
			for(int i = 0; i < lstTmppic.size(); i++){
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2L)
					fileCount++;
			}
		}

		//设置图片数量
		if(multiFileBO.getPicNum()<1){
			multiFileBO.setPicNum(uploadParam.getDefaultFileNum());
		}else if(multiFileBO.getPicNum() > uploadParam.getMaxFileNum()){
			multiFileBO.setPicNum(uploadParam.getMaxFileNum());
		}
		if(fileCount > multiFileBO.getPicNum()){
			return 3;//超过数量
		}
		
		/**
		 * 暂时只处理1个文件
		 */
		FileInfoBean fiBean = (FileInfoBean)uploadBO.getLstUpFile().get(0);
		
		//修改文件存储路径
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		// The suffix comes from the client file name, and the temp name is built from the session
		// id and that suffix.
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(multiFileBO.getSessionId(),fiBean.getSuffix()));
		//读图片信息
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// The image info is read from the bytes before scaling; the empty-format check below runs
		// only after imgSizeStand has already processed the bytes.
		ImageInfo ii = CommonImageOperateGM.getImageInfo(fileContext);
		
		//图片缩放       上传后的图片标准化
		fileContext = CommonImageOperate.imgSizeStand(fiBean,fileContext,ii,fiBean.getSuffix());
		
		//没有取到图片信息
		if (ii.getImageFormat() ==  null || "".equals(ii.getImageFormat())) {
			// No detectable image format rejects the upload.
			return 1;
		}
		
		//验证上传图片的尺寸与格式是否符合要求
		if((fiBean.getFileType() == 0) && 
			(validateImageProp(fiBean, uploadParam, fileContext, ii) == 0)){
			// Here validateImageProp returning 0 means the size or format check failed.
			return 1;
		}
		
		// 对图片打水印
		if(fiBean.getFileType() == 0){
			
			// A watermark needs both the upload-type setting and the request's choice set to 1.
			if (uploadParam.getIsShowWater() == 1  //是否打水印的标志
						&& uploadBO.getIsAddWater() == 1){	//是否打水印模式选择的标志
				
				//公司名称
				String corpName = null;
				//查询该商家信息
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(multiFileBO.getProviderId());
				// With no merchant record, a null company name is passed to the watermark call.
				corpName = null==onCorTable?null:onCorTable.getName();
				fileContext = CommonImageOperate.waterImageCompany(fileContext,corpName,uploadBO.getIsAddWater(),90f,ii);
			}
			
			// Stores the main image as a temp FastDFS file; the returned path is the master for
			// the 180 and 100 slave copies. Non-zero file types skip storage, but the temp row is
			// still written.
			String filepath =FastDfsUtil.uploadTmpFileFastDFS(fiBean,
					fileContext);
			
			if(uploadParam.getCreateMiddleImg()==1){//是否要生成中图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,
						fileContext, filepath, 180); 
			}
			
			if(uploadParam.getCreateLittleImg()==1){//是否要生成小图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,
						fileContext, filepath, 100); 
			}
			
		}
		
		// A row already at slot fileCount is reused unless it is missing or deleted. New rows get
		// infotype CORPINFO_IMG and picindex fileCount; a reused row is revived to state 1.
		Tmppic tmppic = (Tmppic)uploadDao.getTmpRecordByIdx(multiFileBO.getSessionId(),fileCount);
		
		if(tmppic == null || tmppic.getStates() == 2L ){
			
			tmppic = new Tmppic();
			tmppic.setSessionid(multiFileBO.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.CORPINFO_IMG.getIndex()));
			tmppic.setPicindex(fileCount) ;
			tmppic.setFilenotes(uploadBO.getFileNote());
			
		} else {
			
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
			tmppic.setFilenotes(uploadBO.getFileNote());
			
		}
		
		uploadDao.saveOrUpdate(tmppic);
		
		return 0;
	}

	/**
	 * 提交：将临时记录写入正式记录
	 * @param bo
	 * @return int
	 */
	public int doHandup(UploadBaseParam bo) throws MmtException {
		
		// Handles each temp row by state and originid. State 2 with originid 0, and state 3, are
		// skipped. Other state-2 rows delete the formal record and its files. originid 0 creates a
		// formal record, and a positive originid updates one.
		HandupParam handupBO = (HandupParam)bo;
		UploadDao uploadDao = UploadFactory.getDao(handupBO.getUploadType());
		List<Tmppic> lstTmp = uploadDao.getTmpRecord(handupBO.getSessionId());
		
		CorpInfoMultimedia cimEntity = null; 
		long id = 0L;
		String filename = null;
		for(Tmppic tmppic : lstTmp){
			// These rows skip the cleanup at the end of the loop, so their temp rows and files
			// stay.
			if((tmppic.getStates() == 2L 
					&& tmppic.getOriginid() == 0)
					|| tmppic.getStates() == 3L){
				
				//未入正式库即被删除的记录，或状态为3的记录，不需要处理
				continue;
				
			} else if(tmppic.getStates() == 2L){

				
				//删除正式记录及其文件
				cimEntity = (CorpInfoMultimedia)uploadDao.find(CorpInfoMultimedia.class, tmppic.getOriginid());
				
				// If the formal record is already gone, the temp row is also left in place.
				if(cimEntity == null )continue;
				
				//删除关联文件==删除数据库中纪录+删除本地文件
				filename = cimEntity.getFilename();
				if(filename != null && filename.length()>0) {
					if(CommonFileOperate.isFastDFS(filename)){
						// FastDFS files are removed through the delayed call with an argument of
						// 86400; local files are deleted by layout, a one-character top directory
						// meaning the old one.
						FastDfsUtil.removeDelayedPermanentFile(filename, 86400L);
					} else {
						String topdir = PicUtils.exportTopDir(cimEntity.getFilename());
						if(topdir != null && topdir.length() == 1){//旧的目录结构
							
							CommonFileOperate.deleteFile1(handupBO.getUploadType(), cimEntity.getId(),filename);
							
						}else{
							CommonFileOperate.deleteFile2(handupBO.getUploadType(), cimEntity.getId(),filename);
						}
					}
				}
				// The formal row is deleted after its files.
				uploadDao.delete(cimEntity);
				
			} else if(tmppic.getOriginid() == 0){
				//新增加记录
				//从sequence中获取主键序列
				id = uploadDao.getSequence("corp_info_multimedia_seq");
				//原文件地址
				filename = tmppic.getPicname();
				// The temp file name becomes the formal file name, so the stored file is made
				// permanent rather than copied.
				FastDfsUtil.permanent(filename);
				cimEntity = new CorpInfoMultimedia();
				cimEntity.setFilename(filename);
				cimEntity.setFilenotes(tmppic.getFilenotes());
				cimEntity.setUploader("会员上传");
				cimEntity.setUploaddate(DateUtils.getSysTimestamp());
				
				cimEntity.setCiid(handupBO.getId());
				cimEntity.setChecked("0");
				// The slot position is kept in defaultflag as text.
				cimEntity.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				// classicSave stores the entity under the id just taken from the sequence.
				uploadDao.classicSave(cimEntity, Long.valueOf(id));
				
			} else if(tmppic.getOriginid() > 0){
				//修改关联的原纪录
				cimEntity = (CorpInfoMultimedia)uploadDao.find(CorpInfoMultimedia.class, tmppic.getOriginid());
				if(cimEntity == null )continue;
				String oldFileName = cimEntity.getFilename();
				// Only an old FastDFS file is scheduled for removal; an old local file is not
				// touched on this path.
				if(oldFileName != null && CommonFileOperate.isFastDFS(oldFileName))
					FastDfsUtil.removeDelayedPermanentFile(oldFileName, 86400L);
				//新文件的名称
				filename = tmppic.getPicname();
				FastDfsUtil.permanent(filename);
				
				cimEntity.setFilename(filename);
				cimEntity.setFilenotes(tmppic.getFilenotes());
				cimEntity.setChecked("0");
				cimEntity.setWhoupdate("会员上传");
				cimEntity.setUpdatetime(DateUtils.getSysTimestamp());
				
				cimEntity.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				uploadDao.update(cimEntity);

			}
			
			//删除本地的文件操作
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				// Local temp files are deleted as a group through the temp name; FastDFS temp
				// files are left because they were made permanent above.
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());//根据临时文件名总删除该组文件
			}
			//删除数据库中的临时纪录
			uploadDao.delete(tmppic);
		}
		
		// Returns 1 whatever each row did.
		return 1;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
		// Does nothing for this upload type and returns 0.
		return 0;
	}
	
	/** 删除正式文件 */
	@SuppressWarnings("unchecked")
	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		
		OperateFormalParam operBO = (OperateFormalParam)bo;
		UploadDao uploadDao = UploadFactory.getDao(operBO.getUploadType());
		
		// Integer.MAX_VALUE as the limit fetches every formal record of the id.
		List lstFormal = uploadDao.getFormalRecord(operBO.getId(), Integer.MAX_VALUE);
		// No formal records returns 1 without doing anything.
		if(lstFormal == null || lstFormal.size() == 0) return 1;
		CorpInfoMultimedia cimEntity = null; 
		String filename = null;
		for(int i= 0; i < lstFormal.size(); i++){
			cimEntity = (CorpInfoMultimedia)lstFormal.get(i);
			//删除关联文件==删除数据库中纪录+删除本地文件
			filename = cimEntity.getFilename();
			// Every non-empty file name is deleted through deleteFileByNewPath, whatever its
			// directory layout.
			if(filename != null && filename.length()>0) {
				//删除关联文件
				CommonFileOperate.deleteFileByNewPath(operBO.getUploadType(),
						cimEntity.getId(),filename);
			}
			
			uploadDao.delete(cimEntity);
		}
		
		return 1;
	}

	/** 更换临时图片 */
	@SuppressWarnings("unchecked")
	@Override
	public int doChangeTmp(UploadBaseParam bo, UploadPageBaseParam pageBO) throws MmtException {
		
		// Returns 32 when validateUploadFile gives 2, 1 for any other rejection, 3 when the slot
		// is past picNum, and 0 once the new temp row is saved.
		UploadParam uploadBO = (UploadParam) bo;
		MultiFileParam multiFileBO = (MultiFileParam) pageBO;

		// 上传图片的参数设置
		UploadParamBean uploadParam = UploadParamConfig.getUploadParam(multiFileBO.getUploadType());

		if (uploadBO.getLstUpFile() == null || uploadBO.getLstUpFile().size() == 0) {
			return 1;
		}

		// 验证上传图片是否符合要求
		int chkre=0;
		for (FileInfoBean fiBean : (List<FileInfoBean>) uploadBO
				.getLstUpFile()) {
			chkre = validateUploadFile(
					0, uploadParam,
					fiBean);
			if (chkre == 2) {
				return 32;
			}else if(chkre != 0){
				return 1;
			}
		}

		// Unlike the other methods, the DAO here comes from MmtDaoFactory by name rather than from
		// UploadFactory.
		UploadDao uploadDao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.CorpInfoImgManager");
		
		// 设置图片数量
		if (multiFileBO.getPicNum() < 1) {
			multiFileBO.setPicNum(uploadParam.getDefaultFileNum());
		} else if (multiFileBO.getPicNum() > uploadParam.getMaxFileNum()) {
			multiFileBO.setPicNum(uploadParam.getMaxFileNum());
		}
		
		// Returns 3 when the requested slot is past the clamped picNum. This check runs before the
		// old temp image is removed.
		if(uploadBO.getPicindex() > multiFileBO.getPicNum())
			return 3;

		/**
		 * 暂时只处理1个文件
		 */
		FileInfoBean fiBean = (FileInfoBean) uploadBO.getLstUpFile().get(0);
		

		// 修改文件存储路径
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
				.getName()));
		// A file name with no suffix is rejected before any image data is read.
		if(fiBean.getSuffix()==null || "".equalsIgnoreCase(fiBean.getSuffix()))
			return 1;
		
		//图片改名 
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(multiFileBO
				.getSessionId(), fiBean.getSuffix()));
		// 读图片信息
		byte[] fileContext = CommonFileOperate
				.findFileContextByFileInfoBean(fiBean);
		// Unlike doUpload, the size and format check here runs on the unscaled bytes before
		// imgSizeStand.
		ImageInfo ii = CommonImageOperateGM.getImageInfo(fileContext);
		
		

		// 验证上传图片的尺寸与格式是否符合要求
		if ((fiBean.getFileType() == 0)
				&& (validateImageProp(fiBean, uploadParam, fileContext, ii) == 0)) {
			return 1;
		}

		// 图片缩放
		fileContext = CommonImageOperate.imgSizeStand(fiBean, fileContext, ii,
				fiBean.getSuffix());

		// 对图片打水印
		if (fiBean.getFileType() == 0) {
			
			if (uploadParam.getIsShowWater() == 1  //是否打水印的标志
						&& uploadBO.getIsAddWater() == 1){//是否打水印模式选择的标志
				//公司名称
				String corpName = null;
				//查询该商家信息
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(multiFileBO.getProviderId());
				corpName = null==onCorTable?null:onCorTable.getName();
				
				// With no merchant name, the anonymous-buyer record under the same provider id
				// supplies it.
				if(null==corpName||"".equals(corpName)){
					//再从匿名买家信息中查询
					AnymsBuyCor abc = (AnymsBuyCor)
										uploadDao.find(AnymsBuyCor.class, multiFileBO.getProviderId());
					corpName = null==abc?null:abc.getName();
				}
				fileContext = CommonImageOperate.waterImageCompany(fileContext,corpName,uploadBO.getIsAddWater(),90f,ii);
			}	
			
			String filepath =FastDfsUtil.uploadTmpFileFastDFS(fiBean,
					fileContext);
			
			if(uploadParam.getCreateMiddleImg()==1){//是否要生成中图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,
						fileContext, filepath, 180); 

			}
			
			if(uploadParam.getCreateLittleImg()==1){//是否要生成小图
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,
						fileContext, filepath, 100); 

			}
			
		}
		
		//删除原来的临时图
		Tmppic tmppic = (Tmppic)uploadDao.getTmpRecordByIdxAndInfoType(multiFileBO.getSessionId(), uploadBO.getPicindex(), String.valueOf(UploadType.CORPINFO_IMG.getIndex()));
		// Stays 0 unless the replaced row is local and carries an originid.
		Long originid = new Long(0);
		if(tmppic != null ){
			// A FastDFS temp row is not deleted. It is marked state 2 and moved out of its slot to
			// picindex 10 plus the row count (3 rows give 13), and any failure is only logged. Its
			// originid stays, so a later doHandup deletes that formal record while the new row
			// with originid 0 creates a fresh one.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())){

				try {
					List<Tmppic> lstTmp = uploadDao.getTmpRecord(multiFileBO.getSessionId());
					tmppic.setStates(2L);
					tmppic.setPicindex(10 + lstTmp.size());
					uploadDao.update(tmppic);
				}catch(Exception  e) {
					logger.error("",e);
				}
				
			} else {
				// A local temp row hands its originid to the new row, loses its main, "m_" and
				// "l_" files, and is deleted outright.
				originid = tmppic.getOriginid();
				CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(tmppic.getPicname()),tmppic.getPicname());
				CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(tmppic.getPicname()),"m_"+tmppic.getPicname());
				CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(tmppic.getPicname()),"l_"+tmppic.getPicname());
				tmppic.setStates(2L);
				uploadDao.delete(tmppic);
			}
		}
		
		// 直接替换
		tmppic = new Tmppic();
		// The new row takes the requested slot rather than the next free one, as doUpload does.
		tmppic.setPicindex(uploadBO.getPicindex());
		tmppic.setSessionid(multiFileBO.getSessionId());
		tmppic.setPicname(fiBean.getTmpName());
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		tmppic.setInfotype(String.valueOf(UploadType.CORPINFO_IMG.getIndex()));
		tmppic.setFilenotes(uploadBO.getFileNote());
		// originid is 0 unless a replaced non-FastDFS temp row carried one; with 0 the next doHandup
		// treats the replacement as a new formal record, otherwise as an update.
		tmppic.setOriginid(originid);
		// Always saved as a new row; the old row at this slot was either moved away or deleted
		// above.
		uploadDao.saveOrUpdate(tmppic);

		return 0;
	}

}
