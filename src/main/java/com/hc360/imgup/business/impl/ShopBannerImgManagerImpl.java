/*
 * Runs the upload page flow for shop banner images, keyed by a session id through temporary
 * picture records (Tmppic). initPage builds the page view from the session's temporary records and
 * pads it to a clamped picture count. doUpload validates a file and stores it in the next free
 * temporary slot, optionally adding a watermark and shrunken copies. doHandup copies the kept
 * temporary images into the formal directory, updates and caches the shop style record, then
 * removes every temporary record and file. doDeleteFormal deletes the image files referenced by
 * formal template records.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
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
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.ShopManageUtil;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;
import com.hc360.mmt.db.po.siteconfigdb.HcwebviewTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopBannerImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The caller must pass a MultiFileParam, or the cast throws ClassCastException.
		MultiFileParam bo = (MultiFileParam)param;

		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);

		// Clamps the picture count: 0 becomes the configured default, and a value above the
		// maximum becomes the maximum. The change is written back into bo, so the clamped count is
		// also part of picstr.
		if(bo.getPicNum() < 1){
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(bo.getPicNum() > uploadParamBean.getMaxFileNum()){
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// When the session has no temporary records, they are read again after
		// UploadPageInfo.getUploadInfo runs, so any records it creates are picked up.
		if(lstTmp.size()==0){
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		if(lstTmp != null){
			for(Tmppic tmppic : lstTmp){
				// Records in state 2 are left off the page. Each remaining record shows its
				// temporary URL as both the file URL and the link URL.
				if(tmppic.getStates() == 2){
					continue;
				}
				UploadFileInfoBean bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
				bean.setFileNote(tmppic.getFilenotes());

				lstFileInfo.add(bean);
			}
		}
		// Pads the list with blank beans up to picNum. For example, picNum 5 with 2 shown records
		// adds 3 blanks. With more records than picNum, nothing is added.
		for(int i = lstFileInfo.size();i<bo.getPicNum();i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);

		// The encrypted, serialized parameter object goes to the page as picstr.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		return vo;
	}

	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// Loads up to picNum formal records for the provider and copies them into temporary
		// records for this session, passing copyFlg through.
		List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

		if(lstTmp != null && lstTmp.size()>0){
			for(int i = 0;i<lstTmp.size();i++){
				Tmppic tmppic = lstTmp.get(i);
				// Pairs each temporary record with the formal record at the same index and casts
				// it to CorShopStyle, so the formal list must be at least as long as the copied
				// list.
				CorShopStyle cm = (CorShopStyle)lstFormalRecord.get(i);

				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic.getOriginid());
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String imgurl =tmppic.getPicname();
			}
            // Returns 1 whether or not any records were copied.
            return 1;
		}else{
			return 1;
		}
	}

	/**
	 * 判断上传的文件是否符合要求
	 * 页面输出：
	 * 1		文件类型/大小等有限制
	 * 3		已经不支持更多的文件上传
	 * @param param doUploadParam,doInitParam
	 * @return 0 正确 1错误
	 * @throws MmtException
	 */
	@Override
	public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());

		if(bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0){
			return 1;
		}

		//文件的基本过滤
		for(Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();){
			FileInfoBean bean = (FileInfoBean)iterator.next();
			// Every file is checked, and one failing file rejects the whole upload with 1.
			if(validateUploadFile(0, uploadParamBean, bean) != 0){
				return 1;
			}
		}

		//判断文件是否有剩余存放空间，如有，存放在改进的位置上
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		// newId is the 1-based slot for this upload. It starts at 1 and grows by one for each
		// valid record not in state 2. For example, two live records and one in state 2 give 3.
		int newId = 1;
		if(lstTmppic != null){
			for(int i=0;i<lstTmppic.size();i++){
				Tmppic tmppic = lstTmppic.get(i);
				if(tmppic.getStates() == 2){
					continue;
				}
				newId++;
			}
		}
		if(invokeBo.getPicNum() <1){
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// If the next slot exceeds the clamped count, the page is told no more files fit (3). For
		// example, picNum 3 with 3 live records gives newId 4.
		if(newId > invokeBo.getPicNum()){
			return 3;
		}

		//存储文件,返回文件名，驳回或者文件是否成功
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));

		fiBean = uploadTmpFile(fiBean);
		
		if(fiBean.getFileType() == 0){
			// Unlike validateUploadFile, a result of 0 here means the image properties are
			// rejected.
			if(validateImageProp(fiBean, uploadParamBean) == 0){
				return 1;
			}
		}
		if(fiBean.getFileType() == 0){
			//添加水印
			if(uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1){
				// The company name for the watermark comes from the on-company table and falls
				// back to the AnymsBuyCor row with the provider id. It may still be null when
				// passed on.
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
				String companyName = onCorTable == null?null:onCorTable.getName();
				if( companyName == null || companyName.length() == 0 )
				{
					AnymsBuyCor anymsBuyCor = (AnymsBuyCor)dao.find(AnymsBuyCor.class, Long.valueOf(invokeBo.getProviderId()));
					companyName = anymsBuyCor == null?null:anymsBuyCor.getName();
				}
				CommonImageOperate.waterImageCompany(fiBean.getTmpPath(), fiBean.getTmpName(),companyName,bo.getIsAddWater());
			}

			//生成新的图片
			if(uploadParamBean.getCreateMiddleImg() == 1){
				// The copies are shrunk to 180 (m_ prefix) and 100 (l_ prefix) and saved in the
				// temporary directory. doHandup copies files with these same prefixes.
				CommonImageOperate.shrinkImageEx(180, fiBean.getTmpPath()+"/"+fiBean.getTmpName(), fiBean.getTmpPath()+"/"+"m_"+fiBean.getTmpName());
			}
			if(uploadParamBean.getCreateLittleImg() == 1){
				CommonImageOperate.shrinkImageEx(100, fiBean.getTmpPath()+"/"+fiBean.getTmpName(), fiBean.getTmpPath()+"/"+"l_"+fiBean.getTmpName());
			}
		}
		// An existing record at slot newId is reused and reset to state 1. Otherwise a new record
		// is built with the banner type index and slot number, and its state is not set here.
		Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if(tmppic!= null){
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf((UploadType.SHOP_BANNER_IMG.getIndex())));
			tmppic.setPicindex(newId);
		}
		dao.saveOrUpdate(tmppic);
		return 0;

	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam)param;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		for(Tmppic tmppic : lstTmp){

			// Since && binds tighter than ||, this skips records that are in state 2 with no
			// origin id, and every record in state 3.
			if(tmppic.getStates() == 2L && tmppic.getOriginid() == 0 || tmppic.getStates() == 3L){
				continue;
			}

			if(tmppic.getStates() == 2L ){
				// A state 2 record with an origin looks up the shop style by origin id and updates
				// it, without copying any files.
				CorShopStyle pm = (CorShopStyle)dao.find(CorShopStyle.class,Long.valueOf(tmppic.getOriginid()));
				if(pm == null){
					continue;
				}
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				dao.update(pm);
				continue;
			}

			// The other records look up the shop style by provider id. The formal file name
			// depends only on that id and the file suffix, so several records with the same suffix
			// overwrite one another and the last one wins.
			CorShopStyle pm = (CorShopStyle)dao.find(CorShopStyle.class,Long.valueOf(bo.getProviderId()));
			if(pm == null){
				continue;
			}
			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			String tmpName = tmppic.getPicname();
			String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
			String formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), pm.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
			// Deletes the old formal file before copying, so the new image takes its place under
			// the same name.
			deleteFile(formalPath, formalName);
			CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);

			if(uploadParamBean.getCreateMiddleImg() == 1){
				CommonFileOperate.copy(tmpPath, "m_" + tmpName, formalPath, "m_" + formalName);
			}
			if(uploadParamBean.getCreateLittleImg() == 1){
				CommonFileOperate.copy(tmpPath, "l_" + tmpName, formalPath, "l_" + formalName);
			}
			
			dao.update(pm);

			// The cache is refreshed after the database update, so readers of the cache see the
			// updated style.
			MemCachedTools.putCorShopStyleMO(pm);

			ShopManageUtil manageUtil = new ShopManageUtil();

			//转动态页
			UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
			String dir = dirBean.getDir();
			refresh(dir, formalName);

		}

		// Every temporary record is deleted, including the ones skipped above. Local temporary
		// files are deleted only when the name is not a FastDFS name.
		for(Tmppic tmppic : lstTmp){
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){//fastdfs
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			dao.delete(tmppic);
		}

		// Returns 1 whatever happened to the individual records.
		return 1;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam)param;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// Integer.MAX_VALUE as the limit fetches all formal records for the id. Each record is
		// cast to HcwebviewTemplate, and its signboard image URL is mapped to a file path and
		// deleted.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if(lstFormal == null || lstFormal.size() ==0){
			return 1;
		}

		for(int i = 0;i<lstFormal.size();i++){
			HcwebviewTemplate hcwebviewTemplate = (HcwebviewTemplate)lstFormal.get(i);
			String imgurl=hcwebviewTemplate.getSignboardimage();
			String filepath = UploadUrlInfo.getFilePathByURL(imgurl);
			CommonFileOperate.deleteFile(filepath);
		}
		return 1;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Returns 0 without checking anything.
		return 0;
	}

}
