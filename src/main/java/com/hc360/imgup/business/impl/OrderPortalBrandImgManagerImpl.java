/*
 * Manages the brand-image upload pages, which edit formal PortalKeyword pictures through
 * per-session temporary Tmppic records. initPageFile copies the formal records and their local
 * files into temporary ones. initPage then builds the page's value object from those temporary
 * records. Each doUpload stores one file in FastDFS and writes or replaces the temporary record at
 * the next free position. doHandup applies the final state to the formal records and then removes
 * every temporary record and local temporary file. doDeleteFormal clears the formal pictures
 * directly, bypassing the temporary records.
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

public class OrderPortalBrandImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	/*
	 * jsp 初始化页面的输入载体
	 * @see com.hc360.imgup.business.UploadPageManager#initPage(com.hc360.imgup.bo.UploadPageBaseParam)
	 */
	@Override
	public Object initPage(UploadPageBaseParam bo) throws MmtException {	
		MultiFileParam mBo = (MultiFileParam)bo;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(mBo.getSuffix());
		// 查询上传对象所对应的上传参数，并添加至上传值对象中
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(mBo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// 给上传值对象添加上传状态标记
		UploadDao dao = UploadFactory.getDao(mBo.getUploadType());
		// The session's temporary records are the source of truth for what the page shows.
		List<Tmppic>  lstTmp = dao.getTmpRecord(mBo.getSessionId());
		// When the session has no records yet, the upload info is loaded and the DAO cleared
		// before reading again; the second read may still return nothing.
		if (lstTmp.size() == 0){
			UploadPageInfo.getUploadInfo(mBo.getUploadType(), mBo);
			dao.clear();
			lstTmp = dao.getTmpRecord(mBo.getSessionId());
		}
		// 设置上传图片文件列表
		// 给已经上传的图片添加值对象
		List<UploadFileInfoBean>  lstFileInfo = new ArrayList<UploadFileInfoBean>(mBo.getPicNum());
		if (lstTmp != null){
			for (Tmppic tmppic : lstTmp) {
				// The flag is overwritten on each pass, so it ends up holding the state of the
				// last record, including records with state 2.
				vo.setOperflag(String.valueOf(tmppic.getStates()));
				// State 2 marks a picture removed in this session, so it gets no slot on the page.
				if (tmppic.getStates() == 2){
					continue;
				}
				UploadFileInfoBean  bean = new UploadFileInfoBean();
				bean.setType(0);
				bean.setState(1);
				// FastDFS names resolve through the FastDFS URL; other non-empty names are
				// appended to the temporary upload URL. An empty name leaves both URLs unset.
				if(CommonFileOperate.isFastDFS(tmppic.getPicname())){					
					bean.setFileUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));
					bean.setLinkUrl(UploadUrlInfo.getFastDFSUrl(tmppic.getPicname()));					
				}else if(tmppic.getPicname() != null && tmppic.getPicname().length() > 0){
					bean.setFileUrl(new StringBuilder(String.valueOf(UploadUrlInfo.getTmpUploadUrl())).append(tmppic.getPicname()).toString());
					bean.setLinkUrl(new StringBuilder(String.valueOf(UploadUrlInfo.getTmpUploadUrl())).append(tmppic.getPicname()).toString());
				}
				bean.setFileNote(tmppic.getFilenotes());
				lstFileInfo.add(bean);
			}
		}
		// 给未上传的图片添加值对象
		for (int i = lstFileInfo.size(); i < mBo.getPicNum(); i++) {
			UploadFileInfoBean  bean = new UploadFileInfoBean();
			lstFileInfo.add(bean);
		}
		vo.setUploadFile(lstFileInfo);
		// The whole request parameter is encrypted and serialized into the page, for later
		// requests to carry back.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(mBo));
		return vo;
	}
	
	/*
	 * 将正式文件放入临时文件中，为编辑操作提供实际的数据
	 * @see com.hc360.imgup.business.UploadPageManager#initPageFile(com.hc360.imgup.bo.UploadPageBaseParam)
	 */
	@Override
	public int initPageFile(UploadPageBaseParam bo) throws MmtException {
		MultiFileParam mBo = (MultiFileParam)bo;		
		UploadDao dao = UploadFactory.getDao(mBo.getUploadType());
		// The formal records are read up to picNum. The copied temporary list is paired with them
		// by position, so index i in both lists must refer to the same picture.
		List lstFormalRecord = dao.getFormalRecord(mBo.getMainId(),mBo.getPicNum());
		List<Tmppic>  lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, mBo.getCopyFlg(), mBo.getSessionId());
		if(lstTmp != null && lstTmp.size()>0){
			//将数据表中的图片全部复制到临时目录
			for (int i=0;i<lstTmp.size();i++){
				Tmppic tmppic = lstTmp.get(i);
				// Only local files are physically copied into the temporary directory under the
				// temporary record's name. FastDFS names are left as they are.
				PortalKeyword skeyword = (PortalKeyword)lstFormalRecord.get(i);
				if (skeyword.getPicname() != null && skeyword.getPicname().length() != 0
						&& !CommonFileOperate.isFastDFS(skeyword.getPicname())){
					String curPath = skeyword.getPicname();
					String newPath = UploadUrlInfo.getTmpUploadRealPath();
					String newName = tmppic.getPicname();
					CommonFileOperate.copyByNewPath(mBo.getUploadType(), skeyword.getId(), curPath, newPath, newName);
				
				}
			}
			// Both outcomes return 1, so an empty formal list is not reported differently.
			return 1;
		}
		return 1;
	}
	
	/*
	 * jsp 上传图片
	 * @see com.hc360.imgup.business.UploadPageManager#doUpload(com.hc360.imgup.bo.upload.UploadBaseParam, com.hc360.imgup.bo.UploadPageBaseParam)
	 */
	@Override
	public int doUpload(UploadBaseParam bo, UploadPageBaseParam boInvoke) throws MmtException {
		UploadParam _bo = (UploadParam)bo;
		MultiFileParam mBoInvoke = (MultiFileParam)boInvoke;
		
		// 如果未选择上传文件则返回成功
		if (_bo.getLstUpFile() == null || _bo.getLstUpFile().size() == 0){
			// No selected file counts as success, and nothing is written.
			return 1;
		}
		
		// 查询上传对象所对应的上传参数
		UploadParamBean uploadParam = UploadParamConfig.getUploadParam(mBoInvoke.getUploadType());
				
		// 验证上传文件合法性
		for (Object upFile : _bo.getLstUpFile()) {
			// Any file that fails validation ends the upload with 1 before anything is stored.
			if (this.validateUploadFile(0, uploadParam, (FileInfoBean)upFile) != 0)
				return 1;
		}
		
		// 所有文件合法后上传图片一遍
		UploadDao dao = UploadFactory.getDao(mBoInvoke.getUploadType());
		List<Tmppic>  lstTmppic = dao.getTmpRecord(mBoInvoke.getSessionId());
		// 查询当前图片是第几张
		int icanUse =1;
		// icanUse becomes 1 plus the number of records not in state 2, which is the position of
		// the next picture. For example, states 1, 2, 1 give 3.
		if (lstTmppic != null){
			for (int i=0;i<lstTmppic.size();i++){
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() == 2){
					continue;
				}
				else{
					icanUse++;
				}
			}
		}
		// 如果没有定义接管上限参数 使用本上传对象接管上限默认值
		if (mBoInvoke.getPicNum() < 1) {
			// A missing limit falls back to the default for this upload type, and a limit above
			// the maximum is clamped to it.
			mBoInvoke.setPicNum(uploadParam.getDefaultFileNum());
		}
		// 如果定义的接管上限大于最大值，使用最大值
		else if (mBoInvoke.getPicNum() > uploadParam.getMaxFileNum()){
			mBoInvoke.setPicNum(uploadParam.getMaxFileNum());
		}
		// Returning 3 means every slot is taken. For example, icanUse 4 with picNum 3 is rejected.
		if (icanUse > mBoInvoke.getPicNum()){
			return 3;
		}
		//1.文件后缀 2.是否加水印 3.文件名称 4.文件大小 5.文件的二进制流
		FileInfoBean _bean = (FileInfoBean)_bo.getLstUpFile().get(0);
		_bean.setSuffix(UploadUrlInfo.getFileSuffix(_bean.getFileItem().getName()));
		byte[] buf = CommonFileOperate.findFileContextByFileInfoBean(_bean);
		ImageInfo _ii = CommonImageOperateGM.getImageInfo(buf);			
		
		String picname = "";
		if (_bean.getFileType() == 0){
			// For images, a result of 0 from validateImageProp ends the upload with 1.
			if (validateImageProp(_bean, uploadParam, buf, _ii) == 0) {// 验证图片属性
				return 1;
			}
		}
		
		if (_bean.getFileType() == 0){
			// The watermark text is the provider's company name, written into the bytes before
			// they are stored.
			if(_bo.getIsAddWater() == 1){
				//图片水印
				String corName =CommonCorDao.getOnCorTableInfo(mBoInvoke.getProviderId()).getName();
				buf = CommonImageOperate.waterImageCompany(buf,corName,_bo.getIsAddWater(), 90.0F, _ii);
			}
			
			
			// The main image goes to FastDFS. Slave copies at 180 and 100 are added only when the
			// upload type's middle or little image flags equal 1.
			picname = FastDfsUtil.uploadTmpFileFastDFS(_bean,buf);
			
			if (uploadParam.getCreateMiddleImg() == 1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(_bean,buf,picname,180);		
			}
			if (uploadParam.getCreateLittleImg() == 1){
				FastDfsUtil.uploadTmpFileFstDFSBySlave(_bean,buf,picname,100);
			}
		}
		// A record already at this position is reused and marked state 1; otherwise a new record
		// is created with the brand-image info type and this index.
		Tmppic tmppic =(Tmppic)dao.getTmpRecordByIdx(mBoInvoke.getSessionId(),icanUse);
		if (tmppic != null){// 如果已存在记录,应替换已上传图片记录
			// The stored name comes from the bean's temporary name, not from the value returned by
			// the FastDFS upload.
			tmppic.setPicname(_bean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		}
		else {
			tmppic = new Tmppic();
			tmppic.setSessionid(mBoInvoke.getSessionId());
			tmppic.setPicname(_bean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.ORDERPORTALBRAND_IMG.getIndex()));
			tmppic.setPicindex(icanUse);
		}
		// Every record is tagged with the same prefix that doHandup uses for formal local file
		// names.
		tmppic.setFilenotes("pic_oo_");
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	/*
	 * jsp提交编辑后图片的最终状态，更新数据库，将正式文件删除‘
	 * @see com.hc360.imgup.business.UploadBaseManager#doHandup(com.hc360.imgup.bo.upload.UploadBaseParam)
	 */
	@Override
	public int doHandup(UploadBaseParam bo) throws MmtException {
		HandupParam _bo = (HandupParam)bo;
		UploadParamBean uploadParam = UploadParamConfig.getUploadParam(_bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(_bo.getUploadType());
		List<Tmppic>  lstTmp = dao.getTmpRecord(_bo.getSessionId());
		// Records in state 2 with no origin were never formal, and state 3 records are ignored.
		// State 2 records with an origin delete the formal file; every other state is promoted to
		// formal.
		for (Tmppic _tmppic : lstTmp) {
			// 图片被标记为删除 同时未上传过,或状态为3,则继续下一张
			if (_tmppic.getStates()==2 && _tmppic.getOriginid() == 0 || _tmppic.getStates()==3){
				continue;
			}
			// 图片被标记为未改变，或者说删除原来的图片
			if (_tmppic.getStates()==2){
				// 本地服务图片以及原图的删除
				PortalKeyword tb = (PortalKeyword)dao.find(PortalKeyword.class, Long.valueOf(_tmppic.getOriginid()));
				// The formal record is looked up by the temporary record's origin id; a missing
				// record is skipped.
				if (tb == null){
					continue;
				}
				String picNames = tb.getPicname();
				if (picNames != null && picNames.length() > 0) {
					String subFix = PicUtils.exportTopDir(tb.getPicname());
					// A one-character top directory means the file lives locally under the hashed
					// formal path. Otherwise removal goes through deleteFileByNewPath using the
					// temporary record's name.
					if(subFix!=null && subFix.length()==1){//对于只在本地有服务器做处理的并且是要删除的
						String  filePath = UploadUrlInfo.getHashFormalUploadRealPath(_bo.getUploadType().getDirType(), tb.getId());//如claim_123123.1,这里直接删除.1
						deleteFile(filePath, picNames);
					}else{
						CommonFileOperate.deleteFileByNewPath(_bo.getUploadType(), tb.getId(), _tmppic.getPicname());
					}				
				}
				continue;
			}
				
			String curPath =UploadUrlInfo.getTmpUploadRealPath();
			String curName =_tmppic.getPicname();
			if(null!=curName && curName.length() > 0){//存在才拷贝
				// Promotion always writes into the formal record with the request id, not the
				// origin id.
				PortalKeyword tb = (PortalKeyword)dao.find(PortalKeyword.class, Long.valueOf(_bo.getId()));
				String hashFormalFileName = null;
				// FastDFS names are kept unchanged. Local files get a name built from "pic_oo_",
				// the hashed id and the original suffix.
				if(CommonFileOperate.isFastDFS(_tmppic.getPicname())){
					hashFormalFileName = _tmppic.getPicname();
				}else{
					String hashFormalPath = UploadUrlInfo.getHashFormalUploadRealPath(_bo.getUploadType().getDirType(), tb.getId());
					hashFormalFileName = "pic_oo_" +UploadUrlInfo.getHashFormalUploadFileName(tb.getId())+"."+UploadUrlInfo.getFileSuffix(_tmppic.getPicname());
					// 先拷贝后删除
					CommonFileOperate.copyByNewPath(curPath, curName, hashFormalPath, hashFormalFileName,
							uploadParam.getCreateMiddleImg(), uploadParam.getCreateLittleImg());	
					// The temporary copy is removed only after the copy into the formal directory
					// has run.
					deleteFile(UploadUrlInfo.getTmpUploadRealPath(), _tmppic.getPicname()); //删除tmp目录下的
				}
				
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(_bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				// The directory refresh, database update and FastDFS permanent call run for both
				// storage kinds.
				refresh(dir, hashFormalFileName);				
				tb.setPicname(hashFormalFileName);
				dao.update(tb);
				//永久化图片存储
				FastDfsUtil.permanent(hashFormalFileName);
				}
		}
		// This second pass runs after all promotions. It removes local temporary files and deletes
		// every temporary record, including skipped ones, so the session starts empty next time.
		for (Tmppic _tmppic : lstTmp) {
			if(!CommonFileOperate.isFastDFS(_tmppic.getPicname())){
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), _tmppic.getPicname());
			}			
			dao.delete(_tmppic);
		}
		return 1;
	}
	
	/*
	 * 特定的上传对象在上传后，需调用“验证”方法，查看尺寸，编码等是否符合规范
	 * @see com.hc360.imgup.business.UploadBaseManager#doCheckedFormal(com.hc360.imgup.bo.upload.UploadBaseParam)
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
		// No checks are made; 0 is always returned.
		return 0;
	}

	/*
	 * 直接删除滞留在服务器上的图片
	 * @see com.hc360.imgup.business.UploadBaseManager#doDeleteFormal(com.hc360.imgup.bo.upload.UploadBaseParam)
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		OperateFormalParam _bo =  (OperateFormalParam)bo;
		UploadDao dao = UploadFactory.getDao(_bo.getUploadType());
		// Integer.MAX_VALUE as the count fetches every formal record for the id.
		List lstFormal = dao.getFormalRecord(_bo.getId(),Integer.MAX_VALUE);
		if(lstFormal == null || lstFormal.size() == 0){
			return 1;
		}
		// 拿到所有滞留记录ID 循环进行删除操作
		for(int i=0; i<lstFormal.size(); i++){
			PortalKeyword  _tb = (PortalKeyword)lstFormal.get(i);
			if (_tb != null) {
				String picNames = _tb.getPicname();
				if (picNames != null && picNames.length() > 0) {
					
					String subFix = PicUtils.exportTopDir(_tb.getPicname());
					// This uses the plain formal path, unlike the hashed path used when deleting
					// in doHandup.
					if(subFix!=null && subFix.length()==1){// 文件分布在本地
						String filePath = UploadUrlInfo.getFormalUploadRealPath(_bo.getUploadType().getDirType(), _tb.getId());
						deleteFile(filePath, picNames);
					}else{
					    CommonFileOperate.deleteFileByNewPath(_bo.getUploadType(), _tb.getId(), picNames);
						
					}
						
					
				}
				// The name is cleared and saved for every non-null record, even one that already
				// had no picture.
				_tb.setPicname(null);
				dao.update(_tb);
			}
		}
		
		return 1;
	}



	

}
