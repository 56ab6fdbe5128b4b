/*
 * Manages the two pictures of an order portal record, slot 1 and slot 2 (picindex). Uploads are
 * staged as Tmppic rows keyed by session id and are moved to the formal PortalKeyword record on
 * submit. doUpload validates a file, stores it through FastDfsUtil and inserts or overwrites the
 * session's row for that slot. initPage turns the session's rows into page file entries, and
 * initPageFile copies formal data back into temporary rows. doHandup writes the staged names into
 * picname/spicname, and doDeleteTmp marks rows with state 2, which the other methods treat as
 * deleted.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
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
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.PortalKeyword;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

public class OrderPortalImgManagerImpl extends UploadBaseManagerImpl implements  UploadPageManager {


	
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		// Both casts assume the caller passes the matching subtypes; any other subtype throws
		// ClassCastException.
		UploadParam bo=(UploadParam)param;
		MultiFileParam invokeBo=(MultiFileParam)invokeParam;

		
		int i = 0;
		//判断是大图还是小图，在文件上传中，根据类型调用不同的验证参数对象
		UploadParamBean uploadParamBean=UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// Slot 1 is checked against the configuration for the request's upload type, and slot 2
		// against ORDERPORTAL_MM_IMG. Any other picindex skips this check, and any nonzero result
		// from yanzheng ends the upload with 1.
		if(bo.getPicindex()==1){
			i=super.yanzheng(bo, uploadParamBean);
			if(i != 0) {return 1;}	 
		}else if(bo.getPicindex()==2){
			UploadParamBean uploadParamBean_mm=UploadParamConfig.getUploadParam(UploadType.ORDERPORTAL_MM_IMG);
			i=super.yanzheng(bo, uploadParamBean_mm);
			if(i != 0) {return 1;}	 
		}
		
		//验证此sessionid时候已经上传过了一个了，
		//如果已经存在，直接覆盖，否则新增
		UploadDao dao=(UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.OrderPortalDao");

		List lst=dao.getTmpValidRecord(invokeBo.getSessionId());
		int index=1;
		if(lst!=null){
			for(int idx=0;idx<lst.size();idx++){
				Tmppic tmppic=(Tmppic)lst.get(idx);
				if(tmppic.getStates()!=2L){
					index++;
				}
			}
		}
		
		// 验证文件参数
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		// The suffix comes from the client's original file name.
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		// 获取上传图片内容
		byte[] fileContext =  CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// 获取图片属性
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext) ;

		
		// 上传至服务器
		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		// Unlike yanzheng, validateImageProp signals rejection with 0, so 0 here returns 1. The
		// file has already been sent to FastDFS by this point.
		if(bo.getPicindex()==1){
		 i = super.validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo);
			if(i == 0) {return 1;}
		}
		else if(bo.getPicindex()==2){
			UploadParamBean uploadParamBean_mm=UploadParamConfig.getUploadParam(UploadType.ORDERPORTAL_MM_IMG);
			i = super.validateImageProp(fiBean, uploadParamBean_mm, fileContext, imageInfo);
			if(i == 0) {return 1;}
		}
		
		// Looks up the row for this session and slot, so a second upload into the same slot
		// overwrites its row instead of adding one.
		Tmppic tmppic=(Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), bo.getPicindex());
		if(tmppic==null){
			tmppic=new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			// infotype is always the index of ORDERPORTAL_IMG, whatever upload type the request
			// carried.
			tmppic.setInfotype(String.valueOf(UploadType.ORDERPORTAL_IMG.getIndex()));
			tmppic.setPicindex(bo.getPicindex());
		}
		
		tmppic.setPicname(fileId);
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		// Resetting the state to 0 revives a slot that doDeleteTmp had marked as deleted (2).
		tmppic.setStates(0L);
		// 处理图片备注
		if(bo.getPicindex() == 1)
			tmppic.setFilenotes("pic_oo_");
		if(bo.getPicindex() == 2)
			tmppic.setFilenotes("pic_mm_");
		
		dao.saveOrUpdate(tmppic);		
		
		// The result is 0 on success and 1 on any validation failure.
		return 0;
	}

	@Override


	public Object initPage(UploadPageBaseParam param) throws MmtException {
		UploadFileInfoBean bean = null;
		
		MultiFileParam bo=(MultiFileParam)param;
		
		UploadType uploadType=bo.getUploadType();
		
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());

		//设置参数
		
		UploadParamBean uploadParamBean=UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		
		// The whole request parameter is serialized and encrypted into the page value.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		
		
		//设置上传文件信息
		UploadDao dao=(UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.OrderPortalDao");
		List<Tmppic> lstTmp=dao.getTmpRecord(bo.getSessionId());
		//如果临时表没有记录 并且有 信息ID 那么有可能是 用户再次编辑信息  要从正式表拷贝数据到 临时表 
		if(lstTmp.size() == 0 && bo.getMainId() > 0) {
				//调用拷贝方法
				UploadPageInfo.getUploadInfo(uploadType, bo);
				//再取得 临时表记录 
				lstTmp=dao.getTmpRecord(bo.getSessionId());				
		}
		// picNum only sets the initial capacity; the list grows if there are more rows.
		List<UploadFileInfoBean> lstFileInfo=new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for(Tmppic tmppic:lstTmp){
			// Rows in state 2 were deleted in this session and are not shown.
			if(tmppic.getStates()==2L){
				continue;
			}
			
			bean=new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);

			// FastDFS names are resolved through the FastDFS URL. Other names are appended to the
			// temporary upload URL base, which gives the same value for fileUrl and linkUrl.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
				bean.setFileUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));
				bean.setLinkUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));				
			}else{
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname() );
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname() );				
			}
			
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		
		vo.setUploadFile(lstFileInfo);
		return vo;
	}

	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		PortalKeyword tl=null;
		String formalName=null;
		Tmppic tmppic=null;
		String tmpName=null;
		
		String formalPath=null;
		MultiFileParam bo=(MultiFileParam)param;
		UploadDao dao=(UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.OrderPortalDao");
		// Only the first formal record is used as the source of picture names for both slots.
		List lstFormalRecord=dao.getFormalRecord(bo.getMainId(),bo.getPicNum() );
		
		// The result is 1 whether nothing was found, nothing was copied, or the copy finished.
		if(lstFormalRecord != null && lstFormalRecord.size() > 0){
			//取得记录主表记录
			tl=(PortalKeyword)lstFormalRecord.get(0);
		}else{
			//没有正式数据直接返回
			return 1;
		}
		
		//拷贝正式表 到 临时表
		List<Tmppic> lstTmp=dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

		if((lstTmp == null)||(lstTmp.size() <= 0)){
			return 1;
		}
		String tmpPath=UploadUrlInfo.getTmpUploadRealPath();//获取临时图片的路径
			
		for(int i=0;i<lstTmp.size();i++){
			tmppic=lstTmp.get(i);
			tmpName=tmppic.getPicname();
			// Pictures stored in FastDFS have no local file to copy.
			if(CommonFileOperate.isFastDFS(tmpName)){
				continue;
			}
			// Slot 1 copies the formal picname and slot 2 copies spicname, each into the temporary
			// path under the temporary row's name.
			if(tmppic.getPicindex()==1){
				formalName=tl.getPicname();
				CommonFileOperate.copyByNewPath(bo.getUploadType(),tl.getId(),formalName,tmpPath,tmpName);
			}else if(tmppic.getPicindex()==2){
				formalName=tl.getSpicname();
				CommonFileOperate.copyByNewPath(bo.getUploadType(),tl.getId(),formalName,tmpPath,tmpName);				
			}
		}
		return 1;
	}
	

	/**
	 * @summary 提交信息， 当发布信息时候调用此方法
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		PortalKeyword tl=null;
		long tlid=0;//对应于信息ID
		
		String tmpName=null;
		String formalPath=null;
		HandupParam bo=(HandupParam)param;
		UploadType uploadType=bo.getUploadType();
		UploadDao dao=UploadFactory.getDao(uploadType);
		List<Tmppic> lstTmp=dao.getTmpRecord(bo.getSessionId());
		String tmpPath=UploadUrlInfo.getTmpUploadRealPath();
		
		tlid=bo.getId();
		// If no formal record exists for the given id, the method returns 1 and changes nothing.
		tl=(PortalKeyword)dao.find(PortalKeyword.class, tlid);
		if(tl==null){
			return 1; // 此存在异常，不应该执行到此处。
		}
		
		for(Tmppic tmppic:lstTmp){
			// Deleted records that never came from formal data (originid 0) and records in state 3
			// are skipped; a deleted record with a nonzero originid clears its formal picture name.
			if((tmppic.getStates()==2L && tmppic.getOriginid()==0) || tmppic.getStates()==3L){//原来未存在的图片不处理
				continue;
			}
			// A deleted row that came from formal data clears the formal name for its slot.
			if(tmppic.getStates()==2L){
				if(tmppic.getPicindex()==1){
					tl.setPicname(null);
				}else if(tmppic.getPicindex()==2){
					tl.setSpicname(null);
				}
				continue;
			}
			if(tmppic.getPicindex()==1){
				String hashfilename="";
				tmpName=tmppic.getPicname();
				// A FastDFS name is passed to FastDfsUtil.permanent and kept unchanged as the
				// formal name.
				if(CommonFileOperate.isFastDFS(tmpName)){
					hashfilename=tmpName;
					FastDfsUtil.permanent(hashfilename);
				}else{
					formalPath=UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), tlid);
					// A local file is named from its slot prefix, the hash name for tlid and the
					// temporary suffix, e.g. pic_oo_<hash>.jpg. Any existing file with that name
					// is deleted before the temporary file is copied in.
					hashfilename="pic_oo_"+UploadUrlInfo.getHashFormalUploadFileName(tlid)+"."+ UploadUrlInfo.getFileSuffix(tmpName);
					deleteFile(formalPath, hashfilename);
					CommonFileOperate.copyByNewPath(tmpPath, tmpName,  formalPath, hashfilename,0,0);
				}
				tl.setPicname(hashfilename);
			}else if(tmppic.getPicindex()==2){
				String hashfilename="";
				tmpName=tmppic.getPicname();
				if(CommonFileOperate.isFastDFS(tmpName)){
					hashfilename=tmpName;
					FastDfsUtil.permanent(hashfilename);
				}else{
					formalPath=UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), tlid);
					hashfilename="pic_mm_"+UploadUrlInfo.getHashFormalUploadFileName(tlid)+"."+ UploadUrlInfo.getFileSuffix(tmpName);
					deleteFile(formalPath, hashfilename);
					CommonFileOperate.copyByNewPath(tmpPath, tmpName,  formalPath, hashfilename,0,0);
					deleteFile(tmpPath,tmpName);
				}
				tl.setSpicname(hashfilename);
			}
		}
		// The formal record is saved and committed once, after every row has been applied.
		dao.saveOrUpdate(tl);
		dao.commit();
		return 1;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Does nothing and always returns 0.
		return 0;
	}

	/**
	 * @summary 修改信息页面调用，同时删除原始表里和临时表里的图片
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		PortalKeyword tl=null; 
		String formalPath=null;
		OperateFormalParam bo=(OperateFormalParam)param;
		UploadType uploadType=bo.getUploadType();
		UploadDao dao=UploadFactory.getDao(uploadType);
		// Integer.MAX_VALUE as the limit fetches every formal record for the id.
		List lstFormal=dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if(lstFormal==null || lstFormal.size()==0){
			return 1;
		}
		long tlId=0;
		for(int i=0;i<lstFormal.size();i++){
			tl=(PortalKeyword)lstFormal.get(i);					
			// The id of the first record fixes the directory for every record in the loop.
			if(tlId==0){
				tlId=tl.getId();
			}
			formalPath=UploadUrlInfo.getHashFormalUploadDir(uploadType.getDirType(), tlId);
			// Both picture files are deleted and both names cleared on each record. Each record is
			// saved here, but nothing is committed.
			deleteFile(formalPath,tl.getPicname());
			deleteFile(formalPath,tl.getSpicname());
			tl.setPicname(null);
			tl.setSpicname(null);
			dao.saveOrUpdate(tl);
			}
		return 1;
	}

	/**
	 * @summary 删除信息页面调用，
	 */
	@Override
	public int doDeleteTmp(UploadBaseParam param) throws MmtException {
		DeleteParam bo=(DeleteParam)param;
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp=dao.getTmpRecord(bo.getSessionId());
		// When an info id is given and canDelete returns 0, the method returns
		// NO_PERMMITION_DELETE before touching any row or file.
		if((bo.getInfoId() > 0)&&(canDelete(bo.getUploadType(),bo.getInfoId(),lstTmp) == 0)) {return AppConstants.NO_PERMMITION_DELETE;}
		for(int i=0;i<lstTmp.size();i++){
			Tmppic tmppic=lstTmp.get(i);
			// Only rows in the requested slot are affected.
			if(tmppic.getPicindex()==bo.getPicindex()){
				//如果是fastdfs的图片不删除本地文件
				if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
					CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname());
					// Besides the file itself, its m_ and l_ prefixed variants in the temporary
					// path are removed too.
					CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),"m_"+tmppic.getPicname());
					CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(),"l_"+tmppic.getPicname());
				}
				// The row is kept and only marked deleted, so initPage hides it and doHandup
				// either skips it or clears the formal name.
				tmppic.setStates(2L);
				dao.update(tmppic);
			}
		}
		return 0;
	}

	

}
