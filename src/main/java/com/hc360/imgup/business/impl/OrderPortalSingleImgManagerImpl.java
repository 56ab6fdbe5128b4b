/*
 * Serves the single-image upload page for order portal records, keeping the picture in a
 * session-keyed temporary table until it is committed to the formal PortalKeyword record.
 * initPageFile seeds temp rows from formal records and copies local files into the temp directory.
 * initPage turns temp rows into page slots. doUpload stores a validated image in FastDFS and
 * records it in the next free slot. doHandup writes temp images into the formal record and then
 * removes every temp row, while doDeleteFormal removes formal files. Each method gets its
 * UploadDao from UploadFactory by upload type.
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
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.PortalKeyword;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

//多图片管理页面
public class OrderPortalSingleImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	/**
	 * 初始化图片上传页面
	 * @param param - 业务参数类
	 * @exception MmtException
	 * @return Object 
	 *     返回 MultiFileValue 类实例 
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The cast requires the caller to pass a MultiFileParam; any other subtype throws
		// ClassCastException.
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		
		vo.setNameSuffix(bo.getSuffix()); //属性名称后缀
		//----------初始化计算varflag 0空页面 1可以上传   2正在上传   3已经最大图片
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType()); //获得上传参数设置
		vo.setUploadParam(uploadParamBean);
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());  //获得上传实现操作类
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());  //获的临时记录
		// With no temp rows for the session, the page info is initialised and dao.clear() runs,
		// then the query is repeated so rows created during that step are read.
		if(lstTmp.size() ==0 ){  //记录为0则请求初始化页面
			UploadPageInfo.getUploadInfo(bo.getUploadType(),bo); //初始化页面
			dao.clear();  //清除不是此次会员id的记录
			lstTmp = dao.getTmpRecord(bo.getSessionId());  //获的临时记录
		}
		// Sized to picNum because the list is padded up to that count further down.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());  //已经显示的图片集合
		if(lstTmp!=null){  //记录不为空
			for(Tmppic tmppic:lstTmp){
				// Overwritten for every row, so after the loop operflag holds the state of the
				// last row read, including skipped state-2 rows.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				if(tmppic.getStates()==2){  //正在操作正式库的记录
					continue;
		        }
		        UploadFileInfoBean bean =new UploadFileInfoBean(); 
                bean.setType(0);      //设置为缩略图  
		        bean.setState(1);  //设置为可以修改
		        // FastDFS names map straight to a FastDFS URL, and other non-empty names are
		        // appended to the temp upload URL. An empty name leaves both URLs unset.
		        if(CommonFileOperate.isFastDFS(tmppic.getPicname())){  //判断是否为fastDFS
		        	bean.setFileUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));  
		        	bean.setLinkUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));
		        }
		        else if(tmppic.getPicname()!=null&&tmppic.getPicname().length()>0){
			        bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());  //设置为缩略图地址
			        bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());  //设置为缩略图地址
		        }
		        bean.setFileNote(tmppic.getFilenotes());
	        	lstFileInfo.add(bean);
		    }
		}
        // Pads with empty beans, e.g. picNum 5 and 2 shown rows adds 3; if rows already reach
        // picNum nothing is added.
        for(int i=lstFileInfo.size();i<bo.getPicNum();i++){  //初始化空的记录
        	lstFileInfo.add(new UploadFileInfoBean());
        }
        vo.setUploadFile(lstFileInfo); //设置已经显示的图片集合
		// The whole parameter object is serialized and encrypted into picstr for the view.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));  //加密业务参数类的串
		return vo;
	}
	
	/**
	 * 初始化图片上传页面时，复制数据库的内容到临时目录和临时表中 
	 * @param param - 业务参数类
	 * @exception MmtException
	 * @return 1 成功
	 *      
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());  //获得上传实现操作类
		// Fetches at most picNum formal records for mainId.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(),bo.getPicNum() );  //获的正式库的记录
		// The loop below pairs temp row i with formal record i, so it depends on the copied rows
		// keeping the formal order and not outnumbering the formal records.
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());  //在临时表中生成图片记录
		if(lstTmp!=null && lstTmp.size()>0){
			for(int i=0;i<lstTmp.size();i++){
				Tmppic tmppic = lstTmp.get(i); //tmp表记录
				PortalKeyword portalKeyword = (PortalKeyword)lstFormalRecord.get(i); //正式表记录 
				if(portalKeyword.getPicname()==null||portalKeyword.getPicname().length()==0){ //正式库为空，则不复制
					continue;
				}
				if(CommonFileOperate.isFastDFS(portalKeyword.getPicname())){  //fastDFS上的文件不复制
					continue;
				}				
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),tmppic.getOriginid()); //获得正式实体路径
				String formalName = portalKeyword.getPicname(); //正式实体名称
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath(); //临时文件路径
				String tmpName = tmppic.getPicname(); //临时文件名称
				// Copies the formal file into the temp directory under the temp row's picname;
				// FastDFS names and empty names were skipped above because they need no local
				// copy.
				CommonFileOperate.copyByNewPath(bo.getUploadType(),portalKeyword.getId(),formalName,tmpPath,tmpName); //复制正式库文件到临时库中
			}
			// Returns 1 whether or not any records were copied.
			return 1;
		}
		return 1;
	}

	/**
	 * 图片正式上传过程
	 * @param param - 上传的参数类
	 * @param invokeParam - 调用的业务类
	 * @exception MmtException
	 * @return 0 - 成功
	 *       1 - 失败
	 *       3 - 超过最大上传数目
	 */
	@Override
	public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam) throws MmtException{
		UploadParam bo = (UploadParam)param;  
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		
		// An empty file list counts as failure (1).
		if(bo.getLstUpFile()==null || bo.getLstUpFile().size()==0){  //没有上传文件
            return 1;
		}
		//-----------验证上传的文件
		for(Object upFile:bo.getLstUpFile()){ //验证上传文件，不通的就不上传
			FileInfoBean bean = (FileInfoBean)upFile;
			// One failing file rejects the whole request, even though only the first file is
			// stored below.
			if(validateUploadFile(0,uploadParamBean,bean)!=0){ // 验证上传文件是否符合要求
				return 1;
			}
		}
		//------------------获得可用的序号
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType()); //根据类型获得处理类
		List<Tmppic> lstTmppic = dao.getTmpRecord(invokeBo.getSessionId() ); //根据会员id，获得临时文件记录列表
		// newId counts non-state-2 rows starting from 1, giving the next 1-based slot; e.g. rows
		// with states 1, 2, 1 give newId 3.
		int newId = 1;
		if(lstTmppic!=null){
			for(int i=0;i<lstTmppic.size();i++){
				Tmppic tmppic = lstTmppic.get(i);
				if(tmppic.getStates()==2){ //正在操作正式库
					continue;
				}
				newId++;
			}
		}

		// Clamps picNum into the configured range and writes it back into invokeBo: below 1
		// becomes the default, above the maximum becomes the maximum.
		if(invokeBo.getPicNum()<1){  //没有设置 
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum()); //设置为默认值
		}else if(invokeBo.getPicNum()>uploadParamBean.getMaxFileNum()){
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum()); //设置为最大值		
		}
		// E.g. picNum 1 with one active row gives newId 2 > 1, so 3 (limit reached) is returned.
		if(newId>invokeBo.getPicNum()){  //大于最大的上传数
			return 3;
		}
		
        FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);  
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));  //设置上传新文件的后缀名
        byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean); //获得上传文件流
        ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext); //获得图片信息
	    String fileId ="";
	    // Here a result of 0 from validateImageProp means rejection, the opposite of
	    // validateUploadFile's convention above.
	    if(fiBean.getFileType()==0){
            if(validateImageProp(fiBean,uploadParamBean,fileContext,imageInfo)==0){ //验证图片属性是否符合要求
	    	   return 1;
            }
	    }
	    // For non-image file types fileId stays empty and the temp row is saved with an empty
	    // picname.
	    if(fiBean.getFileType()==0){
		    // The watermark is applied before the FastDFS upload, so the stored master and the
		    // slave copies made from fileContext all carry it.
		    if(bo.getIsAddWater()==1){
			    String companyName =  CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
			    fileContext = CommonImageOperate.waterImageCompany(fileContext,companyName,bo.getIsAddWater(),90.0F,imageInfo); //加水印  		        		
		    }
		    fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean,fileContext);
		    if(uploadParamBean.getCreateMiddleImg()==1){
		        // Slave files are attached to the master fileId, each created only when its config
		        // flag equals 1.
		        FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,180);
		    }
		    if(uploadParamBean.getCreateLittleImg()==1){
	            FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,100);
		    }
	    }
		// An existing row for this session and slot index is reused and reset to state 1;
		// otherwise a new row is built with session, info type and index.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if(tmppic!=null){
			tmppic.setPicname(fileId); //设置图片
			tmppic.setPubdate(DateUtils.getSysTimestamp()); // 设置发布时间
			tmppic.setStates(1L);  //设置为有效记录
		}else{
		    tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fileId); //设置图片
			tmppic.setPubdate(DateUtils.getSysTimestamp()); //发布时间主要用于显示
			tmppic.setInfotype(String.valueOf(UploadType.ORDERPORTALSINGLE_IMG.getIndex()));
			tmppic.setPicindex(newId);  //图片序号
		}
		// Both branches get the "pic_oo_" note, which initPage shows as the file note.
		tmppic.setFilenotes("pic_oo_"); //设置编辑说明
		dao.saveOrUpdate(tmppic);  //存储到数据库
		return 0;
	}

	/**
	 * 图片正式上传开始执行前的验证
	 * @param param - 上传的参数类
	 * @exception MmtException
	 * @return 0
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// No pre-check is done; always reports 0.
		return 0;
	}
	
	/**
	 * 保存上传的临时文件到正式库中
	 * @param param - 上传的参数类
	 * @exception MmtException
	 * @return 1
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param; 
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());  //获得上传实现操作类
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());  //获的临时记录
		for(Tmppic tmppic:lstTmp){ //在临时表中生成图片记录
			// State-2 rows with originid 0 have no formal record behind them, so there is nothing
			// to delete.
			if(tmppic.getStates() == 2 && tmppic.getOriginid()==0){
				continue;
			}
			// State-3 rows are skipped here but are still deleted by the cleanup loop at the end.
			if(tmppic.getStates() ==3){  // 状态 1正常记录； 2不存在文件的临时记录；3完全删除的临时记录，准备删除
				continue;
			}
			// State-2 rows delete the file of formal record originid. A one-character top
			// directory selects the hashed formal path and deleteFile; otherwise
			// deleteFileByNewPath is called with the temp row's picname.
			if(tmppic.getStates() ==2){ //正在操作正式库
				PortalKeyword portalKeyword = (PortalKeyword) dao.find(PortalKeyword.class, Long.valueOf(tmppic.getOriginid())); //获得商品图片库表
				if(portalKeyword==null){  //图片库记录不存在了
					continue;
				}
				String filename = portalKeyword.getPicname();
				if(filename!=null && filename.length()>0){  //原来记录不为空
					String topdir= PicUtils.exportTopDir(portalKeyword.getPicname());  //图片资源存储方式
					if(topdir!=null&&topdir.length()==1){
    					String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(),portalKeyword.getId());  // 获得正式实体路径
    					deleteFile(formalPath, filename);  //删除原来的文件
    					continue;
					}
					CommonFileOperate.deleteFileByNewPath(bo.getUploadType(),portalKeyword.getId(),tmppic.getPicname());
				}
				continue;
			}
	        String tmpPath = UploadUrlInfo.getTmpUploadRealPath(); //获得临时文件路径
	        String tmpName = tmppic.getPicname(); //获得临时文件名称
	        if(tmpName!=null&&tmpName.length()>0){ // 临时文件名不为空
	        	// The formal record comes from bo.getId(), not from the row's originid, so every
	        	// state-1 row writes the same record and the last one processed wins.
	        	PortalKeyword portalKeyword = (PortalKeyword)dao.find(PortalKeyword.class, Long.valueOf(bo.getId()));
	    	    String formalName ="";
	        	// FastDFS names are kept unchanged. A local file is copied into the hashed formal
	        	// directory as "pic_oo_" + hashed name + original suffix, with middle and little
	        	// images as configured, and its temp file is then deleted.
	        	if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
	        		formalName = tmppic.getPicname();
	        	}else{
	    			String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(),portalKeyword.getId());
	        		formalName = "pic_oo_"+UploadUrlInfo.getHashFormalUploadFileName(portalKeyword.getId())
	        		+"."+UploadUrlInfo.getFileSuffix(tmppic.getPicname());
	        	    CommonFileOperate.copyByNewPath(tmpPath,tmpName,formalPath,formalName,uploadParamBean.getCreateMiddleImg(),uploadParamBean.getCreateLittleImg()); //复制临时文件到正式库中
	        	    deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname()); //删除临时文件
	        	}
	        	UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
	    		String dir = dirBean.getDir();
	    		refresh(dir,formalName);
	    		portalKeyword.setPicname(formalName);
	    	    dao.update(portalKeyword);
	    	    // Called for both FastDFS and locally named files.
	    	    FastDfsUtil.permanent(formalName); //永久保存
	        }
		}
		// Cleanup runs over every temp row whatever its state: local temp files are removed, a
		// second time for rows already handled above, and every row is deleted.
		for(Tmppic tmppic:lstTmp){
        	if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
	    		deleteFile(UploadUrlInfo.getTmpUploadRealPath(),tmppic.getPicname()); //删除临时的原文件
        	}
			dao.delete(tmppic);  //删除记录
		}
		return 1;
	}

	/**
	 * 删除目标文件
	 * @param param
	 * @exception MmtException
	 * @return 1
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param; 
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());  //获得上传实现操作类
		// Integer.MAX_VALUE as the count fetches all formal records for the id.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE ); //获得正式库记录
		if(lstFormal==null || lstFormal.size()==0){  //正式库记录为空
			return 1;
		}
		for(int i=0;i<lstFormal.size();i++){
			PortalKeyword portalKeyword = (PortalKeyword)lstFormal.get(i); //正式库记录
			if(portalKeyword == null){ //没有正式库记录
				continue;
			}
			String filename = portalKeyword.getPicname();
			if(filename!=null && filename.length()>0){  //原来记录不为空
				String topdir= PicUtils.exportTopDir(portalKeyword.getPicname());  //图片资源存储方式
				// A one-character top directory uses the non-hashed formal path, unlike doHandup's
				// hashed path; other names go through deleteFileByNewPath.
				if(topdir!=null&&topdir.length()==1){
				    String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),portalKeyword.getId());
				    deleteFile(formalPath, filename);
				}else{
				    CommonFileOperate.deleteFileByNewPath(bo.getUploadType(),portalKeyword.getId(),filename);
				}
			}
			// The picture name is cleared and saved even when the record had no file.
			portalKeyword.setPicname(null);
			dao.update(portalKeyword);//清空数据库中的图片链接地址
		}
		return 1;
	}	
	
}
