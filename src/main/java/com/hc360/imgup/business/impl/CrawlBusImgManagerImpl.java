/*
 * Handles image uploads for crawled buy-lead records: files first land in a temporary directory
 * tracked by per-session Tmppic rows, and doHandup later copies them into dated folders under the
 * scratch path and records them as AliBusinChanceBuyPic rows. initPage and initPageFile seed the
 * temp area from existing formal pictures and build the page view. doUpload adds one file at a
 * time, resizing it and making m_ and l_ thumbnails, and doDeleteTmp marks a temp row deleted. The
 * methods share state through the session id, each temp row's picindex, states and originid, and
 * the temp and scratch directories.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.Arith;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.matchresultdb.AliBusinChanceBuy;
import com.hc360.mmt.db.po.matchresultdb.AliBusinChanceBuyPic;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrawlBusImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager{

	/**
	 * Formal checking needs no work for this upload type and reports 1 unconditionally.
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 1;
	}

	/**
	 * Formal deletion is a no-op returning 1; removal of a formal picture happens in doHandup
	 * through temp rows in state 2.
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		return 1;
	}

	/**
	 * Commits the session's temp rows: deleted rows clear the linked formal picture path, other
	 * linked rows except state 3 copy their temp file into formal storage, and finally every temp
	 * row and its main file is removed. A thrown copy error skips that cleanup, so the temp rows
	 * survive.
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		String picpath = "";
		for(Tmppic tmppic:lstTmp){
			// A deleted row with no linked buy record has nothing formal to touch.
			if(tmppic.getStates() == 2L && tmppic.getOriginid()==0){
				continue;
			}
			// Only the first formal picture is fetched, so each buy record carries at most one
			// picture here.
			List picList = dao.getFormalRecord(tmppic.getOriginid(), 1);
			if(picList==null || (picList.size()==0 && tmppic.getStates()==2)){
				continue;
			}else{
				//如果状态为删除且有关联求购信息id,则把图片字段置空
				if(tmppic.getOriginid()>0 && tmppic.getStates()==2/*删除状态*/){
					AliBusinChanceBuyPic p = (AliBusinChanceBuyPic)picList.get(0);
					if(p==null)continue;
					ImgupLog.writeRem("删除求购抓取商机图片");
					p.setPicpath("");
					dao.update(p);
					continue;
				}
			}
				String formalName = null;
			
				
				// State 3 rows are left alone, as are rows with no originid; both are still
				// removed in the cleanup loop below.
				if(tmppic.getOriginid()>0 && tmppic.getStates()!=3){
					AliBusinChanceBuy b = (AliBusinChanceBuy)dao.find(AliBusinChanceBuy.class, tmppic.getOriginid());
					AliBusinChanceBuyPic p = null;
					if(picList.size()>0){
						p = (AliBusinChanceBuyPic)picList.get(0);
					}
					
					String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
					String tmpName = tmppic.getPicname();
					String formalPath = null;
					// A buy record without a picture row gets a new one tied to its id and source
					// url.
					if(p==null){
						p = new AliBusinChanceBuyPic();
						p.setBcid(b.getId());
						p.setSourceurl(b.getSourceurl());
						p.setPicsourceurl("http://image3.example/2011/logo/indexlogo_0422.jpg");
					}
					// With no stored path, the temp name is kept and a date folder is built; the
					// +1900 and +1 offsets turn the year and zero-based month into calendar
					// numbers, and a single-digit month such as 3 is padded to 03.
					if(p.getPicpath()==null || p.getPicpath().trim().length()==0){
						formalName = tmpName;
						String year = String.valueOf(DateUtils.getSysTimestamp().getYear() + 1900);
						String month = String.valueOf(DateUtils.getSysTimestamp().getMonth() + 1);
						month = month.length()<=1?"0"+month:month;
						String date = String.valueOf(DateUtils.getSysTimestamp().getDate());
						date = date.length()<=1?"0"+date:date;
						formalPath = year+month+CommonFileOperate.FILE_SEPARATOR+date+CommonFileOperate.FILE_SEPARATOR+date+CommonFileOperate.FILE_SEPARATOR;
					}else{
						formalName = ImageUtils.getFileName(p.getPicpath());
						formalPath = p.getPicpath().substring(0,p.getPicpath().indexOf(formalName));
						formalPath = formalPath.replace("\\", "/");
					}
					try {
						CommonFileOperate.copy(tmpPath,tmpName,UploadUrlInfo.getScratchTempPath()+CommonFileOperate.FILE_SEPARATOR+formalPath,formalName);
					} catch (Exception ee) {
						MonitorLogUtil.LogError(90024, p.getPicpath()+" copy image error "+ee.getMessage(),null,"doHandup");
						throw new MmtException(ee.getMessage());
					}
					//保存p对象入库
					p.setPicpath(formalPath+formalName);
					// The stored path is relative; the scratch temp root is only added when
					// copying.
					dao.saveOrUpdate(p);
				}
			}
		// Runs over all rows, including skipped ones, so the session starts empty next time; only
		// the main file is deleted here.
		for(Tmppic tmppic:lstTmp){
			deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
			dao.delete(tmppic, 6);
		}
		return 1;
	}

	/**
	 * Returns 0 when a file was stored; 1 on invalid input, 32 when validation reports 2, and 3
	 * when the picture limit is reached.
	 */
	@Override
	public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam)
			throws MmtException {
		MultiFileParam multiParam = (MultiFileParam)invokeParam;
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		if(bo.getLstUpFile()==null || bo.getLstUpFile().size()==0){
			return 1;
		}
		// Every listed file must validate to 0 to go on; the first non-zero result ends the call.
		for(Iterator iterator = bo.getLstUpFile().iterator();iterator.hasNext();){
			FileInfoBean bean = (FileInfoBean)iterator.next();
			int validResult = validateUploadFile(0, uploadParamBean,bean);
			if(validResult==0){
				continue;
			}
			if(validResult == 2){
				return 32;
			}
			return 1;
		}
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.CrawlBusImgDao");
		List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// newId is one past the count of non-deleted temp rows, so it is the 1-based slot for the
		// new picture.
		int newId = 1;
		//如果新上传图片前上传的图片超过当前要求的图片个数 ,返回超过上传个数
		if(lstTmppic!=null){
			for(int idx = 0;idx<lstTmppic.size();idx++){
				Tmppic tmppic = (Tmppic)lstTmppic.get(idx);
				if(tmppic.getStates()!=2L){
					++newId;
				}
			}
		}
		// picNum is clamped to the configured range, falling back to the default when below 1.
		if(invokeBo.getPicNum() < 1){
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// For example, picNum 1 with one active temp row gives newId 2, so 3 is returned.
		if(newId > invokeBo.getPicNum()){
			return 3;
		}
		// Only the first file is stored even when several were validated.
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		if(fiBean.getSuffix()==null || "".equalsIgnoreCase(fiBean.getSuffix())){
			return 1;
		}
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(),fiBean.getSuffix()));
		fiBean = uploadTmpFile(fiBean);
		int validResult = -999;
		//如果所传是图片文件，则要验证
		if(fiBean.getFileType() == 0){
			validResult = validateImageProp(fiBean,uploadParamBean);
			if(validResult==0){
				return 1;
			}
		}
		// Must precede the thumbnails, since resizeImage may switch tmpName to the resized copy.
		resizeImage(fiBean);
		CommonImageOperate.shrinkImageEx(180,fiBean.getTmpPath()+"/"+fiBean.getTmpName(),fiBean.getTmpPath()+"/"+"m_"+fiBean.getTmpName());
		CommonImageOperate.shrinkImageEx(100,fiBean.getTmpPath()+"/"+fiBean.getTmpName(),fiBean.getTmpPath()+"/"+"l_"+fiBean.getTmpName());
        // A row already at this index, such as one moved there by doDeleteTmp, is reused and
        // revived in state 1 instead of adding a duplicate.
        Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(),newId);
        if(tmppic!=null){
        	tmppic.setPicname(fiBean.getTmpName());
        	tmppic.setPubdate(DateUtils.getSysTimestamp());
        	tmppic.setStates(1L);
        	tmppic.setOriginid(multiParam.getMainId());
        }else{
            tmppic = new Tmppic();
            tmppic.setSessionid(invokeBo.getSessionId());
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
           tmppic.setInfotype(String.valueOf(UploadType.CRAWL_BUS_IMG_UPLOAD.getIndex()));
            tmppic.setPicindex(newId);
            tmppic.setOriginid(multiParam.getMainId());
        }
		dao.saveOrUpdate(tmppic,6);
		return 0;
	}

	/**
	 * Caps the longer side at 1024 pixels, keeping the aspect ratio, and leaves the original file
	 * in place beside the resized one.
	 */
	private void resizeImage(FileInfoBean fiBean) throws MmtException{
		ImageInfo info = CommonImageOperateGM.getImageInfo(new File(fiBean.getTmpPath(),fiBean.getTmpName()).getAbsolutePath());
		int width = info.getImageWidth();
		int height = info.getImageHeight();
		int x = 1024;	
		if(width>=x||height>=x){
			int max = Math.max(width, height);
			int min = Math.min(width, height);
			// For 2048x1536, max 2048 and min 1536 give round(1536*1024/2048) = 768, so the result
			// is 1024x768; a square 1500x1500 becomes 1024x1024 because both tests match.
			int small = (int)Math.round(Arith.mul(min, Arith.div(x, max,10)));
			width = max==width?x:small;
			height = max==height?x:small;	
			File imageIn = new File(fiBean.getTmpPath()+"/"+fiBean.getTmpName());
			File imageOut = new File(fiBean.getTmpPath()+"/"+("r"+fiBean.getTmpName()));
			CommonImageOperateGM.resize(imageIn.getAbsolutePath(),imageOut.getAbsolutePath(), width, height);
			// Later steps read tmpName, so the thumbnails and the temp row use the r-prefixed
			// file.
			fiBean.setTmpName("r"+fiBean.getTmpName());
		}

	}
	
	
	/**
	 * picindex is 1-based and taken as the position in the list from getTmpRecord.
	 */
	@Override
	public int doDeleteTmp(UploadBaseParam param) throws MmtException {
		DeleteParam bo = (DeleteParam)param;	
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// The removed row is marked state 2 and moved to the last index so active rows stay
		// numbered from 1.
		if(lstTmp.size()>=bo.getPicindex()){
			Tmppic tmppic = lstTmp.get(bo.getPicindex()-1);
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),"m_"+tmppic.getPicname());
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),"l_"+tmppic.getPicname());
			tmppic.setStates(2L);
			tmppic.setPicindex(lstTmp.size());
			dao.update(tmppic,6);
		}
		// Shifts each later row down by one; with three rows and picindex 1, the others go from 2
		// and 3 to 1 and 2.
		for(int i=bo.getPicindex();i<lstTmp.size();i++){
			Tmppic tmppic = lstTmp.get(i);
			if(tmppic==null)continue;
			tmppic.setPicindex(tmppic.getPicindex()-1L);
			dao.update(tmppic,6);
		}
		dao.commit();
		return 0;
	}

	/**
	 * Builds the view with one entry per non-deleted temp row, padded with empty entries up to
	 * picNum.
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
			MultiFileParam bo = (MultiFileParam)param;
			MultiFileValue vo = new MultiFileValue();
			vo.setNameSuffix(bo.getSuffix());
			UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
			vo.setUploadParam(uploadParamBean);
			if(bo.getPicNum() < 1){
				bo.setPicNum(uploadParamBean.getDefaultFileNum());
			}else if(bo.getPicNum() > uploadParamBean.getMaxFileNum()){
				bo.setPicNum(uploadParamBean.getMaxFileNum());
			}
			UploadDao dao = UploadFactory.getDao(bo.getUploadType());
			List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
			// An empty session with an existing main id is seeded from stored data; clear drops
			// cached results so the re-read sees the new rows.
			if(lstTmp.size()==0 && bo.getMainId()>0){
				UploadPageInfo.getUploadInfo(bo.getUploadType(),bo);
				dao.clear();
				lstTmp = dao.getTmpRecord(bo.getSessionId());
			}
			List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
			
			
			
			
				for(Tmppic tmppic : lstTmp){
		        	// operflag ends up holding the state of the last row, deleted ones included.
		        	vo.setOperflag(String.valueOf(tmppic.getStates()));
		       	 //删除的不显示
		        	if(tmppic.getStates() == 2L)continue;
		        UploadFileInfoBean bean = new UploadFileInfoBean();
		        bean.setType(0);
		        bean.setState(1);
		        bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+"l_"+tmppic.getPicname());
		        bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
		        bean.setFileNote(tmppic.getFilenotes());
		        bean.setBusinFlg(bo.getBusinFlg());
				lstFileInfo.add(bean);
			  }

			// With businFlg 1, padding entries carry the flag; otherwise the next loop fills the
			// gap with plain entries.
			for(int i=lstFileInfo.size();i<bo.getPicNum();i++){
				if(bo.getBusinFlg()==1){
					UploadFileInfoBean bean = new UploadFileInfoBean();
					bean.setBusinFlg(bo.getBusinFlg());
					lstFileInfo.add(bean);
				}
			}
			for(int i=lstFileInfo.size();i<bo.getPicNum();i++){
				lstFileInfo.add(new UploadFileInfoBean());
			}
			vo.setUploadFile(lstFileInfo);
			// The encrypted parameters include the clamped picNum.
			vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
			return vo; 
	}

	/**
	 * Copies formal pictures into the session's temp area and makes their thumbnails; copy and
	 * shrink errors are logged, not thrown, and both outcomes return 1.
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(),bo.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,bo.getCopyFlg(),bo.getSessionId());
		if(lstTmp==null || lstTmp.size()<=0)return 1;
		for(int i = 0;i<lstTmp.size();i++){
			Tmppic tmppic = lstTmp.get(i);
			// Temp rows are paired with formal records by position, so both lists must be in the
			// same order.
			AliBusinChanceBuyPic p = (AliBusinChanceBuyPic)lstFormalRecord.get(i);
			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			String tmpName = tmppic.getPicname();
			String formalName = ImageUtils.getFileName(p.getPicpath().replace("\\", "/"));
			// indexOf on the unconverted path still fits the converted string, since replacing
			// backslashes keeps its length.
			String hashformalPath = UploadUrlInfo.getScratchTempPath()+p.getPicpath().replace("\\", "/").substring(0,p.getPicpath().indexOf(formalName));
			try {
				CommonFileOperate.copy(hashformalPath,formalName,tmpPath,tmpName);
			} catch (Exception e) {
				MonitorLogUtil.LogError(90024, "eeee:"+e.getMessage(),null,"initpagefile");
			}
			try{
				CommonImageOperate.shrinkImageEx(180,tmpPath+tmpName,tmpPath+"m_"+tmpName);
				CommonImageOperate.shrinkImageEx(100,tmpPath+tmpName,tmpPath+"l_"+tmpName);
			}catch(Exception e){
				MonitorLogUtil.LogError(90024, e.getMessage(),null,"init page file shrink img");
			}
		}
		return 1;
	}
}
