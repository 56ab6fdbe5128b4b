/*
 * Handles image uploads for business-opportunity records (BusinChance). Each picture is first kept
 * as a Tmppic row, keyed by session id and picture index, before it is moved into BusinMultimedia
 * formal rows. initPage builds the upload page from the session's temp rows, and doChangeTmp
 * stores a new or replacement image in FastDFS and records it as a temp row. getDoHandupParam
 * gathers the temp and formal rows that doHandupNoDisk then applies: it writes the formal changes,
 * sets the record's default picture and deletes the session's temp rows. doDeleteFormal and
 * doCheckedFormal work on formal rows directly and refresh the memcached copy of the record's
 * multimedia list through dealMO.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.BusinMultimediaBO;
import com.hc360.imgup.bo.notransaction.BusinNTParam;
import com.hc360.imgup.bo.notransaction.BusinSetNTParam;
import com.hc360.imgup.bo.notransaction.NTParam;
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
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.BusinImgUploadDaoImpl;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 管理供求图片上传服务
 */
public class BusinImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	
	private final Logger	logger	= Logger.getLogger(getClass());
	
	/**
	 * Returns a MultiFileValue holding one UploadFileInfoBean per picture slot, built from the
	 * session's temp rows and padded with empty beans up to the clamped picNum, plus the encrypted
	 * request parameters.
	 */
	public Object initPage(UploadPageBaseParam bo) throws MmtException {
		
		MultiFileParam param = (MultiFileParam) bo;
		
		MultiFileValue value = new MultiFileValue();
		value.setNameSuffix(param.getSuffix());
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(param.getUploadType());
		value.setUploadParam(uploadParamBean);
		
		// Clamps picNum to the configured range, e.g. with default 5 and max 10 a request of 0
		// becomes 5 and 12 becomes 10; the default itself is not checked against the max.
		if(param.getPicNum()<1) {
			param.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(param.getPicNum()>uploadParamBean.getMaxFileNum()) {
			param.setPicNum(uploadParamBean.getMaxFileNum());
		}
		
		long istart = System.currentTimeMillis();
		UploadDao dao = UploadFactory.getDao(param.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(param.getSessionId());
		long idaoend = System.currentTimeMillis();
		// When the session has no temp rows but the page edits an existing record (mainId > 0),
		// getUploadInfo is called with true and the DAO is cleared before the same session is read
		// a second time.
		if(lstTmp.size()==0 && param.getMainId()>0) {
			UploadPageInfo.getUploadInfo(param.getUploadType(), param,true);
			dao.clear();
			lstTmp = dao.getTmpRecord(param.getSessionId());
		}
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(param.getPicNum());
		
		// operflag is overwritten on every row, so it ends up holding the states of the last row,
		// including a state-2 row that is then skipped.
		for(Tmppic tmppic: lstTmp) {
			value.setOperflag(String.valueOf(tmppic.getStates()));
			if(tmppic.getStates()==2) {
				//not display clear
				continue ;
			}
			UploadFileInfoBean uploadFileInfoBean = new UploadFileInfoBean();
			uploadFileInfoBean.setType(0);
			uploadFileInfoBean.setState(1);
			// FastDFS names are resolved through GetUrl with the "l_" variant as the shown image;
			// local names use the temp upload URL, with the "l_" prefixed copy shown and the bare
			// name linked.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				uploadFileInfoBean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
				uploadFileInfoBean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
			}else {
				uploadFileInfoBean.setFileUrl(UploadUrlInfo.getTmpUploadUrl(tmppic.getPicname()) + "l_" + tmppic.getPicname());
				uploadFileInfoBean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl(tmppic.getPicname()) + tmppic.getPicname());
			}
			uploadFileInfoBean.setFileNote(tmppic.getFilenotes());
			uploadFileInfoBean.setBusinFlg(param.getBusinFlg());
			uploadFileInfoBean.setWidth(tmppic.getWidth());
			uploadFileInfoBean.setHeight(tmppic.getHeight());
			lstFileInfo.add(uploadFileInfoBean);
		}
		// Pads only when businFlg is 1, giving the blank beans that flag; e.g. picNum 5 with 2
		// visible rows adds 3 such beans.
		for(int i=lstFileInfo.size(); i<param.getPicNum(); i++) {
			if(param.getBusinFlg()==1) {
				UploadFileInfoBean uploadFileInfoBean = new UploadFileInfoBean();
				uploadFileInfoBean.setBusinFlg(param.getBusinFlg());
				lstFileInfo.add(uploadFileInfoBean);
			}
		}
		// Fills any slots still missing with plain beans. If there are more visible rows than
		// picNum, neither loop adds anything and the list stays longer than picNum.
		for(int i=lstFileInfo.size(); i<param.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}
		value.setUploadFile(lstFileInfo);
		// The serialized param carries the clamped picNum back to the page.
		value.setPicstr(ImgupEncrypt.encryptSerializeObject(param));
		long iend = System.currentTimeMillis();
		logger.info("商机initPage 总耗时:" + (iend - istart) + ",数据库耗时：" + (idaoend - istart));
		return value;
	}

	public int initPageFile(UploadPageBaseParam bo) throws MmtException {
		return 1;
	}

	/**
	 * Computes the picture index for the next upload and the company name used as watermark text.
	 */
	public BusinNTParam getDoUploadParam(UploadBaseParam bo, 
			UploadPageBaseParam invokeBo) throws MmtException {
		
		BusinNTParam param = new BusinNTParam();
		
		UploadParam upload = (UploadParam) bo;
		MultiFileParam multiFileParam = (MultiFileParam) invokeBo;
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(multiFileParam.getUploadType());
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		List lstTmp = dao.getTmpRecord(multiFileParam.getSessionId());
		// newId is 1 plus the number of temp rows not in state 2; e.g. rows with states 1, 2, 1
		// give newId 3.
		int newId = 1;
		if(lstTmp != null) {
			for(int i=0; i<lstTmp.size(); i++) {
				Tmppic t = (Tmppic) lstTmp.get(i);
				if(t.getStates()!=2) {
					newId ++ ;
				}
			}
		}
		
		param.setNewId(newId);	
		
		// Stays "" when watermarking is off for the upload type or not requested; it can end up
		// null when neither company table has a name.
		String companyName = "";
		//增加水印
		if(uploadParamBean.getIsShowWater()==1 && upload.getIsAddWater()==1) {
			OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(multiFileParam.getProviderId());
			companyName = onCorTable == null ? null : onCorTable.getName();
			// Falls back from OnCorTable to AnymsBuyCor, looked up by the same provider id, when
			// the first has no non-empty name.
			if(companyName==null || companyName.length()==0) {
				AnymsBuyCor anymsBuyCor = (AnymsBuyCor) dao.find(AnymsBuyCor.class, multiFileParam.getProviderId());
				companyName = anymsBuyCor == null ? null : anymsBuyCor.getName();
			}
		}
		param.setCompanyName(companyName);		
		return param;
	}

	/**
	 * Writes the uploaded temp name into the temp row at newId. An existing row keeps its session,
	 * info type and index, and gets state 1 and the new size.
	 */
	public int doUploadNoDisk(UploadPageBaseParam invokeBo, 
			NTParam ntParam) throws MmtException {
		MultiFileParam multiFileParam = (MultiFileParam) invokeBo;
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(multiFileParam.getSessionId(), ntParam.getNewId());
		if(tmppic!=null) {
			tmppic.setPicname(ntParam.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
			tmppic.setWidth(multiFileParam.getWidth());
			tmppic.setHeight(multiFileParam.getHeight());
		}else {
			// A new row gets the BUSIN_IMG info type and the index newId; its state is not set
			// here.
			tmppic = new Tmppic();
			tmppic.setSessionid(multiFileParam.getSessionId());
			tmppic.setPicname(ntParam.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.BUSIN_IMG.getIndex()));
			tmppic.setPicindex(ntParam.getNewId());
			tmppic.setWidth(multiFileParam.getWidth());
			tmppic.setHeight(multiFileParam.getHeight());
		}
		//保存或更新临时表
		dao.saveOrUpdate(tmppic, 28);
		
		return 0;
	}

	public int doUpload(UploadBaseParam uploadBaseParam, UploadPageBaseParam param) throws MmtException {
		return 0;
	}

	/**
	 * Collects the session's temp rows and all formal rows of the record into one BusinNTParam for
	 * the hand-up step.
	 */
	public NTParam getDoHandupParam(BaseParam param) throws MmtException {
		
		BusinNTParam businNTParam = new BusinNTParam();
		HandupParam handupParam = (HandupParam) param;
		
		UploadDao dao = UploadFactory.getDao(handupParam.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(handupParam.getSessionId());
		businNTParam.setListTmppic(lstTmp);
		// The commit runs between the temp read and the formal read; Integer.MAX_VALUE is passed
		// as the second argument, as in every formal read in this class.
		dao.commit();
		List<BusinMultimedia> lstFormal = dao.getFormalRecord(handupParam.getId(), 
				Integer.MAX_VALUE);
		businNTParam.setListBM(lstFormal);
		
		return businNTParam;
	}

	public List<BusinMultimedia> getFormalMultimedia(UploadBaseParam param) throws MmtException {
		HandupParam handupParam = (HandupParam) param;
		UploadDao dao = UploadFactory.getDao(handupParam.getUploadType());
		
		return dao.getFormalRecord(handupParam.getId(),Integer.MAX_VALUE);
	}
	
	/**
	 * Applies the per-row decisions in mapBMbo to the formal table, then sets the record's default
	 * picture and deletes the session's temp rows. getListTmppic must be non-null because the
	 * final loop iterates it.
	 */
	public int doHandupNoDisk(UploadBaseParam bo, NTParam ntParam) throws MmtException {
		HandupParam param = (HandupParam) bo;
		UploadDao dao = UploadFactory.getDao(param.getUploadType());
		
		BusinSetNTParam businSetNTParam = (BusinSetNTParam)  ntParam;
			
		if(businSetNTParam.getMapBMbo()!=null) {
			Iterator it = businSetNTParam.getMapBMbo().keySet().iterator();
			while(it.hasNext()) {
				Long key = (Long) it.next();
				BusinMultimediaBO bmbo = (BusinMultimediaBO) businSetNTParam.getMapBMbo().get(key);
				if(bmbo==null) {
					continue ;
				}
				// For a delete, the file name falls back to editpicname. Only FastDFS files are
				// queued for removal here, with the delay argument 86400; for local files only the
				// row is deleted.
				if(bmbo.getStates()==2) {//del delete formal table's rows and files
					String fileName = bmbo.getBusinMultimedia().getFilename();
					if(fileName==null) {
						fileName = bmbo.getBusinMultimedia().getEditpicname();
					}
					if(CommonFileOperate.isFastDFS(fileName)) {
						FastDfsUtil.removeDelayedPermanentFile(fileName,
								86400L);
					}
					dao.delete(bmbo.getBusinMultimedia());
				}else if(bmbo.getStates()==1) {//save
					dao.classicSave(bmbo.getBusinMultimedia(), bmbo.getBusinMultimedia().getId());
				}else if(bmbo.getStates()==3) {//edit
					dao.update(bmbo.getBusinMultimedia());
				}
			}
		}		
		// Without a chosen default picture, ypic "0" and a null picpath are written to the record.
		if(!businSetNTParam.isDefaultFlg()) { //not choose default photo
			businSetNTParam.setYpic("0");
			businSetNTParam.setFilename(null);
		}
		
		BusinChance bc = (BusinChance) dao.find(BusinChance.class, param.getId());
		// This check runs after the formal rows have already been changed in this call.
		if(bc==null) {
			throw new MmtException("无法找到商机表记录");
		}
		bc.setYpic(businSetNTParam.getYpic());
		bc.setPicpath(businSetNTParam.getFilename());
		dao.update(bc);
					
		// Temp rows are deleted last, so they remain if the record lookup throws.
		List<Tmppic> listTmp = businSetNTParam.getListTmppic();
		for(Tmppic tmppic: listTmp) {
			dao.delete(tmppic, 28);		
		}
		
		return 1;
	}
	
	public int doHandup(UploadBaseParam bo) throws MmtException {
		return 1;
	}

	/**
	 * Deletes every formal row of the id and its stored file. An empty result only drops the cache
	 * entry for param.getId().
	 */
	public int doDeleteFormal(UploadBaseParam uploadBaseParam) throws MmtException {	
		OperateFormalParam param = (OperateFormalParam) uploadBaseParam;
		UploadDao dao = UploadFactory.getDao(param.getUploadType());
		List lstFormal = dao.getFormalRecord(param.getId(), Integer.MAX_VALUE);
		if(lstFormal==null || lstFormal.size()==0) {
			MemCachedTools.delBusinMO(param.getId());
			return 1;
		}	
		long bcId =0;
		for(int i=0; i<lstFormal.size(); i++) {
			BusinMultimedia pm = (BusinMultimedia) lstFormal.get(i);
			// bcId comes from the first row and is reused for every file path, and for the cache
			// refresh that follows.
			if(bcId==0) {
				bcId = pm.getBcid();
			}
			// Uses editpicname unless the edit has been approved (editchecked 1), in which case
			// filename is used.
			String formalName = (pm.getEditchecked()!=1) ? pm.getEditpicname() : pm.getFilename();
			CommonFileOperate.deleteFileByNewPath(param.getUploadType(), bcId, formalName);
			dao.delete(pm);
		}
		if(bcId!=0) {
			dealMO(bcId, dao);
		}	
		return 1;
	}

	/**
	 * Approves every formal row of the id. A pending edit name that is non-blank and differs from
	 * filename replaces filename, using one of three storage paths: a FastDFS name is kept as is,
	 * a local name with a one-character top directory is copied under an id-based name, and any
	 * other local name is uploaded to FastDFS.
	 */
	public int doCheckedFormal(UploadBaseParam uploadBaseParam) throws MmtException {
		OperateFormalParam param = (OperateFormalParam) uploadBaseParam;
		UploadDao dao = UploadFactory.getDao(param.getUploadType());
		List lstFormal = dao.getFormalRecord(param.getId(), Integer.MAX_VALUE);
		if(lstFormal==null || lstFormal.size()==0) {
			MemCachedTools.delBusinMO(param.getId());
			return 1;
		}	
		long bcId =0;
		for(int i=0; i<lstFormal.size(); i++) {
			BusinMultimedia pm = (BusinMultimedia) lstFormal.get(i);
			if(bcId==0) {
				bcId = pm.getBcid();
			}
			String formalName;
			if(pm.getEditpicname()!=null 
					&& pm.getEditpicname().trim().length()>0
					&& !pm.getEditpicname().equals(pm.getFilename())) {
				
				String formalPath = "";
				formalName = pm.getEditpicname();
				if(!CommonFileOperate.isFastDFS(formalName)) {
					String topdir = PicUtils.exportTopDir(formalName);
					// Copies the edited file and its "m_" and "l_" variants to a name built from
					// the row id plus the original suffix, then deletes the old edit files.
					if(topdir!=null&& topdir.length()==1){
						formalPath = UploadUrlInfo.getFormalUploadRealPath(param.getUploadType().getDirType(), pm.getId());
						formalName = UploadUrlInfo.getFormalUploadFileName(param.getUploadType().getDirType(), 
								pm.getId()) + "." + UploadUrlInfo.getFileSuffix(pm.getEditpicname());
						// A failed copy is logged and rethrown as MmtException; a failure deleting
						// the old edit files is only logged.
						try{
							CommonFileOperate.copy(formalPath, pm.getEditpicname(), formalPath, formalName);
				
							if(CommonFileOperate.isFile(formalPath, "m_" + pm.getEditpicname())){
			
								CommonFileOperate.copy(formalPath, "m_" + pm.getEditpicname(), 
										formalPath, "m_" + formalName);
							}else{
								// A missing variant is logged and does not stop the approval.
								MonitorLogUtil.LogError(90024, 
										" un copy middle img c " + formalPath
										+ " " + pm.getEditpicname(), null, "doCheckedFormal");
							}
							if(CommonFileOperate.isFile(formalPath, "l_" + pm.getEditpicname())){
		
								CommonFileOperate.copy(formalPath, "l_" + pm.getEditpicname(), 
										formalPath, "l_" + formalName);
							}else{
								MonitorLogUtil.LogError(90024, 
										" un copy little img c " + formalPath
										+ " " + pm.getEditpicname(), null, "doCheckedFormal");
							}
							try{ // delete edit image
								CommonFileOperate.deleteFile(formalPath, pm.getEditpicname());
								if (CommonFileOperate.isFile(formalPath, "m_"+pm.getEditpicname())) {
									CommonFileOperate.deleteFile(formalPath, "m_"+pm.getEditpicname());
								}
								if (CommonFileOperate.isFile(formalPath, "l_"+pm.getEditpicname())) {
									CommonFileOperate.deleteFile(formalPath, "l_"+pm.getEditpicname());
								}
							}catch(Exception e){
								MonitorLogUtil.LogError(90024,
										formalPath+" "+pm.getEditpicname()+" del editpicname error " + e.getMessage(), null, "doCheckedFormal");
							}
						}catch(Exception ee){
							MonitorLogUtil.LogError(90024,
									formalPath+" "+pm.getEditpicname()+" copy image error " + ee.getMessage(), null, "doCheckedFormal");
							throw new MmtException(ee.getMessage(), ee);
						}
					}else {
						// Reads the master from the "b" subdirectory and the variants from "m" and
						// "l" under the hashed path. It uploads them as a FastDFS master with
						// 180x180 and 100x100 slaves, and the returned file id becomes the formal
						// name.
						String fileId = "";
						formalPath = UploadUrlInfo.getHashFormalUploadRealPath(param.getUploadType().getDirType(), pm.getId());
						String oldFormalFile = formalPath+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR+pm.getEditpicname();
						File oldFile = new File(oldFormalFile);
						byte content[] = CommonFileOperate.findFileContext(oldFile);
						fileId = FastDfsUtil.createFile(content, pm.getEditpicname());
						content = CommonFileOperate.findFileContext(new File(formalPath+CommonFileOperate.FILE_SEPARATOR+"m"
								+CommonFileOperate.FILE_SEPARATOR+"m_"+pm.getEditpicname()));
						FastDfsUtil.createSlaveFile(content, fileId, "180x180",null,true);
						content = CommonFileOperate.findFileContext(new File(formalPath+CommonFileOperate.FILE_SEPARATOR+"l"
								+CommonFileOperate.FILE_SEPARATOR+"l_"+pm.getEditpicname()));
						FastDfsUtil.createSlaveFile(content, fileId, "100x100",null,true);
						formalName = fileId;
						// Marks the new FastDFS file permanent once both slaves are created.
						FastDfsUtil.permanent(fileId);
					}
				}
			}else{
				// Without a distinct pending edit, the current filename stays.
				formalName = pm.getFilename();
			}
			// Clears the pending edit and records approval, date and checker before the update.
			pm.setEditchecked(1L);
			pm.setEditpicname(null);
			pm.setFilename(formalName);
			pm.setChecked("1");
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setCheckman(param.getCheckMan());
			dao.update(pm);	
			// For the default picture, the record's picpath is updated through the concrete DAO;
			// the cast requires the factory to return BusinImgUploadDaoImpl.
			if("1".equals(pm.getDefaultflag())) { //default picture
				BusinImgUploadDaoImpl daoImpl = (BusinImgUploadDaoImpl) dao;
				daoImpl.uploadBusinPicpath(formalName, pm.getBcid());
			}
			// Only local files get a refresh, using the configured directory of the upload type.
			if(!CommonFileOperate.isFastDFS(formalName)) {
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(param.getUploadType().getDirType());
				String dir = dirBean.getDir();
				refresh(dir,formalName);
			}
		}
		if(bcId!=0) {
			dealMO(bcId, dao);
		}	
		return 1;
	}
	
	/**
	 * Reloads the record's multimedia rows and stores them in memcached, or deletes the cached
	 * entry when none remain.
	 */
	private void dealMO(long bcId, UploadDao dao)throws MmtException{
		BusinImgUploadDaoImpl biudao = (BusinImgUploadDaoImpl) dao;
		List<BusinMultimedia> pms = biudao.listBusinMultiMedia(bcId);
		if(pms!=null && pms.size()>0){
			MemCachedTools.putBusinMO(pms, bcId);
		}else{
			MemCachedTools.delBusinMO(bcId);
		}
	}

	/**
	 * Stores one uploaded image as the temp row at the requested index. Returns 0 on success, 1
	 * for no file, a failed validation or a missing suffix, 32 when validateUploadFile returns 2,
	 * and 3 for an index beyond picNum.
	 */
	public int doChangeTmp(UploadBaseParam bo, UploadPageBaseParam invokeBo) throws MmtException {
		
		UploadParam param = (UploadParam) bo;
		MultiFileParam multiFileParam = (MultiFileParam) invokeBo;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(multiFileParam.getUploadType());
		if(param.getLstUpFile() == null || param.getLstUpFile().size()==0) {
			return 1;
		}		
		// Validation runs only when isassistant is "0"; the first file with a non-zero result ends
		// the call.
		if("0".equalsIgnoreCase(param.getIsassistant())) {
			for(Object item : param.getLstUpFile()) {	
				FileInfoBean bean = (FileInfoBean) item;
				int i = validateUploadFile(0,uploadParamBean,bean);
				if(i==0) {
					continue;
				}else if(i==2) {
					return 32;
				}else {
					return 1;
				}
			}
		}
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		if(multiFileParam.getPicNum()<1) {
			multiFileParam.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(multiFileParam.getPicNum()>uploadParamBean.getMaxFileNum()) {
			multiFileParam.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// Returns 3 for an index beyond the clamped count, before any old row at that index is
		// retired.
		if(param.getPicindex()>multiFileParam.getPicNum()) {
			return 3;
		}
		// Only the first uploaded file is processed.
		FileInfoBean fiBean = (FileInfoBean) param.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));	
		if(fiBean.getSuffix()==null || "".equalsIgnoreCase(fiBean.getSuffix())){
			return 1;
		}
		// Image info is read from the raw bytes before imgSizeStand resizes them; for images,
		// validateImageProp returning 0 rejects the file.
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);	
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);		
		fileContext = CommonImageOperate.imgSizeStand(fiBean, fileContext, imageInfo, fiBean.getSuffix());	
		if(fiBean.getFileType() == 0 && validateImageProp(fiBean,uploadParamBean,fileContext,imageInfo) == 0){
			return 1;
		}
		// Only fileType 0 is uploaded to FastDFS here; for other types nothing is stored by this
		// method, and the temp row still records getTmpName.
		if(fiBean.getFileType()==0) {
			//增加水印
			if(uploadParamBean.getIsShowWater()==1 && param.getIsAddWater()==1) {
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(multiFileParam.getProviderId());
				String companyName = onCorTable == null ? null : onCorTable.getName();
				if(companyName==null || companyName.length()==0) {
					AnymsBuyCor anymsBuyCor = (AnymsBuyCor) dao.find(AnymsBuyCor.class, multiFileParam.getProviderId());
					companyName = anymsBuyCor == null ? null : anymsBuyCor.getName();
				}
				fileContext = CommonImageOperate.waterImageCompany(fileContext,companyName, param.getIsAddWater(),(float)90,imageInfo);
			}
			// The master file id becomes formalName, and slaves are created from the same bytes
			// with the sizes 180, 100 and 210.
			String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean,fileContext);
			fiBean.setFormalName(fileId);
			if(uploadParamBean.getCreateMiddleImg()==1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,180);
			}else{
				MonitorLogUtil.LogError(90024, "uncreate middle img 000 " + fiBean.getTmpName(), null,
						"doChangeTmp");
			}
			if(uploadParamBean.getCreateLittleImg()==1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,100);
			}else{
				MonitorLogUtil.LogError(90024, "uncreate little img 000 " + fiBean.getTmpName(), null,
						"doChangeTmp");
			}

			if(uploadParamBean.getCreateLittleImg()==1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,210);
			}else{
				MonitorLogUtil.LogError(90024, "uncreate little img 000 " + fiBean.getTmpName(), null,
						"doChangeTmp");
			}
		}
		
		// An existing row at this index and info type is retired: it gets state 2 and an index of
		// 10 plus the session's row count (e.g. 3 rows give 13), which frees the index for the new
		// row.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdxAndInfoType(multiFileParam.getSessionId(), 
				param.getPicindex(), 
				UploadType.BUSIN_IMG.getIndex() + "");	
		if(tmppic!=null) {
			try{
				List<Tmppic> lstTmp = dao.getTmpRecord(multiFileParam.getSessionId());		
				tmppic.setStates(2L);		
				tmppic.setPicindex(10+lstTmp.size());
				dao.update(tmppic, 28);
			} catch (Exception e) {
				logger.error("重新上传图片时发生异常", e);
				throw new MmtException(e.getMessage(), e);
			}
		}		
		// Width and height come from imageInfo, which was read before imgSizeStand ran.
		Tmppic newTmppic = new Tmppic();
		newTmppic.setPicindex(param.getPicindex());
		newTmppic.setSessionid(multiFileParam.getSessionId());
		newTmppic.setPicname(fiBean.getTmpName());
		newTmppic.setPubdate(DateUtils.getSysTimestamp());
		newTmppic.setInfotype(String.valueOf(UploadType.BUSIN_IMG.getIndex()));
		newTmppic.setWidth(imageInfo.getImageWidth());
		newTmppic.setHeight(imageInfo.getImageHeight());
		
		dao.saveOrUpdate(newTmppic, 28);
		return 0;
	}
	
	/**
	 * Delegates to the DAO registered for business images.
	 */
	public long getSequence(String seqName) throws MmtException {		
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		return dao.getSequence(seqName);
	}

	/**
	 * Delegates to the same DAO, passing copyFlg and sessionId through unchanged.
	 */
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {

		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		return dao.copyFormalRecordToTmp(lstFormalResult, copyFlg, sessionId);
	}

}
