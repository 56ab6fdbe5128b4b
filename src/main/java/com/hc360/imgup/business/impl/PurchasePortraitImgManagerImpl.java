/*
 * Handles contact portrait images through a per-session temporary table of Tmppic rows that stands
 * between the upload page and the formal CorMultimedia records. initPageFile copies the provider's
 * formal images into temporary slots, and initPage turns those slots into page beans padded to the
 * allowed count. doUpload validates one uploaded file, processes it, stores it in FastDFS and
 * writes it into the next free temporary slot. doHandup then adds, replaces or removes
 * CorMultimedia rows and the contact image URL to match the temporary rows, and deletes them all.
 * doCheckedFormal and doDeleteFormal act on the formal rows with fileclass "7" directly.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.Convert;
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
import com.hc360.imgup.dao.CommonDAO;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.UploadBase4CorpDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.CorTableContact;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.OnCorTableContact;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人头像处理器
 */
public class PurchasePortraitImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	
	
	/**
	 * 初始化图片上传页面信息
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The caller must pass a MultiFileParam; any other subtype fails this cast with
		// ClassCastException.
		MultiFileParam bo = (MultiFileParam)param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		
		//设置配置信息
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		//获取所有记录
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		
		// An empty temporary table means the session has no slots yet, so UploadPageInfo seeds it
		// and the list is read again; a second empty read still gives a page of empty slots.
		if(lstTmp.size() == 0){
			//初始化数据
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		UploadFileInfoBean bean = null;
		
		if(lstTmp != null){
			for(Tmppic tmppic : lstTmp){
				// Rows in state 2 are skipped, so they take no visible slot on the page.
				if(tmppic.getStates() == 2L) continue;
				
				bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				// FastDFS names are turned into URLs by GetUrl, and other names are joined to the
				// temporary upload URL; in both cases the "l_" variant is the displayed file and
				// the plain name is the link.
				if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
					bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
					bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
				} else {
					bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+"l_"+tmppic.getPicname());
					bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
				}
				bean.setFileNote(tmppic.getFilenotes());
				
				lstFileInfo.add(bean);
			}
		}
		
		//补充上传空间
		for(int i = lstFileInfo.size(); i < bo.getPicNum(); i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);
		// The whole request parameter is serialized and encrypted into picstr, so later calls can
		// rebuild the same upload settings.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		
		return vo;
	}
	
    /**
     * 获取公司的认证身份
     * 
     * @param providerId
     * @return
     * @throws MmtException
     */
    private String getIdentity(long providerId) throws MmtException {
        // Yields "3" when the provider's OnCorTable identity is "3", and "1" when identity is "1"
        // and pubdate falls after the "identTime" setting parsed as yyyy-MM-dd HH:mm:ss. Every
        // other case, including no row or an empty setting, yields "0".
        PageRecordBean prb = null;
        String s = null;
        CommonDAO dao = (CommonDAO) MmtDaoFactory.getDaoManager("imgup.dao.CommonDAO");
        List list = dao.getCommonProperty("identTime");
        // Only the first value of the first "identTime" property row is read; with no row, s stays
        // null and the "1" result is impossible.
        if (list != null && list.size() > 0) {
            prb = (PageRecordBean) list.get(0);
            s = Convert.getString((Object) prb.getValue(0));
        }

        OnCorTable oct = dao.getOnCorTableByProviderId(providerId);
        //加上特例的处理
        if(oct != null && "3".equals(oct.getIdentity()))return "3";
 
        if (oct != null && (s != null && !"".equals(s)) && "1".equals(oct.getIdentity())
                && new Timestamp(oct.getPubdate().getTime()).after(DateUtils.getstrTimestamp(s, "yyyy-MM-dd HH:mm:ss"))) {

            return "1";
        }
        return "0";
    }

	/* (non-Javadoc)
	 * @see com.hc360.imgup.business.UploadManager#initPageFile(com.hc360.imgup.bo.UploadPageBaseParam)
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        //被授权了的联系人头像
        List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), bo.getPicNum());
        String identity = this.getIdentity(bo.getProviderId());
        List<Tmppic> lstTmp = null;
        // With identity "0" and no formal records, a single contact placeholder holding the
        // provider id is copied under CONTACTER_IMG; otherwise the formal records are copied as
        // they are.
        if("0".equals(identity)&&(lstFormalRecord == null || lstFormalRecord.size() <= 0))
        {
            
            OnCorTableContact ctc = new OnCorTableContact();
            ctc.setId(bo.getProviderId());
            List tmp = new ArrayList();
            tmp.add(ctc);
            lstTmp = dao.copyFormalRecordToTmp(tmp, bo.getCopyFlg(), bo.getSessionId(),UploadType.CONTACTER_IMG);
        }else
        {
            lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
        }
        
		if(lstTmp != null && lstTmp.size() > 0){
			
			for(int i = 0; i < lstTmp.size(); i++){
				Tmppic tmppic = lstTmp.get(i);
				CorMultimedia cm = null;
				// 联系人头像上传设置
				UploadType ut = bo.getUploadType();
				// Repeats the branch test from above so each copied row reads its source image
				// from the same fileclass ("3" or "7") and upload type that chose the copy.
				if("0".equals(identity)&&(lstFormalRecord == null || lstFormalRecord.size() <= 0))
				{
				    cm = getNoSaleCorMultimedia(dao, bo.getProviderId(), "3");
				    ut = UploadType.CONTACTER_IMG;
				}else
				{
				    cm = getNoSaleCorMultimedia(dao, bo.getProviderId(), "7");
				}				
				String formalPath = "";
				String formalName = cm.getFilename();
				// An unreviewed edit (editchecked 0 with a non-empty editpicname) is copied in
				// place of the approved filename, so the page shows the latest submitted image.
				if(cm.getEditchecked() == 0L && cm.getEditpicname() != null && cm.getEditpicname().length() > 0)
					formalName = cm.getEditpicname();
				
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				// Files whose temporary name is a FastDFS id need no disk copy; only locally
				// stored temporary names get their files copied from the formal location.
				if(!CommonFileOperate.isFastDFS(tmpName)) {
					String topdir = PicUtils.exportTopDir(formalName);
					// A one-character top directory marks the older directory layout, where the
					// base file and any existing "m_" and "l_" variants are copied one by one.
					// Other names go through copyByNewPath.
					if(topdir!=null&&topdir.length()==1) {
						formalPath = UploadUrlInfo.getFormalUploadRealPath(ut.getDirType(),cm.getId());
						CommonFileOperate.copy(formalPath,formalName,tmpPath,tmpName);
						if(CommonFileOperate.isFile(formalPath, "m_"+formalName)) {
							CommonFileOperate.copy(formalPath,"m_"+formalName,tmpPath,"m_"+tmpName);
						}
						if(CommonFileOperate.isFile(formalPath, "l_"+formalName)) {
							CommonFileOperate.copy(formalPath,"l_"+formalName,tmpPath,"l_"+tmpName);
						}
					}else {
						CommonFileOperate.copyByNewPath(ut, cm.getId(), formalName, tmpPath, tmpName);						
					}
				}
			}
			// Returns 1 whether or not any rows were copied.
			return 1;
		}else{
			return 1;
		}
	}

	
	/* (non-Javadoc)
	 * @see com.hc360.imgup.business.UploadManager#doUpload(com.hc360.imgup.bo.UploadBaseParam, com.hc360.imgup.bo.UploadPageBaseParam)
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
    	UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
    	
		//获取上传文件列表
		if(bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0)
			return 1;
		// One file that fails validateUploadFile rejects the whole request with 1 before any
		// storage is touched.
		for(FileInfoBean bean: (List<FileInfoBean>)bo.getLstUpFile())
		{
		    if(validateUploadFile(0, uploadParamBean, bean) != 0)
                return 1;
		}
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		
		// newId is one more than the number of temporary rows not in state 2; for example, three
		// valid rows with one in state 2 give newId 3.
		int newId = 1;
		if(lstTmppic != null){
			for(int i = 0; i < lstTmppic.size(); i++){
				Tmppic tmppic = lstTmppic.get(i);
				if(tmppic.getStates() != 2L)
					newId++;
			}
		}
		
		// Clamps picNum into range: values below 1 take the configured default, and values above
		// the configured maximum are cut to it.
		if(invokeBo.getPicNum() < 1)
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		else if(invokeBo.getPicNum() > uploadParamBean.getMaxFileNum())
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		
		// Returns 3 when no slot is free; for example, picNum 1 with one live row gives newId 2 >
		// 1.
		if(newId > invokeBo.getPicNum()){
			return 3;
		}
		
		// Only the first file of the list is processed and stored.
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));
		
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		
		//*********图片处理***********//
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);

		//伸缩处理
		fileContext = CommonImageOperate.imgSizeStand(fiBean, fileContext, imageInfo, fiBean.getSuffix());
		//验证图片属性（宽、高、大小、分辨率）
        if(fiBean.getFileType() == 0
                && validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0)
        return 1;
		
        // Files with another fileType skip watermarking and FastDFS storage, and only their
        // temporary row is written below.
        if(fiBean.getFileType() == 0)
        {
            //图片加正式版权水印
            if(uploadParamBean.getIsShowWater() == 1) {
                //获取公司名称
                String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
                // The watermark text is the provider's company name read from CommonCorDao, and
                // 90.0F is passed with the image info.
                fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90.0F, imageInfo);
            }
            // The main file goes to FastDFS first because its returned id is needed to attach the
            // slave copies, 180 for the middle copy and 100 for the little one.
            String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
            if(uploadParamBean.getCreateMiddleImg() == 1) {
                FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
            }
            if(uploadParamBean.getCreateLittleImg() == 1) {
                FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
            }
        }
        
        
        //保存到临时表内
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		
		// An existing row at this session index is reused and set to state 1. Otherwise a new row
		// is built with the session id, the index and the CONTACTER_IMG info type.
		if(tmppic != null){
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
		// Returns 0 only on this path, after the temporary row is saved.
		dao.saveOrUpdate(tmppic);
		return 0;		
	}
	
	private CorMultimedia getNoSaleCorMultimedia(UploadDao dao,Long providerId,String fileclass) throws MmtException {
		
		// The factory must return an UploadBase4CorpDao here, or the cast throws
		// ClassCastException.
		UploadBase4CorpDao super_dao = (UploadBase4CorpDao)dao;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", providerId);
		params.put("fileclass", fileclass);
		List lstFormal = super_dao.queryList("from CorMultimedia a where a.providerid = :id and a.fileclass =:fileclass",params);
		
		// Returns the first row found for the provider and fileclass, or null when none exists.
		if(lstFormal != null && lstFormal.size() > 0) {
			return (CorMultimedia)lstFormal.get(0);
		}
			
		return null;
	}
	
	
	/**
	 * Runs the same provider and fileclass query but returns the full list unchanged, with no null
	 * handling.
	 */
	private List getCorMultimedia(UploadDao dao,Long providerId,String fileclass) throws MmtException {
		
		UploadBase4CorpDao super_dao = (UploadBase4CorpDao)dao;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", providerId);
		params.put("fileclass", fileclass);
		List lstFormal = super_dao.queryList("from CorMultimedia a where a.providerid = :id and a.fileclass =:fileclass",params);
		return lstFormal;
		
	}

	/* (non-Javadoc)
	 * @see com.hc360.imgup.business.UploadManager#doCheckedFormal(com.hc360.imgup.bo.UploadBaseParam)
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
	    List lstFormal = getCorMultimedia(dao, bo.getId(),"7");
	    
	    String formalName = "";
	    String formalPath = "";
	    
	    for(int i=0;i<lstFormal.size();i++)
	    {
	    	CorMultimedia cm = (CorMultimedia)lstFormal.get(i);
	    	// Keeps a pending edit name only when it is non-blank after trimming; otherwise the
	    	// current filename stays.
	    	if(cm.getEditchecked() == 0L && cm.getEditpicname() != null && cm.getEditpicname().trim().length() > 0)
	    		formalName = cm.getEditpicname();
	    	else
	    		formalName = cm.getFilename();
	    	
	    	// Moves the chosen name into filename, clears the edit fields and stamps the row
	    	// checked with the date and checker from the request.
	    	cm.setEditchecked(1L);
	    	cm.setEditpicname(null);
	    	cm.setFilename(formalName);
	    	cm.setChecked("1");
	    	cm.setCheckdate(DateUtils.getSysTimestamp());
	    	cm.setCheckman(bo.getCheckMan());
	    	dao.update(cm);
	    	
	    }
		
		// Returns 1 even when the provider has no fileclass "7" rows.
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.hc360.imgup.business.UploadManager#doDeleteFormal(com.hc360.imgup.bo.UploadBaseParam)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam)param;
		
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		UploadBase4CorpDao super_dao = (UploadBase4CorpDao)dao;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", bo.getId());
		// Matches fileclass 7 as a literal in the query, the same class that getCorMultimedia
		// receives as "7".
		List lstFormal = super_dao.queryList("from CorMultimedia a where a.providerid = :id and a.fileclass =7",params);
		
		if(lstFormal == null || lstFormal.size() == 0)
			return 1;
		
		for(int i = 0; i < lstFormal.size(); i++){
			CorMultimedia cm = (CorMultimedia)lstFormal.get(i);
			String filename = cm.getFilename();
			// The stored file is deleted only when filename is non-empty, but the database row is
			// deleted in every case.
			if(filename != null && filename.length() > 0) {
				CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), cm.getId(),filename);
			}
			dao.delete(cm);
		}
		
		// Integer.MAX_VALUE as the count reads every contact record, so each contact's image URL
		// is cleared.
		List contactList = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		for(int i=0;i<contactList.size();i++) {
			OnCorTableContact ctc = (OnCorTableContact)contactList.get(i);
			CorTableContact _ctc = (CorTableContact)dao.find(CorTableContact.class, ctc.getId());
			_ctc.setImageurl("");
			dao.update(_ctc);
		}
		
		return 1;
		
	}
	
	
    /**
     * 将临时图片提交到正式记录
     * 
     * @param param
     * @return
     * @throws MmtException
     */
    @Override
    public int doHandup(UploadBaseParam param) throws MmtException {
        HandupParam bo = (HandupParam) param;

        UploadParamConfig.getUploadParam(bo.getUploadType());

        UploadDao dao = UploadFactory.getDao(bo.getUploadType());

        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

        getIdentity(bo.getProviderId());

        // Rows returned by preProccess for this provider and session are deleted before any
        // temporary row is applied.
        List<CorMultimedia> lst = dao.preProccess(bo.getProviderId(), bo.getSessionId());

        for (CorMultimedia cma : lst) {
            dao.delete(cma);
        }

        // Only the first contact record is used, and it receives the image name of each added or
        // updated row.
        List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), 1);
        OnCorTableContact ctc = null;
        if (lstFormalRecord != null && lstFormalRecord.size() > 0)
        {
            ctc = (OnCorTableContact)lstFormalRecord.get(0);
        }
        for (Tmppic tmppic : lstTmp) {

            // A state 2 row with no originid was only ever temporary, so it has no formal record
            // to remove; state 3 rows are skipped outright.
            if (tmppic.getStates() == 2L && tmppic.getOriginid() == 0)
                continue;

            if (tmppic.getStates() == 3L)
                continue;

            // 删除文件
            if (tmppic.getStates() == 2L) {
                CorMultimedia cm = (CorMultimedia) dao.find(CorMultimedia.class, Long.valueOf(tmppic.getOriginid()));

                if (cm == null)
                    continue;

                // Falls back to editpicname when filename is empty, since rows added by this flow
                // keep their image only in editpicname.
                String filename = cm.getFilename();
                if (filename == null || filename.length() == 0)
                    filename = cm.getEditpicname();
                if (filename != null&&filename.length()>0) {
                    // FastDFS files are removed with a delay of 86400L; local files are deleted
                    // according to the same one-character top directory test used when copying.
                    if(CommonFileOperate.isFastDFS(filename)) {
                        FastDfsUtil.removeDelayedPermanentFile(filename,86400L);
                    }else {
                        String topdir = PicUtils.exportTopDir(filename);

                        if (topdir != null && topdir.length() == 1)
                            CommonFileOperate.deleteFile1(bo.getUploadType(), cm.getId(),filename);
                        else
                            CommonFileOperate.deleteFile2(bo.getUploadType(), cm.getId(),filename);
                    }
                }

                dao.delete(cm);
            }

            // 添加文件
            if (tmppic.getOriginid() == 0) {

                // The sequence value is fetched before the save and passed to classicSave as the
                // new row's id.
                long sequence = dao.getSequence("cor_multimedia_seq");

                String formalName = tmppic.getPicname();
                
                // The temporary FastDFS name is made permanent with FastDfsUtil.permanent and then
                // stored as editpicname with an empty filename, so the new image awaits review
                // (checked "0", editchecked 0).
                FastDfsUtil.permanent(formalName);
                
                CorMultimedia cm = new CorMultimedia();
                cm.setFilename("");
                cm.setFilenotes(tmppic.getFilenotes());
                cm.setFileclass("7");
                cm.setUploader("会员上传");
                cm.setUploaddate(DateUtils.getSysTimestamp());
                cm.setProviderid(bo.getProviderId());
                cm.setChecked("0");
                cm.setEditchecked(0L);
                cm.setEditpicname(formalName);
                cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));// 设置默认图片标志
                dao.classicSave(cm, Long.valueOf(sequence));

                // Reloads the contact as a CorTableContact by id and saves the new image name on
                // it, unchecked, only when that row exists.
                if(ctc!=null) {
                    CorTableContact _ctc = (CorTableContact)dao.find(CorTableContact.class, ctc.getId());
                    if(_ctc!=null) {
                        _ctc.setImageurl(formalName);
                        _ctc.setImagechecked("0");
                        dao.saveOrUpdate(_ctc);
                    }
                }
            }

            // 更新文件
            if (tmppic.getOriginid() > 0) {

                CorMultimedia cm = (CorMultimedia) dao.find(CorMultimedia.class, Long.valueOf(tmppic.getOriginid()));
                if (cm == null)
                    continue;
                
                // The old FastDFS file is queued for removal before the row takes the new name; an
                // old name stored locally is left on disk.
                String oldFileName = cm.getFilename();
                if (oldFileName == null)
                    oldFileName = cm.getEditpicname();
                
                if (oldFileName != null && CommonFileOperate.isFastDFS(oldFileName)) {
                    FastDfsUtil.removeDelayedPermanentFile(oldFileName,86400L);
                }

                String formalName = tmppic.getPicname();

                cm.setFilenotes(tmppic.getFilenotes());
                cm.setFileclass("7");
                cm.setChecked("0");
                cm.setEditchecked(0L);
                cm.setEditpicname(formalName);
                cm.setWhoupdate("会员上传");
                cm.setUpdatetime(DateUtils.getSysTimestamp());
                cm.setDefaultflag(String.valueOf(tmppic.getPicindex()));// 设置默认图片标志
                dao.update(cm);

                // Unlike the add branch, the update branch writes the image name to the
                // OnCorTableContact record itself.
                if(ctc!=null) {
                    ctc.setImageurl(formalName);
                    ctc.setImagechecked("0");
                    dao.saveOrUpdate(ctc);
                }
            }
        }

        // Every temporary row is deleted after the loop, including skipped ones, but only
        // non-FastDFS names have a file to delete from the temporary directory.
        for (Tmppic tmppic : lstTmp) {
            if(!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                this.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
            }
            dao.delete(tmppic);
        }

        return 1;
    }
}
