/*
 * Drives the upload workflow for a management icon that has a main picture (picindex 1) and a
 * thumbnail (picindex 2). Temporary Tmppic rows keyed by session id serve as the staging area.
 * initPageFile copies an existing Icon's formal files and rows into that staging area, and
 * initPage reads the staging rows to build the page value. doUpload validates an incoming file,
 * sends it to FastDFS and records it as a staging row; doHandup then moves staged files to the
 * formal hashed directory and writes their names back to the Icon. Local formal files live in a
 * "b" subdirectory under the hashed directory of the icon id.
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
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.SiteToolBean;
import com.hc360.imgup.common.bean.SiteTools;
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
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.Icon;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理图片上传
 *
 */
public class ManageIcoManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	/**
	 * Always reports 0 without reading the parameter.
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// 管理图片不使用此功能
		return 0;
	}
	
	/**
	 * 删除数据库和文件
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		Icon ico = null;
		long icoId = 0;// 业务主键
		String formalPath = null;
		
		// The cast requires callers to pass an OperateFormalParam; any other subclass throws
		// ClassCastException.
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadType uploadType = bo.getUploadType();
			
		// 得到数据处理的Dao
		UploadDao dao = UploadFactory.getDao(uploadType);
		// Integer.MAX_VALUE as the limit asks the DAO for every formal record of this id.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		
		// An empty result still counts as success, since both exits return 1.
		if(lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		
		for(int i=0 ; i<lstFormal.size() ; i++) {
			ico = (Icon)lstFormal.get(i);
			// The id is taken from the first record only and reused to build the directory for
			// every later record in the list.
			if (icoId == 0) icoId = ico.getId();
			// 1. 删除正式目录中的文件
			formalPath = UploadUrlInfo.getHashFormalUploadRealPath(uploadType.getDirType(), icoId) + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
			deleteFile(formalPath, ico.getPicname());
			// Only picname is cleared and saved here; thumbpicname and its file are left
			// unchanged.
			ico.setPicname(null);
			dao.saveOrUpdate(ico);
		}
		return 1;
	}

	/**
	 * 上传文件转移到正式目录的业务处理
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		Icon ico = null;
		long icoId = 0;// 业务主键
		String tmpName = null;// 临时目录文件名称
        String formalPath = null;// 正式目录文件路径
		String formalName = null;// 正式目录文件名称
		
		HandupParam bo = (HandupParam)param;
		UploadType uploadType = bo.getUploadType();
		
		// 得到数据处理的Dao
		UploadDao dao = UploadFactory.getDao(uploadType);
		// Staging rows are looked up by session id, while the Icon to update is looked up
		// separately by bo.getId().
		List<Tmppic> lstTmp = (List<Tmppic>)dao.getTmpRecord(bo.getSessionId());
		String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		icoId = bo.getId();
        ico = (Icon)dao.find(Icon.class, icoId);
		// When no Icon has that id, the method returns 1 before touching any file or staging row.
		if(ico == null){
			return 1;
		}
		
		for(Tmppic tmppic : lstTmp){
			// 状态2为没有上传,3已经删除
			if((tmppic.getStates() == 2 && tmppic.getOriginid() == 0) || tmppic.getStates() == 3) continue;
			// A FastDFS name is kept as the formal name; no local copy happens and only the
			// permanent call below applies.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				formalName = tmppic.getPicname();
			} else {
				String prefix = (tmppic.getPicindex() == 2 ? "thumb_" : "pic_");
		        formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), ico.getId());
		        formalPath = formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
		        tmpName = tmppic.getPicname();
				// Example: picindex 2 with a temp name ending in .jpg gives "thumb_" + the hashed
				// file name for icoId + ".jpg"; any other picindex gets the "pic_" prefix.
				formalName = prefix + UploadUrlInfo.getHashFormalUploadFileName(icoId) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());

				// 删除正式目录的文件
				deleteFile(formalPath, formalName);
				
				// 执行复制 临时>>正式
				CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);
				// refresh is given the configured directory of this dir type and the new file
				// name, after the copy and before the temp file is deleted.
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				refresh(dir, formalName);
				// 删除临时目录的文件
				deleteFile(tmpPath, tmpName);
			}
			// Runs for both branches, so a locally copied file name is also passed to
			// FastDfsUtil.permanent.
			FastDfsUtil.permanent(formalName);
			// picindex 1 fills picname and 2 fills thumbpicname; a row with any other index is
			// moved but not recorded on the Icon.
			if(tmppic.getPicindex() == 1)
				ico.setPicname(formalName);
			else if(tmppic.getPicindex() == 2)
				ico.setThumbpicname(formalName);
		}
		
		// 更新业务表
		dao.saveOrUpdate(ico);
				
		// Commit happens once after the Icon update, so the names from every row are committed
		// together.
		dao.commit();
		return 1;
	}

	/**
	 * Returns 1 when the file is accepted and 0 when it is rejected; a limit of 0 in the
	 * UploadParamBean disables that bound.
	 */
	private int _validateImageProp (FileInfoBean fiBean, UploadParamBean upBean) throws MmtException {
		int maxHeight = upBean.getImgMaxHeight();
		int minHeight = upBean.getImgMinHeight();
		int maxWidth = upBean.getImgMaxWidth();
		int minWidth = upBean.getImgMinWidth();
		String fileType = CommonImageOperate.getImageType(fiBean.getTmpPath()+"/"+fiBean.getTmpName());
		// && binds tighter than ||, so this passes when the detected type is non-null and
		// non-empty, or when "png" appears in the temp name after its first character.
		if(!"".equalsIgnoreCase(fileType) && fileType!=null || fiBean.getTmpName().toLowerCase().indexOf("png")>0){
			// Dimensions are read only when at least one limit is set. Example: maxWidth 200,
			// width 250 returns 0 at the first test.
			if(maxHeight != 0  || minHeight != 0  || maxWidth != 0  || minWidth !=0 ){
		    	ImageInfo info = CommonImageOperateGM.getImageInfo(new File(fiBean.getTmpPath(),fiBean.getTmpName()).getAbsolutePath());
				int width = info.getImageWidth();
				int height = info.getImageHeight();
				if(maxWidth>0 && width>maxWidth){
					return 0;
				} else if(minWidth>0 && width<minWidth){
					return 0;
				} else if(maxHeight>0 && height>maxHeight){
					return 0;
				} else if(minHeight>0 && height<minHeight){
					return 0;
				}
			}
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * 文件上传业务处理
	 **/
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadType uploadType = null;
		UploadType otherUploadType = null;
		UploadParamBean uploadParamBean = null;
		UploadParamBean otherParamBean = null;
		SiteToolBean stb = null;
		// Returns 0 when the file is stored and 1 when a check rejects it, the reverse of the
		// 1-means-done convention of doHandup and initPageFile.
		UploadParam bo = (UploadParam)param;
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;
		int picindex = bo.getPicindex();
		uploadType = invokeBo.getUploadType();
        stb = SiteTools.matchSiteType(uploadType);
        // When the incoming type is marked as a thumbnail, it becomes otherUploadType and its
        // partner from matchSiteType becomes uploadType, so picindex 1 is checked against the
        // partner's settings.
        if(stb.isThumb()) {
    		otherUploadType = uploadType;
    		uploadType = stb.getUploadType();
        } else {
    		otherUploadType = stb.getUploadType();
        }
    	uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
		otherParamBean = UploadParamConfig.getUploadParam(otherUploadType);
		// Main picture (1) is checked with uploadParamBean and thumbnail (2) with otherParamBean;
		// any other picindex skips this check.
		if(picindex == 1){
			int checkResult = super.yanzheng(bo, uploadParamBean);
			if(checkResult != 0) return 1;
		}else if(picindex == 2){
			int checkResult = super.yanzheng(bo, otherParamBean);
			if(checkResult != 0) return 1;
		}
		// 得到数据处理的Dao
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.ManageIcoDao");
		
		// 统计未删除的临时图片数量
		List lstTmppic = (List)dao.getTmpValidRecord(invokeBo.getSessionId());
		int newId = 1;
		Tmppic tmppic = null;
		if(lstTmppic != null) {
			for(int i=0 ; i<lstTmppic.size() ; i++) {
				tmppic = (Tmppic) lstTmppic.get(i);
				if(tmppic.getStates() != 2){
					newId++;
				}
			}
		}
		
		// 初始化文件信息
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
        // The suffix is taken from the client's original file name before the bytes are read.
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        // 检查文件宽高
        byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
        // The bytes are read once and reused for the dimension check and for the FastDFS upload.
        ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
        if (picindex == 1 && validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
            return 1;
        }
        if (picindex == 2 && validateImageProp(fiBean, otherParamBean, fileContext, imageInfo) == 0) {
            return 1;
        }
        // Reached only after the dimension checks pass, so a rejected file is not stored by this
        // method.
        FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);

		// 根据大图/小图序号，找到是否已经上传；已存在则更新，重新为picname赋值，将状态改为0
		tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), picindex);
		
		if(tmppic == null){
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			// infotype stores the index of the resolved main type, even for a thumbnail upload.
			tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
			tmppic.setPicindex(picindex);
		}
		
		tmppic.setPicname(fiBean.getTmpName());
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		// State 0 also revives a row that was earlier marked deleted (3), so doHandup will move it
		// again.
		tmppic.setStates(0L);
		
		//管理图片的图片序号一个是2一个是1。
		if(picindex == 1){
			// These prefixes match the ones doHandup gives local files, and initPage shows them as
			// the file note.
			tmppic.setFilenotes("pic_");
		}else if(picindex == 2){
			tmppic.setFilenotes("thumb_");
		}
		// 将没有临时表的记录产生一条入库，更新一条出库时的图片状态
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	/**
	 * 初始化页面 - 页面上的显示信息整理
	 */
	@Override
	public Object initPage(UploadPageBaseParam param)  throws MmtException{
		UploadFileInfoBean bean = null;// 页面上显示的文件信息
		UploadType uploadType = null;
		UploadType otherUploadType = null;
		UploadParamBean uploadParamBean = null;
		UploadParamBean otherParamBean = null;
		SiteToolBean stb = null;
		MultiFileParam bo = (MultiFileParam)param;
		MultiFileValue vo = new MultiFileValue(); // 页面显示
		vo.setNameSuffix(bo.getSuffix());
		
		uploadType = bo.getUploadType();
        stb = SiteTools.matchSiteType(uploadType);
        if(stb.isThumb()) {
    		otherUploadType = uploadType;
    		uploadType = stb.getUploadType();
        } else {
    		otherUploadType = stb.getUploadType();
        }
        uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
		otherParamBean = UploadParamConfig.getUploadParam(otherUploadType);
		
		vo.setUploadParam(uploadParamBean);
		vo.setUploadParam2(otherParamBean);
		
		// The whole MultiFileParam is serialized and encrypted into picstr on the returned value.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		
		// 从数据库中保存基本信息，从本地取文件信息。
		// 数据处理的Dao
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.ManageIcoDao");
		List<Tmppic> lstTmp = (List<Tmppic>)dao.getTmpRecord(bo.getSessionId());
		// When the session has no staging rows and an existing icon id is given, UploadPageInfo is
		// asked to load it and the rows are read again; with mainId 0 the list stays empty.
		if(lstTmp.size() == 0 && bo.getMainId() > 0) { // 表示临时表没有内容
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = (List<Tmppic>)dao.getTmpRecord(bo.getSessionId());
		}
		// picNum only sets the initial capacity; the loop may add more or fewer entries.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum()); // 页面展现的内容
		for(Tmppic tmppic : lstTmp){
			// State-2 rows are hidden here regardless of originid, whereas doHandup still moves
			// those with a nonzero originid.
			if(tmppic.getStates() == 2) continue;
			bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1);
			// FastDFS文件直接取访问地址，否则取临时目录地址
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				String urlEnd = UploadUrlInfo.getPicUrl(tmppic.getPicname(), null);
				bean.setFileUrl(urlEnd);
				bean.setLinkUrl(urlEnd);
			} else {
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
	 * 初始化页面-文件处理
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		Icon ico = null;
		String formalName = null;
		Tmppic tmppic = null;
		String tmpName = null; // 临时文件名称
		MultiFileParam bo = (MultiFileParam)param;
		// 数据处理的Dao
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.ManageIcoDao");
		// picNum caps the formal records read; every exit returns 1, whether or not anything is
		// copied.
		List lstFormalRecord = (List)dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		if(lstFormalRecord == null || lstFormalRecord.size() <= 0){
			return 1;
		}
		// Only the first record is used as the Icon whose directory and file names are copied.
		ico = (Icon)lstFormalRecord.get(0);
		// 1. 将正式表的图片记录，复制到临时表中
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId(), bo.getUploadType());
		if(lstTmp == null || lstTmp.size() <= 0) return 1;
		
		// 2. 将正式图片复制到临时目录
		String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), ico.getId());
        formalPath = formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
		for(int i=0 ; i<lstTmp.size() ; i++) {
			tmppic = lstTmp.get(i);
			tmpName = tmppic.getPicname();
			// FastDFS names are skipped; only local names are copied from the hashed "b" directory
			// into the temp directory.
			if (!CommonFileOperate.isFastDFS(tmpName)) {
				// The formal source is the Icon's picname for picindex 1 and its thumbpicname for
				// picindex 2.
				if(tmppic.getPicindex() == 1)
					formalName = ico.getPicname();
				else if(tmppic.getPicindex() == 2){
					formalName = ico.getThumbpicname();
				}
				// 执行复制 正式>>临时
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
			}
		}
		return 1;
	}

}
