/*
 * Manages the single button-style picture of keyword records, moving it between per-session
 * temporary records (SearchenginetmpKeyword) and formal records (SearchengineKeyword). initPage
 * builds the page object, and initPageFile fills a batch of temporary records by copying the
 * formal pictures. doUpload and doUploadEx replace the temporary picture with an uploaded file or
 * a template-based placeholder. doHandup then promotes the temporary picture to the formal record
 * and deletes the temporary record. A picture name is either a FastDFS file id or a local file,
 * stored in an old layout (single-character top directory) or a hash layout with a "b"
 * subdirectory, and each method branches on which case it has. Placeholder images come from a
 * template "h-N.jpg" watermarked with text, and their description has the form value1#####value2.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.SeadParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.SeadHandupParam;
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
import com.hc360.imgup.common.util.Arith;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.StringUtils;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.UploadSeadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.SearchengineKeyword;
import com.hc360.mmt.db.po.corpdb.SearchenginetmpKeyword;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class ButtonImgManagerImpl extends UploadBaseManagerImpl  implements  UploadPageManager {

	private final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * 主Bo回调，初始化参数
	 * 临时记录图片名不是三段格式时直接显示
	 * 否则重拷贝后显示
	 * @param param
	 * @return
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {

		// The caller must pass a SeadParam; any other subtype fails here with a
		// ClassCastException.
		SeadParam bo=(SeadParam) param;
		//读取临时记录
		MultiFileValue vo=new MultiFileValue();
		// The request parameters travel encrypted inside the page object, so later calls can
		// restore them.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// The page always shows exactly one upload slot, index 0, marked with state 1.
		UploadFileInfoBean bean = new UploadFileInfoBean(0);
		bean.setState(1);
		vo.addUploadFile(bean);
		//判断图片记录是否存在
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());

		// The temporary record is keyed by session id and idx; without one the page is returned
		// with no file URL.
		SearchenginetmpKeyword tmpSk=(SearchenginetmpKeyword) (dao.getTmpRecordByIdx(bo.getSessionId(), bo.getIdx()));
		if(tmpSk==null){
			return vo;
		}
		String url=UploadUrlInfo.getTmpUploadUrl();
		String picname=tmpSk.getPicname();
		if(picname!=null && picname.length()!=0)
		{
			// Only names with exactly three dash-separated parts are re-copied, e.g. "a-b-c.jpg";
			// a name like "x.jpg" splits into one part and is shown as it is.
			String[] arr=picname.split("-");
			if(arr.length!=3){
				// FastDFS ids get a full URL from GetUrl; local names are appended to the
				// temporary upload URL.
				if(CommonFileOperate.isFastDFS(tmpSk.getPicname())){
					bean.setFileUrl(GetUrl.getFastDFSUrl(tmpSk.getPicname(), null));
				}else{
					bean.setFileUrl(url+tmpSk.getPicname());
				}
				return vo;
			}
		}
		//无图片或为三段格式图片，重拷贝
		UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
		dao.clear();
		tmpSk=(SearchenginetmpKeyword) (dao.getTmpRecordByIdx(bo.getSessionId(), bo.getIdx()));
		if(CommonFileOperate.isFastDFS(tmpSk.getPicname())){
			bean.setFileUrl(GetUrl.getFastDFSUrl(tmpSk.getPicname(), null));
		}else{
			bean.setFileUrl(url+tmpSk.getPicname());
		}
		return vo;
	}

	/**
	 * 根据主BO回调，拷贝同批次临时记录对应的文件，写入临时记录
	 * @param param
	 * @return
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		// dao must be an UploadSeadDao because the batch query below exists only there; a failed
		// cast becomes an MmtException.
		SeadParam bo=(SeadParam) param;
		UploadDao baseDao=UploadFactory.getDao(bo.getUploadType());
		UploadSeadDao dao=null;
		try {
			dao=(UploadSeadDao)baseDao;
		} catch (Exception e) {
			throw new MmtException("dao 转换错误!",e);
		}

		// The record at idx only supplies the session and order id; every temporary record of that
		// batch is then processed.
		SearchenginetmpKeyword firstTmpSk=(SearchenginetmpKeyword) (dao.getTmpRecordByIdx(bo.getSessionId(), bo.getIdx()));
		List<SearchenginetmpKeyword> tmpList=dao.getSearchenginetmpKeywordBySessonOrdid(firstTmpSk.getSessoinid(),firstTmpSk.getOrderid());
		for(SearchenginetmpKeyword tmpSk : tmpList){
			// A null result means the keyword has no formal record yet.
			SearchengineKeyword sk=(SearchengineKeyword)dao.find(SearchengineKeyword.class, tmpSk.getSeid());
			long id;
			// tmpName and description default to empty and are written back to the record
			// whichever branch runs.
			String tmpPath=UploadUrlInfo.getTmpUploadRealPath();
			String description = "";
			String tmpName = "";
			//判断是否有对应的正式库记录
			if(sk==null )
			{
				//正式库无记录
				boolean isCopy = false;
				String formalNameTmp=tmpSk.getPicname();
				// FastDFS names are left as they are: continue skips the update and commit for
				// this record.
				if(CommonFileOperate.isFastDFS(formalNameTmp)){
					//FastDFS文件跳过
					continue;
				}else if(formalNameTmp!=null){
					String topdir = PicUtils.exportTopDir(formalNameTmp);
					// Old layout: only three-part names are copied, using the id parsed from the
					// name to find the formal directory.
					if(topdir!=null && topdir.length()==1){ //顶目录为单个字符
						String[] arr=formalNameTmp.split("-");
						if(arr.length==3){
							id=StringUtils.parseId(formalNameTmp);
							String formalPath=UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), id);
							tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(),UploadUrlInfo.getFileSuffix(formalNameTmp));
							CommonFileOperate.copy(formalPath, formalNameTmp, tmpPath, tmpName);
							isCopy = true;
						}

					}else{ //hash目录
						// Hash layout: the id parsed from the name selects the hash directory.
						id=StringUtils.parseId(formalNameTmp);
						tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(),UploadUrlInfo.getFileSuffix(formalNameTmp));
						CommonFileOperate.copyByNewPath(bo.getUploadType(), id, formalNameTmp, tmpPath, tmpName);
						isCopy = true;
					}
				}
				// No copy was made when the name is null or is an old-layout name without three
				// parts, so a placeholder is generated from a random template and the company
				// name.
				if(!isCopy){
					//正式库补位图片
					String companyName = CommonCorDao.getOnCorTableInfo(bo.getProviderId()).getName();
					MultiAdvertParam  aParam = new MultiAdvertParam();
					aParam.setTindex(Arith.rand(1,12));
					aParam.setValue1("");
					aParam.setValue2("");
					description = buildMydescription(companyName, aParam);
					tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), ".jpg");
					String templateName="h-"+aParam.getTindex()+".jpg";
					CommonFileOperate.copy(AppConstants.AD_TEMPLATE_PATH, templateName, tmpPath, tmpName);
					CommonImageOperate.waterImageButtonBig(new File(tmpPath,tmpName),aParam,1);
					// The template number is kept so that doHandup can later rebuild the same
					// placeholder.
					tmpSk.setTempletNumber(aParam.getTindex()+"");
				}
			}else {
				//正式库有记录
				//正式库图片目录
				String formalPath=UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), sk.getId());
				String formalName = null;
				//未审核通过时取待审图片
				if(sk.getPiccheck()!=1L)
				{
					// piccheck other than 1 means the formal picture is not yet approved, so the
					// pending picture is shown instead.
					formalName = sk.getTmppicname();
				}
				else
				{
					formalName = sk.getPicname();
				}
				tmpSk.setTempletNumber(sk.getTempletNumber());
				if(CommonFileOperate.isFastDFS(formalName)){
					// A FastDFS id is shared as is, with no copy.
					tmpName=formalName;//微云文件直接copy路径
				}else{
					//临时库文件拷贝名称
					tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(),UploadUrlInfo.getFileSuffix(formalName));
					//判断顶目录是否为单个字符
					String topdir = PicUtils.exportTopDir(formalName);
					// The top directory decides between a plain copy (old layout) and
					// copyByNewPath (hash layout).
					if(topdir!=null && topdir.length()==1){
						CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
					}else{
						CommonFileOperate.copyByNewPath(bo.getUploadType(), sk.getId(), formalName, tmpPath, tmpName);
					}
					description=sk.getDescription();
				}
			}
			//------------------------------------------------------------

			tmpSk.setPicname(tmpName);
			tmpSk.setDescription(description);
			// Each record is updated and committed inside the loop, so records handled before a
			// failure stay committed.
			dao.update(tmpSk);
			dao.commit();
		}

		return 1;
	}

	/**
	 * 用户选择文件上传
	 * 删除旧文件，保留原来临时记录
	 */
	@Override
	public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam) throws MmtException {
		//生成文件名，写入响应的临时表记录中，删除临时图片记录
		UploadParam bo=(UploadParam) param;
		SeadParam invokeBo=(SeadParam) invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// With no file nothing changes and 1 is returned; the same code ends each rejection below,
		// while 0 means success.
		if(bo.getLstUpFile()==null || bo.getLstUpFile().size()==0){
			return 1;
		}
		//检查上传文件
		for(FileInfoBean bean : bo.getLstUpFile()){
			// Every file is validated against slot 0; the first non-zero result stops the upload.
			int  ret = validateUploadFile(0,uploadParamBean,bean);
			if(ret!=0){
				return 1;
			}
		}

		//取第一个文件
		FileInfoBean fiBean=bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[]  fileContext=null;
		ImageInfo  imageInfo=null;
		fileContext=CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		imageInfo=CommonImageOperateGM.getImageInfo(fileContext);
		// Bytes whose image format cannot be read are rejected as non-images.
		if(imageInfo.getImageFormat()==null ||"".equals(imageInfo.getImageFormat())){
			return 1;
		}

		if(fiBean.getFileType()==0){
			// For this check a result of 0 means rejection, unlike validateUploadFile.
			int ret1 =validateImageProp(fiBean,uploadParamBean,fileContext,imageInfo);
			if(ret1==0){
				return 1;
			}
		}

		UploadDao dao=UploadFactory.getDao(invokeBo.getUploadType());
		SearchenginetmpKeyword tmpSk=(SearchenginetmpKeyword) (dao.getTmpRecordByIdx(invokeBo.getSessionId(), invokeBo.getIdx()));
		// The record is checked before the FastDFS upload, so no file is stored when it is
		// missing.
		if(tmpSk==null){
			return 1;
		}
		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		fiBean.setTmpName(fileId);

		//删除旧文件，保留原来临时记录
		//删除上次上传的图片。
		//TODO （临时记录的图片,如果有对应的正式图片，不要删除）
		if(tmpSk.getPicname()!=null)
		{
			// An old FastDFS file is removed only if neither picname nor tmppicname of the formal
			// record still points to it.
			if(CommonFileOperate.isFastDFS(tmpSk.getPicname())){
				SearchengineKeyword sk=(SearchengineKeyword) (dao.find(SearchengineKeyword.class, tmpSk.getSeid()));
				if(sk==null || (!tmpSk.getPicname().equals(sk.getPicname()) && !tmpSk.getPicname().equals(sk.getTmppicname()))){
					FastDfsUtil.removeFile(tmpSk.getPicname());
				}
			}else{
				CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmpSk.getPicname());
			}
		}

		tmpSk.setPicname(fiBean.getTmpName());
		// "-1" marks a user-uploaded picture with no template; doHandup's rebuild skips such
		// records.
		tmpSk.setTempletNumber("-1");
		String description = "";

		tmpSk.setDescription(description);
		// A failed update is only logged, and the method still reports success.
		try {
			dao.update(tmpSk);
		} catch (Exception e) {
			logger.error("", e);
		}
		return 0;
	}

	/**
	 * 用户手工上传，复制临时图片至正式库
	 * 临时记录无图片时，重新生成补位图片
	 * 删除临时库记录
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		SeadHandupParam bo=(SeadHandupParam) param;
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());

		//重建模板
		String description="";
		// Rebuild mode regenerates placeholders for the given formal ids with a new company name,
		// and returns without touching any temporary record.
		if(bo.isReBuildTemplateImg()){
			for(Long myid  : bo.getSearchKeyIds())
			{
				SearchengineKeyword sk1=(SearchengineKeyword) (dao.find(SearchengineKeyword.class, myid));
				if(sk1.getTempletNumber() ==null ||"-1".equals(sk1.getTempletNumber())){ //无补位图片
					continue;
				}
				MultiAdvertParam  aParam = new MultiAdvertParam();
				aParam.setTindex(Arith.rand(1,12));
				aParam.setValue1("");
				aParam.setValue2("");
				// The stored template number replaces the random index, so the same template is
				// reused; a non-numeric value makes parseInt throw.
				aParam.setTindex(Integer.parseInt(sk1.getTempletNumber()));
				description=buildMydescription(bo.getNewCompanyName(), aParam);
				//微云返回对应的file_id
				String formalName=buildBannerTemplet(bo,aParam);
				// The new file is made permanent before it is stored on the record.
				FastDfsUtil.permanent(formalName);
				sk1.setPicname(formalName);
				sk1.setDescription(description);
				dao.update(sk1);
			}

			return 1;
		}

		SearchenginetmpKeyword tmpSk=(SearchenginetmpKeyword) (dao.find(SearchenginetmpKeyword.class, bo.getTmpId()));
		SearchengineKeyword sk=(SearchengineKeyword) (dao.find(SearchengineKeyword.class, bo.getId()));
		String formalName;
		String formalPath=UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId());
		// No temporary record (e.g. it was already handed up): nothing to hand up, the formal
		// record keeps its picture.
		if(tmpSk==null){
			return 1;
		}
		//临时记录无图片，生成补位图片
		if(tmpSk.getPicname()==null)
		{

			//正式库补位图片
			String companyName = CommonCorDao.getOnCorTableInfo(sk.getProviderid()).getName();
			MultiAdvertParam  aParam = new MultiAdvertParam();
			aParam.setTindex(Arith.rand(1,12));
			aParam.setValue1("");
			aParam.setValue2("");
			description=buildMydescription(companyName, aParam);
			//微云返回对应的file_id
			formalName=buildBannerTemplet(bo,aParam);
			// Set on the temporary record so it is copied to the formal record below.
			tmpSk.setTempletNumber(aParam.getTindex()+"");
		}

		else
		{
			//文件拷贝至正式库文件路径
			String tmpName=tmpSk.getPicname();
			// A FastDFS temporary picture becomes the formal picture by reference, with no copy.
			if(CommonFileOperate.isFastDFS(tmpName)){
				formalName=tmpName;
				FastDfsUtil.permanent(formalName);
				description=tmpSk.getDescription();
		}	else {
				String  tmpPath=UploadUrlInfo.getTmpUploadRealPath();
			description=tmpSk.getDescription();
			//hash正式目录
			formalPath=UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId())+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR;
			formalName=UploadUrlInfo.getHashFormalUploadFileName(bo.getId())+"."+UploadUrlInfo.getFileSuffix(tmpSk.getPicname());

			//读取本地的文件转为byte后，存储到fdfs中
			File tmpFile = new File(tmpPath, tmpName);
			//临时文件存在才上传
			if(tmpFile.isFile()){
				// The local file is read, stored in FastDFS and made permanent, and the local copy
				// is then deleted.
				byte[] fileContexts = CommonFileOperate.findFileContext(tmpFile);
				// 建立微云文件
				String fileId = FastDfsUtil.createFile(fileContexts, tmpName);
				FastDfsUtil.permanent(fileId);
				formalName=fileId;
				deleteFile(tmpPath, tmpName);
			}
			}

		}
		// This also covers the placeholder from buildBannerTemplet, which does not make its file
		// permanent itself.
		if(CommonFileOperate.isFastDFS(formalName)){
			FastDfsUtil.permanent(formalName);
		}
		if(tmpSk!=null){
			sk.setTempletNumber(tmpSk.getTempletNumber()); //补位图片编号
		}
		// A handed-up picture is treated as approved, with operstate 0 and the version raised by
		// one.
		sk.setPiccheck(1L); // 1 已审核
		sk.setOperstate(0L);
		sk.setPicname(formalName);
		sk.setDescription(description);
		sk.setVersion(sk.getVersion()+1L);
		dao.update(sk);     //更新正式库
		if(tmpSk!=null){
			// The temporary record is deleted only after the formal record is updated.
			dao.delete(tmpSk); //删除临时记录
		}


		 // refresh gets the directory configured for this upload type together with the new
		 // picture name.
		 UploadDirectoryBean   dirBean=UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
		 String dir=dirBean.getDir();
		 refresh(dir, sk.getPicname());


		return 1;
	}

	/**
	 * Copies template "h-N.jpg" to a temporary file, watermarks it with aParam, stores it in
	 * FastDFS, deletes the local file and returns the file id, which callers make permanent.
	 */
	private String buildBannerTemplet(SeadHandupParam bo,MultiAdvertParam  aParam) throws MmtException {
		String templateName="h-"+aParam.getTindex()+".jpg";
		//模板图片拷贝至临时目录
		String tmpName=UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), ".jpg");
		String tmpPath=UploadUrlInfo.getTmpUploadRealPath();
		CommonFileOperate.copy(new File(AppConstants.AD_TEMPLATE_PATH,templateName), new File(tmpPath,tmpName));
		CommonImageOperate.waterImageButtonBig(new File(tmpPath,tmpName),aParam,1);
		//创建微云文件
		byte []formalFile=CommonFileOperate.findFileContext(new File(tmpPath+tmpName));
		String formalName=FastDfsUtil.createFile(formalFile,tmpName);
		deleteFile(tmpPath, tmpName);
		return formalName;
	}

	/**
	 * Builds the placeholder text from at most two pieces of the company name returned by splitMid
	 * with 7, joined by CRLF, and also puts that text in value1 for the watermark. An empty or
	 * null name leaves value1 unchanged and yields just "#####".
	 */
	private String buildMydescription(String companyName, MultiAdvertParam aParam) {
		String myDescription = "";
		if(companyName!=null&& companyName.length()!=0)
		{
			List<String> arr = StringUtils.splitMid(companyName, 7);
			if(arr.size()>0)
			{
				myDescription=arr.get(0);
			}
			if(arr.size()>1)
			{
				myDescription+="\r\n"+arr.get(1);
			}
			aParam.setValue1(myDescription);
		}
		myDescription+="#####";
		return myDescription;
	}

	/**
	 * 审核正式库图片，此处不做处理
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Nothing to approve for this type; returns 0 with no action.
		return 0;
	}

	/**
	 * 删除正式库图片
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo=(OperateFormalParam) param;
		UploadDao dao=UploadFactory.getDao(bo.getUploadType());
		SearchengineKeyword sk=(SearchengineKeyword) (dao.find(SearchengineKeyword.class, bo.getId()));
		// The picname's top directory selects the old-layout or hash-layout directory from which
		// both picname and tmppicname are deleted.
		String topdir = PicUtils.exportTopDir(sk.getPicname());
		String formalPath = "";
		if(topdir!=null && topdir.length()==1){ //顶目录为单个字符
			formalPath =  UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId());
		}else{
			formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId())+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR;

		}
		deleteFile(formalPath, sk.getPicname(), sk.getTmppicname());
		// After deletion the record is left approved with no picture and no pending picture.
		sk.setPiccheck(1L);
		sk.setTmppicname(null);
		sk.setPicname(null);
		dao.update(sk);
		return 1;
	}

	/**
	 * 按模板参数生成补位图片
	 * 删除旧的本地临时图片，更新临时记录
	 */
	@Override
	public int doUploadEx(UploadBaseParam param,UploadPageBaseParam invokeParam,MultiAdvertParam multiAdvertParam) throws MmtException {
		UploadParam bo=(UploadParam) param;
		SeadParam invokeBo=(SeadParam) invokeParam;
		UploadDao dao=UploadFactory.getDao(invokeBo.getUploadType());
		SearchenginetmpKeyword tmpSk=(SearchenginetmpKeyword) (dao.getTmpRecordByIdx(invokeBo.getSessionId(), invokeBo.getIdx()));

		//生成临时文件
		String  tmpPath=UploadUrlInfo.getTmpUploadRealPath();
		// The placeholder always gets a new ".jpg" temporary name, whatever the previous picture
		// was.
		String tmpName=UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(),".jpg");
		//模板图片拷贝至临时目录
		String templateName="h-"+multiAdvertParam.getTindex()+".jpg";
		// The template number is recorded so that doHandup can rebuild the same template later.
		tmpSk.setTempletNumber(multiAdvertParam.getTindex()+"");
		CommonFileOperate.copy(AppConstants.AD_TEMPLATE_PATH, templateName, tmpPath, tmpName);
		CommonImageOperate.waterImageButtonBig(new File(tmpPath,tmpName),multiAdvertParam,1);
		byte []fileContexts=CommonFileOperate.findFileContext(new File(tmpPath,tmpName));
		// 建立微云文件
		String fileId = FastDfsUtil.createFile(fileContexts, tmpName);
		// The placeholder is stored in FastDFS and made permanent at once; only the local working
		// file is deleted.
		FastDfsUtil.permanent(fileId);
		deleteFile(tmpPath, tmpName);
		// Only a local previous picture is deleted; an earlier FastDFS id is simply replaced.
		if(tmpSk.getPicname()!=null && !CommonFileOperate.isFastDFS(tmpSk.getPicname())){
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmpSk.getPicname());
		}
		tmpSk.setPicname(fileId);
		// The description keeps both text values joined by "#####", the same form
		// buildMydescription produces.
		String description=multiAdvertParam.getValue1()+"#####"+multiAdvertParam.getValue2();
		tmpSk.setDescription(description);
		dao.update(tmpSk);
		return 0;
	}

	/**
	 * 拷贝旧正式图片至当前记录的正式目录
	 */
	@Override
	public int doCopy(UploadPageBaseParam param) throws MmtException {

		SeadParam bo=(SeadParam) param;

		// The suffix field carries the old file name, and idx carries the formal record id.
		String oldfilename = bo.getSuffix();
		long id = bo.getIdx();
		String picname = "";

		UploadDao dao=UploadFactory.getDao(bo.getUploadType());
		SearchengineKeyword sk=(SearchengineKeyword) (dao.find(SearchengineKeyword.class, id));

		if(sk != null && oldfilename!=null && oldfilename.length()!=0){
			String oldFormalPath = "";
			// The old file's own id, parsed from its name, locates the directory it lives in.
			long oldid = StringUtils.parseId(oldfilename);
			String topdir = PicUtils.exportTopDir(oldfilename);
			if(topdir!=null && topdir.length()==1){ //顶目录为单个字符
				oldFormalPath =  UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), oldid);
			}else{
				oldFormalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), oldid)+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR;
			}
			// The copy happens only when the name resolves under oldFormalPath; a name such as
			// "../x" that leads outside it is not copied and picname stays "".
			if(isInsideDir(oldFormalPath, oldfilename)){
				String  formalPath=UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), id)+CommonFileOperate.FILE_SEPARATOR+"b"+CommonFileOperate.FILE_SEPARATOR;
				picname = UploadUrlInfo.getHashFormalUploadFileName(id)+"."+UploadUrlInfo.getFileSuffix(oldfilename);
				CommonFileOperate.copy(oldFormalPath, oldfilename, formalPath, picname);
			}
		}
		// When no copy was made, the existing record's picture is cleared to "".
		if(sk != null){
			sk.setPicname(picname);
			dao.update(sk);
		}
		return 1;

	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
	 * separator makes "/a/bc" not count as inside "/a/b", and the directory itself is not inside;
	 * an IOException gives false.
	 */
	private boolean isInsideDir(String dir, String name) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			logger.error("", e);
			return false;
		}
	}

}
