/*
 * Manages a site style's five assets on one Template record through temporary Tmppic rows keyed by
 * session and picindex: slots 1 to 3 are images stored in picpath, midpicpath and bigpicpath, slot
 * 4 is a CSS file and slot 5 a JS file. initPage lists a session's temporary rows and, when none
 * exist for an existing item, asks UploadPageInfo to fill them from the formal data before reading
 * them again. initPageFile copies local formal files into the temporary directory. doUpload
 * validates and stores one file per slot and upserts its row, and doDeleteStyleTmp removes a
 * slot's file and marks its row with state 2. doHandup writes the surviving temporary names onto
 * the Template and commits, while doDeleteFormal deletes the formal files and clears the path
 * columns.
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
import com.hc360.mmt.db.po.siteconfigdb.Template;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

public class SiteStyleImgManagerImpl extends SiteUploadBaseManagerImpl implements UploadPageManager{
	/**
	 * 删除正式上传图片
	 * @param param UploadBaseParam
	 * @return int
	 * @throws MmtException
	 */
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		
		OperateFormalParam bo =(OperateFormalParam)param;
		UploadType uploadType =bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);  
		// Integer.MAX_VALUE as the limit fetches every formal record for the id, not just the
		// first.
		List lstFormal = dao.getFormalRecord(bo.getId(),Integer.MAX_VALUE);
		
		// Nothing to delete returns 1, the same code as the normal path.
		if (lstFormal==null || lstFormal.size()==0) return 1;

		Template tl = null;
		long tlId = 0;
		
		String formalPath = null;
		
		// Each record has its five files removed from the directory for their kind (images, css or
		// js). Its path columns are then nulled and the record is saved, so the row itself
		// survives with empty paths.
		for(int i=0;i<lstFormal.size();i++){
			tl = (Template)lstFormal.get(i);
			if(tlId==0) tlId = tl.getId();
			//删除oldPath
			formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images");
			super.deleteFile(formalPath, tl.getPicpath());
			formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images");
			super.deleteFile(formalPath, tl.getBigpicpath());
			formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images");
			super.deleteFile(formalPath, tl.getMidpicpath());
			formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("css");
			super.deleteFile(formalPath, tl.getCsspath());
			formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("js");
			super.deleteFile(formalPath, tl.getJspath());
			
			tl.setPicpath(null);
			tl.setMidpicpath(null);
			tl.setBigpicpath(null);
			tl.setCsspath(null);
			tl.setJspath(null);
			
			dao.saveOrUpdate(tl);
		}
		return 1;
	}

	/**
	 * 删除当前编辑page的临时图片数据
	 * param param: UploadBaseParam
	 * */
	public int doDeleteStyleTmp(UploadBaseParam param)throws MmtException{
		String tmppath = null;
		String tmpname = null;

		DeleteParam bo =(DeleteParam)param;
		UploadType uploadType =bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		
		// Permission is checked only when an info id above 0 is given. canDelete returning 0
		// yields NO_PERMMITION_DELETE before any file or row is touched.
		if(bo.getInfoId()>0) { 
			if(super.canDelete(uploadType,bo.getInfoId(),lstTmp)==0) return AppConstants.NO_PERMMITION_DELETE;
		}
		
		Tmppic tmppic=(Tmppic)dao.getTmpRecordByIdx(bo.getSessionId(),bo.getPicindex());
		
		if(tmppic!=null){
			tmppath =UploadUrlInfo.getTmpUploadRealPath();
			tmpname=tmppic.getPicname(); 
			// FastDFS names are removed with all their styles in one call. For local names, only
			// slots 1 to 3 also have their m_ and l_ prefixed copies deleted here.
			if(CommonFileOperate.isFastDFS(tmpname)){
				FastDfsUtil.removeFileAllStyle(tmpname);
			}else{
				CommonFileOperate.deleteFile(tmppath,tmpname);
				if(tmppic.getPicindex()==1||tmppic.getPicindex()==2||tmppic.getPicindex()==3){
					CommonFileOperate.deleteFile(tmppath,"m_"+tmpname);
					CommonFileOperate.deleteFile(tmppath,"l_"+tmpname);
				}
			}
			// The row is kept but set to state 2. doUpload's count and initPage skip state-2 rows,
			// and doHandup skips them when originid is 0.
			tmppic.setStates(2);
			dao.update(tmppic);
		}else{
			// 4 means the session has no temporary row for this picindex; 0 is success.
			return 4;
		}
		
		return 0;
	}
	
	/**
	 * 将临时图片路径提交到正式模板记录
	 * @param param UploadBaseParam
	 * @return int
	 * @throws MmtException
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		
		Template tl = null;
		long tlid = 0;
		String formalPath = null;
		String formalName = null;
		HandupParam bo =(HandupParam)param;
		UploadType uploadType =bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);

		//获取sessionId的所有临时图片
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());  
		
		// The Template is loaded by the request id rather than from the temporary rows. Saving and
		// the single commit after the loop apply all slot changes together.
		tlid = bo.getId();
		
		//获取正式模板记录
		tl = (Template)dao.find(Template.class,tlid);
		// A missing Template returns 1, the same code as success, and changes nothing.
		if (tl==null) return 1;
		
		int type = 0;
		//遍历所有图片，更改模板的图片路径
		for(Tmppic tmppic:lstTmp){
			// Rows in state 3 are skipped, as are state-2 rows with originid 0. A state-2 row with
			// a nonzero originid still writes its name back.
			if((tmppic.getStates()==2 && tmppic.getOriginid()==0)||tmppic.getStates()==3) continue;
			
			// The temporary name becomes the formal column value unchanged. FastDfsUtil.permanent
			// is called for every row that reaches this point, whatever its picindex.
			formalName=tmppic.getPicname();
			//将正式文件,转换永久存储
			FastDfsUtil.permanent(formalName);
			if(tmppic.getPicindex()==1){
				formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images"); 
				//更新模板的图片路径
				tl.setPicpath(formalName);
			}else if(tmppic.getPicindex()==2){
				tl.setMidpicpath(formalName);
			}else if(tmppic.getPicindex()==3){
				// Any exception from sizeType falls back to type 0, which is stored as a string in
				// bigpictype alongside the big image name.
				try{
					type = sizeType(formalPath,formalName);
				}catch(Exception e){
					type = 0;
				}
				tl.setBigpictype(String.valueOf(type));
				tl.setBigpicpath(formalName);
			}else if(tmppic.getPicindex()==4){
				tl.setCsspath(formalName);
			}else if(tmppic.getPicindex()==5){
				tl.setJspath(formalName);
			}
		}//end for
		
		//更新临时表图片路径到正式表
		dao.saveOrUpdate(tl);
		//统一提交
		dao.commit();
		return 1;
	}

	
	/**
	 * 上传临时图片
	 * param param UploadParam
	 * param invokeParam MultiFileParam
	 * */
	public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam)throws MmtException{
		UploadParamBean uploadParamBean = null;
		UploadParam bo =(UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		int i=0;
        // Slots 1 to 3 are checked by yanzheng against their own config: slot 1 uses the request's
        // upload type, slot 2 SITESTYLE_MM_IMG and slot 3 SITESTYLE_BB_IMG. A nonzero result
        // returns 1. Slots 4 and 5 skip this check.
        if(bo.getPicindex() ==1){
    		//单张上传时验证图片
    		i = super.yanzheng(bo,uploadParamBean);
    		if(i!=0) return 1;
        }else if(bo.getPicindex() ==2){
        	UploadParamBean uploadParamBean_mm = UploadParamConfig.getUploadParam(UploadType.SITESTYLE_MM_IMG);
    		//单张上传时验证图片
    		i = super.yanzheng(bo,uploadParamBean_mm);
    		if(i!=0) return 1;
        }else if(bo.getPicindex() ==3){
        	UploadParamBean uploadParamBean_bb = UploadParamConfig.getUploadParam(UploadType.SITESTYLE_BB_IMG);
    		//单张上传时验证图片
    		i = super.yanzheng(bo,uploadParamBean_bb);
    		if(i!=0) return 1;
        }
		
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.SiteStyleImgDao");

		List lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		Tmppic tmppic = null;
		int newId = 1;
		if(lstTmppic!=null){
			for(i=0;i<lstTmppic.size();i++){
				tmppic = (Tmppic)lstTmppic.get(i);
				if(tmppic.getStates()==2) continue;
				newId +=1;
			}
		}
		
		// Only the first file of the request is used.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0); 
		//初始化后缀名
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));

		//获取上传图片数据
		byte[] fileContext=CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		
		// The upload to FastDFS happens before the pixel checks below. A failed check returns 1
		// without writing any Tmppic row.
		super.uploadTmpFileFastDFS(fiBean,fileContext);//上传图片fastdfs
		
		if(bo.getPicindex()==1){
			//验证图片像素值
			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
			if(super.validateImageProp(fiBean,uploadParamBean,fileContext,imageInfo)==0) return 1;
		}
		
		if(bo.getPicindex()==2){
			//验证图片像素值
			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
			UploadParamBean uploadParamBean_mm = UploadParamConfig.getUploadParam(UploadType.SITESTYLE_MM_IMG);
			if(super.validateImageProp(fiBean,uploadParamBean_mm,fileContext,imageInfo)==0) return 1;
		}
		
		if(bo.getPicindex()==3){
			//验证图片像素值
			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
			UploadParamBean uploadParamBean_bb = UploadParamConfig.getUploadParam(UploadType.SITESTYLE_BB_IMG);
			// The big image slot is validated with validateImageProp_doubleSize, while slots 1 and
			// 2 use validateImageProp.
			if(super.validateImageProp_doubleSize(fiBean,uploadParamBean_bb,fileContext,imageInfo)==0) return 1;
		}
		
		// qietu runs only for slot 1, and only when getFileType is 0.
		if (fiBean.getFileType()==0 && bo.getPicindex() ==1){
			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
			super.qietu(uploadParamBean,bo,invokeBo,fiBean,fileContext,imageInfo);
		}

		// An existing row for this session and picindex is reused and overwritten, so each slot
		// keeps a single row. A new row is created only when none exists.
		tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(),bo.getPicindex());
		if(tmppic!=null){
			
		}else{
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setInfotype(""+UploadType.SITESTYLE_IMG.getIndex());
			tmppic.setPicindex(bo.getPicindex());
		}
		tmppic.setPicname(fiBean.getTmpName());
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		// Resetting to state 0 makes a row that doDeleteStyleTmp marked 2 visible again.
		tmppic.setStates(0);
		// Filenotes tag the slot for the page: pic_oo_, pic_mm_, pic_bb_, css_ and js_ for
		// picindex 1 to 5.
		if(bo.getPicindex()==1){
			tmppic.setFilenotes("pic_oo_");
		}
		if(bo.getPicindex()==2){
			tmppic.setFilenotes("pic_mm_");
		}
		if(bo.getPicindex()==3){
			tmppic.setFilenotes("pic_bb_");
		}
		if(bo.getPicindex()==4){
			tmppic.setFilenotes("css_");
		}
		if(bo.getPicindex()==5){
			tmppic.setFilenotes("js_");
		}
		dao.saveOrUpdate(tmppic);
	
		return 0;
	}
	
	/**
	 * 根据ID查询编辑数据传递到JSP
	 * @param param UploadPageBaseParam
	 * @return Object
	 * @throws MmtException
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException { 
		UploadFileInfoBean bean = null;
		MultiFileParam bo =(MultiFileParam)param;
		UploadType uploadType =bo.getUploadType();
		MultiFileValue vo =new MultiFileValue();

		vo.setNameSuffix(bo.getSuffix());
		//从编辑信息取上传参数
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		
		// The whole parameter object is serialized and encrypted into picstr for the page.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.SiteStyleImgDao");
		//获取sessionId的所有临时图片
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		
		// Formal data is pulled in only when the session has no temporary rows and mainId is above
		// 0. Otherwise the page starts from whatever rows exist, possibly none.
		if(lstTmp.size()==0 && bo.getMainId()>0){
			//从数据库获取正式图片 copy to tmppic
			UploadPageInfo.getUploadInfo(uploadType,bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}
		
		// picNum only sets the list's initial capacity; the list holds one entry per non-deleted
		// row.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for(Tmppic tmppic:lstTmp){
			if(tmppic.getStates()==2) continue;
			bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);
			
			// FastDFS names get a full picture URL from getPicUrl, and other names are appended to
			// the temporary upload URL. The file and link URLs receive the same value.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())){
				String urlEnd =UploadUrlInfo.getPicUrl(tmppic.getPicname(),null);
				bean.setFileUrl(urlEnd);
				bean.setLinkUrl(urlEnd);
			}else{
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
			}

			bean.setFileNote(tmppic.getFilenotes());
			
			lstFileInfo.add(bean);
		}
		
		vo.setUploadFile(lstFileInfo);
		
		return vo;
	}
	/**
     * 复制正式库图片到临时目录
     * @param param UploadPageBaseParam
     * @return int
     * @throws MmtException
     */
	public int initPageFile(UploadPageBaseParam param) throws MmtException { 
		
		Template tl = null;
		String formalName = null;
		Tmppic tmppic = null;
		String tmpPath = null;
		String tmpName = null;
		String formalPath = null;
		MultiFileParam bo =(MultiFileParam)param;
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.SiteStyleImgDao");
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(),bo.getPicNum());
		
		// No formal record, or nothing copied, returns 1, the same code as success.
		if (lstFormalRecord==null || lstFormalRecord.size()<=0) return 1;
        // Only the first formal record's paths are used as copy sources for every temporary row.
        tl = (Template)lstFormalRecord.get(0);
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,bo.getCopyFlg(),bo.getSessionId());

		if (lstTmp==null || lstTmp.size()<=0) return 1;

		tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		for(int i=0;i<lstTmp.size();i++){
			tmppic =lstTmp.get(i);
			tmpName=tmppic.getPicname();
			// Each picindex maps to the same directory and Template column pairing that
			// doDeleteFormal uses.
			if(tmppic.getPicindex()==1){
				formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images");
				formalName = tl.getPicpath();
			}else if(tmppic.getPicindex()==2){
				formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images");
				formalName = tl.getMidpicpath();
			}else if(tmppic.getPicindex()==3){
				formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("images");
				formalName = tl.getBigpicpath();
			}else if(tmppic.getPicindex()==4){
				formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("css");
				formalName = tl.getCsspath();
			}else if(tmppic.getPicindex()==5){
				formalPath = UploadUrlInfo.getSiteFormalUploadRealPath("js");
				formalName = tl.getJspath();
			}
			
			// Files stored in FastDFS are not copied. Only local files go from the formal
			// directory to the temporary directory under the row's name.
			if(!CommonFileOperate.isFastDFS(formalName)){
				CommonFileOperate.copy(formalPath,formalName,tmpPath,tmpName);
			}
		}// end for
		
		return 1;
	}
	
	/*
	 * @see com.hc360.imgup.business.UploadPageManager#doCheckedFormal(com.hc360.imgup.bo.upload.UploadBaseParam)
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Does nothing and returns 0; doResetTmp below behaves the same.
		return 0;
	}
	
	public int doResetTmp(UploadBaseParam bo) throws MmtException {
		return 0;
	}
}
