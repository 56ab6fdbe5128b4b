/*
 * Stages resume-document uploads for a session in a temporary table, then commits them to the
 * HrInfo record. initPage shows the session's staged files and fills the table from the formal
 * record on first visit; initPageFile does that copy. doUpload stores one file per call as a
 * temporary FastDFS file and writes it at the next free index. doHandup applies each staged row to
 * HrInfo, making FastDFS files permanent and removing replaced ones, then deletes every staged
 * row. doCheckedFormal and doDeleteFormal do no work and return 0.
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
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MailAccessoryValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.HrInfo;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

public class ResumeDocManagerImpl extends UploadBaseManagerImpl implements UploadPageManager{

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		
		return 0;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		return 0;
	}

	/**
	 * States value 2 marks a row for deletion. Originid 0 means the row has no formal record yet.
	 * The first loop updates HrInfo; the second loop clears the temp rows. Returns 1.
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo=(HandupParam)param;
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp=dao.getTmpRecord(bo.getSessionId());
		String formalName=null;
		for(Tmppic tmppic:lstTmp){
			formalName=null;
			// A deleted row that never reached the formal table has nothing to undo.
			if(tmppic.getStates()==2 && tmppic.getOriginid()==0){
				continue;
			}else if(tmppic.getStates()==2 && tmppic.getOriginid()>0){//删除
				
				HrInfo pm = (HrInfo)dao.find(HrInfo.class,tmppic.getOriginid());
				if(pm==null){
					continue;
				}
				ImgupLog.writeRem("删除简历");
				ImgupLog.writeLog(new StringBuilder("删除简历.").append(pm.getId()).toString());
				
				// Names are cleared only when the session holds a single row. With a delete row
				// plus a new upload (size 2), the new-upload branch overwrites the names instead.
				if(lstTmp.size()<2){
					pm.setUploadnewname("");
					pm.setUploadoldname("");
					
					dao.saveOrUpdate(pm);
				}
				continue;
			}else if(tmppic.getOriginid()==0){		//不存在表中
				
				HrInfo pm=(HrInfo)dao.find(HrInfo.class,bo.getId());
				
				String oldFileName=pm.getUploadnewname();
				// The previous file is removed before its name is replaced. FastDFS files are
				// removed after a delay of 86400 seconds. A local file goes through deleteFile1
				// when its top directory is one character long, otherwise through deleteFile2.
				if(oldFileName!=null){
					//删除旧文件
					if(CommonFileOperate.isFastDFS(oldFileName)){
						FastDfsUtil.removeDelayedPermanentFile(oldFileName,86400L);
					}else{
						String topdir = PicUtils.exportTopDir(oldFileName);
						if (topdir != null && topdir.length() == 1){
							CommonFileOperate.deleteFile1(bo.getUploadType(), pm.getId(), oldFileName);
						}
						else
						{
							CommonFileOperate.deleteFile2(bo.getUploadType(), pm.getId(), oldFileName);
						}
					}
				}
								
				
				//保存记录
				String tmpName = tmppic.getPicname();
				formalName = tmpName;
				// The temporary FastDFS id is made permanent and stored as the formal name as is,
				// with no rename.
				FastDfsUtil.permanent(formalName);
				pm.setUploadnewname(formalName);
				
				pm.setUploadoldname(tmppic.getFilenotes());
				pm.setUploaddate(DateUtils.getSysTimestamp());
				
				dao.update(pm);//修改
			}
			else if(tmppic.getOriginid()>0 && tmppic.getStates()!=3){		//存在记录信息
				
				// The replaced file named by originfilename is removed only after the new one has
				// been made permanent.
				HrInfo pm=(HrInfo)dao.find(HrInfo.class,tmppic.getOriginid());
				if (pm == null) {
					continue;
				}
				
				String tmpName = tmppic.getPicname();
				formalName = tmpName;
				FastDfsUtil.permanent(formalName);
				if(tmppic.getOriginfilename() != null){
					FastDfsUtil.removeFile(tmppic.getOriginfilename());
				}
				
				pm.setUpdatetime(DateUtils.getSysTimestamp());
				
				pm.setUploadoldname(tmppic.getFilenotes());
				pm.setUploadnewname(formalName);
				
				dao.update(pm);//修改
			}
			
			
		}
		// This loop covers every row, including those skipped above. Only names that are not
		// FastDFS have a local temp file to delete.
		for(Tmppic tmppic:lstTmp){
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
			}
			dao.delete(tmppic);
		}
		return 1;
	}

	/**
	 * Returns 3 when the file-count limit is reached, 31 when the file exceeds the configured
	 * maximum size, and 0 once the row is saved.
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo=(UploadParam)param;
		MultiFileParam invokeBo=(MultiFileParam) invokeParam;
		UploadParamBean uploadParamBean=UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		//临时表图片图片数估测
		UploadDao dao=UploadFactory.getDao(invokeBo.getUploadType());
		List lstTmppic=dao.getTmpRecord(invokeBo.getSessionId());
		// newId starts at 1 and counts rows not marked deleted, giving the 1-based index for the
		// new file. For example, two live rows and one deleted row give newId 3.
		int newId=1;
		//得到新文件存入索引
		if(lstTmppic!=null){
			for(int i=0;i<lstTmppic.size();i++){
				Tmppic tmppic=(Tmppic)lstTmppic.get(i);
				if(tmppic.getStates()!=2){
					newId++;
				}
			}
		}
		//得到文件数量限制
		if(invokeBo.getPicNum()<1){
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(invokeBo.getPicNum()>uploadParamBean.getMaxFileNum()){
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		// With picNum 1 and one live row, newId is 2, which exceeds the limit and gives 3.
		if(newId>invokeBo.getPicNum()){
			return 3;//达到最大数量限制
		}
		// Only the first file in the list is processed.
		FileInfoBean fiBean=(FileInfoBean)bo.getLstUpFile().get(0);	
		if(fiBean.getFileItem().getSize()>uploadParamBean.getFileMaxSize()){
			return 31;
		}
		//后缀名
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		//具体文件处理
		byte[] fileContext=CommonFileOperate.findFileContextByFileInfoBean(fiBean);

		//生成fastDFS临时文件
		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		fiBean.setTmpName(fileId);

		// A row already at that index is reused and reset to state 1. Otherwise a new row is
		// created with picindex 1.
		Tmppic tmppic=(Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if(tmppic!=null){
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
			String name=fiBean.getFileItem().getName();
			// Only the text after the last backslash is kept, e.g. "C:\docs\cv.doc" becomes
			// "cv.doc".
			int start = name.lastIndexOf("\\");
			if(start != -1){
				String str=name.substring(start, name.length());
				String notes=str.replace("\\", "");
				tmppic.setFilenotes(notes);
			} else {
				tmppic.setFilenotes(name);
			}
		}else{
			tmppic=new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());//SessionID
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.RESUME_DOC.getIndex()));
			tmppic.setPicindex(1L);
			String name=fiBean.getFileItem().getName();
			int start = name.lastIndexOf("\\");
			if(start != -1){
				String str=name.substring(start, name.length());
				String notes=str.replace("\\", "");
				tmppic.setFilenotes(notes);
			}else{
				tmppic.setFilenotes(name);
			}
		}
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo=(MultiFileParam)param;
		MailAccessoryValue vo=new MailAccessoryValue();
		vo.setNameSuffix(bo.getSuffix());
		//得到附件信息
		UploadParamBean uploadParamBean=UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// Same clamping as in doUpload, so the encrypted picstr carries the adjusted count.
		if(bo.getPicNum()<1){
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if(bo.getPicNum()>uploadParamBean.getMaxFileNum()){
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp=dao.getTmpRecord(bo.getSessionId());
		// Formal records are copied into the temp table only when the session has no rows and
		// mainId is positive. The list is then read again.
		if(lstTmp.size()==0 && bo.getMainId()>0){
			UploadPageInfo.getUploadInfo(bo.getUploadType(),bo);
			lstTmp=dao.getTmpRecord(bo.getSessionId());
		}
		List<UploadFileInfoBean> lstFileInfo=new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for(Tmppic tmppic:lstTmp){
			// Rows marked deleted stay in the table until doHandup but are not shown.
			if(tmppic.getStates()==2){//删除标记过的文件
				continue;
			}
			UploadFileInfoBean bean=new UploadFileInfoBean();
			bean.setType(1);
			bean.setState(1);
			// FastDFS names get a link URL. Local temp files get a URL under the temp upload path.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
				bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(),null));
			}else{
				bean.setFileUrl(new StringBuilder(String.valueOf(UploadUrlInfo.getTmpUploadUrl())).append(tmppic.getPicname()).toString());
			}
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		vo.setUploadFile(lstFileInfo);
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo=(MultiFileParam)param;
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());
		
		// Temp rows are paired with formal records by position, so copyFormalRecordToTmp must
		// return them in the same order and count.
		List lstFormalRecord=dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		List<Tmppic> lstTmp=dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		if(lstTmp!=null && lstTmp.size()>0){
			HrInfo pm=null;
			for(int i=0;i<lstTmp.size();i++){
				Tmppic tmppic=lstTmp.get(i);
				pm=(HrInfo) lstFormalRecord.get(i);

				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),pm.getId());
				String formalName = pm.getUploadnewname();
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();

				// FastDFS names need no copy. Local files are copied from the formal directory to
				// the temp directory, and the copy method depends on the top-directory length, as
				// in doHandup.
				if(!CommonFileOperate.isFastDFS(tmpName)){
					String topdir = PicUtils.exportTopDir(formalName);
					if (topdir != null && topdir.length() == 1){
						CommonFileOperate.copy(formalPath,formalName,
								tmpPath,tmpName);
					}else{
						CommonFileOperate.copyByNewPath(
								bo.getUploadType(), pm.getId(), formalName,
								tmpPath, tmpName);
					}
				}
			}
			// Returns 1 whether or not any rows were copied.
			return 1;
		}
		return 1;
	}
	
	
}
