/*
 * Uploads and publishes images for supplier business-opportunity records. doUpload checks one
 * uploaded file, resizes it to standard dimensions, optionally watermarks it, and stores it in
 * FastDFS as a temporary file with scaled slave copies. doHandup turns the temporary picture rows
 * into formal BusinMultimedia records that are marked as new, updated or deleted, then refreshes
 * the caches. initPageFile copies formal records, or draft-box file ids, into the temporary table
 * so editing can start. In every step, UploadFactory supplies an UploadPageManager for the upload
 * type; that manager does the database work, while this class handles the file and FastDFS work
 * and logs timings.
 */
package com.hc360.imgup.business.notransaction.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.BusinMultimediaBO;
import com.hc360.imgup.bo.notransaction.BusinNTParam;
import com.hc360.imgup.bo.notransaction.BusinSetNTParam;
import com.hc360.imgup.bo.notransaction.MultimediaBO;
import com.hc360.imgup.bo.notransaction.NTParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.impl.UploadBaseManagerImpl;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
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
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.memcached.MemcachedHelper;
import com.hc360.mmt.memcached.mo.hotproduct.HotProductBusinMO;
import com.hc360.mmt.memcached.mo.hotproduct.HotProductBusinMOList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @usage: 供应商商机管理类
 * */
public class BusinImgNTManagerImpl extends UploadBaseManagerImpl implements CommonImgNTManager {
	
	//提供Log4j支持
	private final Logger logger = Logger.getLogger(getClass());
	
    /** 开始上传
     * @param boParam 上传参数
     * @param pbo_b 页面参数
     * @return int 返回上传结果或对应错误代码
	 * @throws MmtException 
     */
    public int doUpload(UploadBaseParam boParam,UploadPageBaseParam pbo_b) throws MmtException {
		// The callers must pass an UploadParam and a MultiFileParam; any other subtype fails here
		// with a ClassCastException.
		UploadParam bo = (UploadParam)boParam;
		MultiFileParam pbo = (MultiFileParam)pbo_b;
    	// Per-type settings read later: default and maximum file count, whether watermarking is
    	// allowed, and whether the middle and little slave images are built.
    	UploadParamBean tmpUploadParamBean = UploadParamConfig.getUploadParam(pbo.getUploadType());
    	// all_s and datas bracket the parameter fetch; the final log counts this span as database
    	// time.
    	long all_s = System.currentTimeMillis();
    	UploadPageManager uploadPageManager = UploadFactory.getManager(bo.getUploadType());
    	NTParam doUploadParam = uploadPageManager.getDoUploadParam(bo, pbo);
    	long datas = System.currentTimeMillis();
    	//正式流程开始
		if (bo.getLstUpFile() != null&&bo.getLstUpFile().size() != 0) {
			// Per-file validation runs only when isassistant is "0". The first failing file ends
			// the call: validateUploadFile returning 2 maps to 32, and any other non-zero result
			// maps to 1.
			if("0".equalsIgnoreCase(bo.getIsassistant())){ 
		        for (Iterator it = bo.getLstUpFile().iterator(); it.hasNext();){ 
		        	FileInfoBean tmpFileInfoBean = (FileInfoBean)it.next();
		        	int doUploadPhase = 0;
		        	doUploadPhase = validateUploadFile(doUploadPhase,tmpUploadParamBean,tmpFileInfoBean);
		        	if(doUploadPhase!=0){
		        		if (doUploadPhase==2){
		        			return 32;
		        		}else{
		        			return 1 ; 
		        		}
		        	}
		        } 
			}
			// Clamps the requested picture count; for example, with a maximum of 5, a request of 8
			// becomes 5, and a request of 0 becomes the configured default.
			if(pbo.getPicNum()<1){
				pbo.setPicNum(tmpUploadParamBean.getDefaultFileNum());
			}else if(pbo.getPicNum()>tmpUploadParamBean.getMaxFileNum()){
				pbo.setPicNum(tmpUploadParamBean.getMaxFileNum());
			}
			//上传图片总数量校验
			if(doUploadParam.getNewId()>pbo.getPicNum()){
				return 3;
			}
			//上传文件对象校验及处理
			FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
			// The suffix comes from the client file name; a null or empty suffix returns 1.
			fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));//取文件后缀
			if(fiBean.getSuffix()==null||"".equalsIgnoreCase(fiBean.getSuffix())){
				return 1;
			}
			byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
			// imageInfo describes the original bytes and is still used for the format check, the
			// property check and the watermark after the bytes are standardized.
			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
			//上传文件信息校验及规范宽高尺寸
			fileContext = CommonImageOperate.imgSizeStand(fiBean,fileContext,imageInfo,fiBean.getSuffix());
			// The page width and height are measured on the standardized bytes, not the original
			// ones.
			ImageInfo standInfo = CommonImageOperateGM.getImageInfo(fileContext);
			pbo.setWidth(standInfo.getImageWidth());
			pbo.setHeight(standInfo.getImageHeight());
	        if(imageInfo.getImageFormat()==null||"".equals(imageInfo.getImageFormat())){
	        	return 1;
	        }
	        //进行基础校验，目前是进行宽高校验 判断方式目前待定返回校验后的错误代码
			if(fiBean.getFileType()==0&&validateImageProp(fiBean, tmpUploadParamBean, fileContext, imageInfo)==0){
				return 1;
			}
			
			/*******************处理基础文件信息并做处理*********************************/
			long copy_s = 0;
			long copy_e = 0;
			// Only type-0 files are written to FastDFS; for other types, the temporary name in
			// doUploadParam is never set.
			if(fiBean.getFileType()==0){
				//进行文件相关操作 基础校验 
		        //判断是否对图片添加水印
		        if(tmpUploadParamBean.getIsShowWater()==1&&bo.getIsAddWater()==1){
		        	//获取公司名称
		        	String companyName = doUploadParam.getCompanyName();
		        	//添加水印操作s
		        	fileContext = CommonImageOperate.waterImageCompany(fileContext, 
		        			companyName, bo.getIsAddWater(), 90.0F, imageInfo);
		        	//是否添加水印处理e
		        }
		        copy_s = System.currentTimeMillis();
		        //上传文件存储
		        String uploadTmpFastDFS = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		        copy_e = System.currentTimeMillis();
		        //设置文件名
		        fiBean.setTmpName(uploadTmpFastDFS);
		        doUploadParam.setTmpName(fiBean.getTmpName());
		        // Each slave size is optional; a skipped size is reported to the monitor log with
		        // code 90024 instead of failing the upload.
		        if (tmpUploadParamBean.getCreateMiddleImg() == 1) {
		        	FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, uploadTmpFastDFS, 180);
		        }else { 
					MonitorLogUtil.LogError(90024, " uncreate middle img "+fiBean.getTmpName(), null, "upload");
				}
		        // Both the 100 and the 210 slaves depend on the createLittleImg setting.
		        if (tmpUploadParamBean.getCreateLittleImg() == 1) {
		        	FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, uploadTmpFastDFS,100);
		        }else { 
					MonitorLogUtil.LogError(90024, " uncreate little img "+fiBean.getTmpName(), null, "upload");
				}
		        if (tmpUploadParamBean.getCreateLittleImg() == 1) {
		        	FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, uploadTmpFastDFS,210);
		        }else { 
					MonitorLogUtil.LogError(90024, " uncreate little img "+fiBean.getTmpName(), null, "upload");
				}
			}
			long all_e = System.currentTimeMillis();
			// The page manager records the upload, and its result becomes the return value.
			int rs =  uploadPageManager.doUploadNoDisk(pbo_b,doUploadParam);
			long dbe = System.currentTimeMillis();
			// Database time is the parameter fetch plus the final save, (datas-all_s)+(dbe-all_e);
			// file time, all_e-datas, includes validation and resizing.
			logger.info("商机doUpload 总耗时:"+(dbe-all_s)+",数据库耗时："+((datas-all_s)+(dbe-all_e))+",文件操作耗时："+
					(all_e-datas)+",原图写入FastDFS耗时："+(copy_e-copy_s));
			return rs;
		//如果上传文件为空
		}else{
			// A null or empty file list returns 1.
			return 1;
		}
    }
	
	/**
     * 审核流程
     * @param boParam 审核参数
     * @throws MmtException 
     * */
	public int doHandup(UploadBaseParam boParam) throws MmtException {
		Tmppic tmppic;
		BusinMultimedia pm ;
		// The caller must pass a HandupParam.
		HandupParam bo = (HandupParam)boParam;
		long all_s = System.currentTimeMillis();
    	UploadPageManager uploadPageManager = UploadFactory.getManager(bo.getUploadType());
		// The page manager supplies the temporary picture rows and the current formal records for
		// this record id.
		BusinNTParam boprt = (BusinNTParam) uploadPageManager.getDoHandupParam(boParam);
		long datas = System.currentTimeMillis();
		// 主键ID
		long bcId = bo.getId();
		// 暂存图片的全路径
		String tmpPath = "";
		String formalName;
		// 暂存格式图片的名称
		String tmpName = "";
		// 是否是默认图片的标利
		boolean defaultFlg = false;
		// 首页展示图片id
		String fileName = "";
		//是否存在正式图片
		String ypic = "0";
		//首页图片路径
		String filePath = "" ;
		// 检索临时表存在图片信息
		List<Tmppic> lstTmp = boprt.getListTmppic();
		// 获取指定ID所对应的正式图片信息
		
		Map<Long, MultimediaBO> mapBMbo = new HashMap<Long, MultimediaBO>();
		// Indexes formal records by id, so each temporary row can find its origin through
		// originid. The handup step sets each wrapper's state to 1 for new, 2 for delete or 3 for
		// update; untouched records keep their default state. The whole map goes to
		// doHandupNoDisk.
		List<BusinMultimedia> listBM = boprt.getListBM();
		if (listBM != null) {
			for (Iterator it = listBM.iterator(); it.hasNext();) {
				BusinMultimediaBO businMultimediaBO = new BusinMultimediaBO();
				BusinMultimedia businMultimedia = (BusinMultimedia)it.next();
				businMultimediaBO.setBusinMultimedia(businMultimedia);
				mapBMbo.put(businMultimedia.getId(), businMultimediaBO);
			}
		}
		// lstTmp must not be null. Deleted rows end their iteration early, so they never become
		// the front-page image.
		for (Iterator it = lstTmp.iterator(); it.hasNext();) {
			tmppic = (Tmppic) it.next();
			// 判断是否为删除的图片 是的话则跳出不处理
			if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
				continue;
			} else if (tmppic.getOriginid() > 0 && tmppic.getStates() == 2) {
				BusinMultimediaBO bmbo = (BusinMultimediaBO) mapBMbo
						.get(tmppic.getOriginid());
				// 判断正式表中是否存在删除的图片 存在的话标记该图片为删除状态
				if (bmbo != null) {
					pm = bmbo.getBusinMultimedia();
					if (pm == null) continue;
					// 设置删除标志
					bmbo.setStates(2);
				}
				continue;
			}

            // //修改对应数据
			// 更新正式表中的图片信息
			
			formalName = null;
			// State 3 keeps the existing formal image. The name is taken from editpicname while
			// the record is still awaiting review (editchecked 0), otherwise from filename. The
			// picture index becomes the default flag.
			if (tmppic.getStates() == 3) {
				BusinMultimediaBO bmbo = (BusinMultimediaBO) mapBMbo
						.get(tmppic.getOriginid());
				if (bmbo != null) {
					pm = bmbo.getBusinMultimedia();
					if (pm == null) continue;
					// 是否需要审核
					if (pm.getEditchecked() == 0) {
						formalName = pm.getEditpicname();
					} else {
						formalName = pm.getFilename();
					}
					//更新默认图片标志
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
					pm.setFilename(formalName);
					bmbo.setStates(3);
				}
			}

			// 新增正式数据
			if (tmppic.getOriginid() == 0) {
				long sequence = uploadPageManager.getSequence("Busin_Multimedia_seq");
				tmpName = tmppic.getPicname();
				if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
					formalName = tmpName;
					FastDfsUtil.permanent(formalName);
					logger.info("devx0717 转正图片 "+formalName + " sessionid="+tmppic.getSessionid());
				}else {
					tmpPath = UploadUrlInfo.getTmpUploadRealPath(tmpName);
					byte[] base_bytes = CommonFileOperate.findFileContext(new File(tmpPath,tmpName));
					byte[] middle_bytes = CommonFileOperate.findFileContext(new File(tmpPath, "m_"+tmpName));
					byte[] little_bytes = CommonFileOperate.findFileContext(new File(tmpPath, "l_"+tmpName));
					String base_fildId = FastDfsUtil.createFile(base_bytes,tmpName);
					FastDfsUtil.createSlaveFile(middle_bytes, base_fildId, "180x180",null,true);
					FastDfsUtil.createSlaveFile(little_bytes, base_fildId, "100x100",null,true);
					String suffix = CommonFileOperate.getFileSuffex(base_fildId);
					FastDfsUtil.createSlaveFile(CommonImageOperate.shrinkImageEx(base_bytes, 210, 210, suffix), base_fildId, "210x210",null,true);
					formalName = base_fildId;
					FastDfsUtil.permanent(formalName);
				}
				// 插入图片名称
				pm = new BusinMultimedia();
				// When freecheck is "1", the name goes live immediately in filename. Otherwise it
				// waits in editpicname with editchecked 0.
				if ("1".equals(bo.getFreecheck())){
					pm.setEditchecked(1);
					pm.setFilename(formalName);
				}else{
					pm.setEditchecked(0);
					pm.setEditpicname(formalName);
				}
				pm.setUploader("会员上传");
				pm.setUploaddate(DateUtils.getSysTimestamp());
				pm.setBcid(bo.getId());
				pm.setChecked(bo.getFreecheck());
				//更新默认图片标志
				pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
				//添加图片预览尺寸
				try{
					byte[] file = FastDfsUtil.findFileContext(formalName);
					ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(file);
					pm.setImageheight(imageInfo.getImageHeight());
					pm.setImagewidth(imageInfo.getImageWidth());
				}catch(Exception e){
					logger.error("商机图片转正时获取图片宽高异常",e);
				}
				//设置主键id
				pm.setId(sequence);
				BusinMultimediaBO businMultimediaBO = new BusinMultimediaBO();
				businMultimediaBO.setBusinMultimedia(pm);
				businMultimediaBO.setStates(1);
				// Keyed by the new sequence id with state 1, so the save step inserts it.
				mapBMbo.put(sequence, businMultimediaBO);
			}

			// //修改数据在这边进行存储操作，否则会在上面直接插入
			// 文件信息保存处理
			// 更改现有文件
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 3) {
				logger.info(" 商机图片  62311 开始执行修改商机图片后操作 tmppic 图片名称="+tmppic.getPicname()+" statues="+tmppic.getStates()+" originName="+tmppic.getOriginfilename()+" picindex="+tmppic.getPicindex()+"  Originfilename="+tmppic.getOriginfilename());
				BusinMultimediaBO bmbo = (BusinMultimediaBO) mapBMbo
						.get(tmppic.getOriginid());
				if (bmbo != null) {
					pm = bmbo.getBusinMultimedia();
					if (pm == null) continue;
					String tmppicname = tmppic.getPicname();
					if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
						formalName = tmppicname;
						FastDfsUtil.permanent(formalName);
						logger.info("devx0717 转正图片 "+formalName + " sessionid="+tmppic.getSessionid());
					}else {
						tmpPath = UploadUrlInfo.getTmpUploadRealPath(tmppicname);
						byte[] base_bytes = CommonFileOperate.findFileContext(new File(tmpPath,tmppicname));
						byte[] middle_bytes = CommonFileOperate.findFileContext(new File(tmpPath, "m_"+tmppicname));
						byte[] little_bytes = CommonFileOperate.findFileContext(new File(tmpPath, "l_"+tmppicname));
						String base_fildId = FastDfsUtil.createFile(base_bytes,tmppicname);
						FastDfsUtil.createSlaveFile(middle_bytes, base_fildId, "180x180",null,true);
						FastDfsUtil.createSlaveFile(little_bytes, base_fildId, "100x100",null,true);
						String suffix = CommonFileOperate.getFileSuffex(base_fildId);
						FastDfsUtil.createSlaveFile(CommonImageOperate.shrinkImageEx(base_bytes, 210, 210, suffix), base_fildId, "210x210",null,true);
						formalName = base_fildId;
						FastDfsUtil.permanent(formalName);
					}
					// With freecheck "1", the pending editpicname is cleared and the image goes
					// live. Otherwise only editpicname changes, and the live filename stays until
					// review.
					if ("1".equals(bo.getFreecheck())){
						pm.setEditchecked(1);
						pm.setEditpicname(null);
						pm.setFilename(formalName);
					}
					else{
						pm.setEditchecked(0);
						pm.setEditpicname(formalName);
					}

					pm.setChecked(bo.getFreecheck());

					// 操作者和操作时间
					pm.setWhoupdate("会员上传");
					pm.setUpdatetime(DateUtils.getSysTimestamp());
					//更新默认图片标志
					pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));

					//添加图片预览尺寸
					try{
						byte[] file = FastDfsUtil.findFileContext(formalName);
						ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(file);
						pm.setImageheight(imageInfo.getImageHeight());
						pm.setImagewidth(imageInfo.getImageWidth());
					}catch(Exception e){
						logger.error("商机图片转正时获取图片宽高异常",e);
					}
					bmbo.setStates(3);
				}
			}
			//为首页产品展示图片赋值
			if (fileName == null || fileName.trim().length() <= 0) {
				ypic = "1";
				// 设置默认的图片路径
				fileName = formalName;
				defaultFlg = true;
				filePath = formalName;
			}
		}
		long all_e = System.currentTimeMillis();
		BusinSetNTParam businSetNTParam = new BusinSetNTParam();
		//设置临时表中的图片信息
		businSetNTParam.setListTmppic(lstTmp);
		//设置正式表中的图片信息
		businSetNTParam.setMapBMbo(mapBMbo);
		//设置默认标志
		businSetNTParam.setDefaultFlg(defaultFlg);
		//设置图片存在情况
		businSetNTParam.setYpic(ypic);
		//设置图片路径
		businSetNTParam.setFilename(fileName);
		// Temporary files are deleted only after this save, so they are still on disk if the save
		// throws.
		int retval = uploadPageManager.doHandupNoDisk(boParam, businSetNTParam);
		long dbe = System.currentTimeMillis();
		logger.info("商机doHandup 总耗时:"+(dbe-all_s)+",数据库耗时："+((datas-all_s)+(dbe-all_e))+",文件操作耗时："+
				(all_e-datas));
		/*#*******************进行文件操作*********************************#*/
		for (Iterator it = lstTmp.iterator(); it.hasNext();) {
			tmppic = (Tmppic) it.next();
			//删除暂存区对应图片文件
			if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
		}
		//如果免审，刷新缓存
		if ("1".equals(bo.getFreecheck()) && bcId !=0) {
			List<BusinMultimedia> pmList = uploadPageManager.getFormalMultimedia(boParam);
			dealMO(bcId, pmList);
		}
		//操作热点产品缓存
		HotProductBusinMOList mo = (HotProductBusinMOList) MemcachedHelper.get(bo.getProviderId(), HotProductBusinMOList.class);
		if (mo != null && mo.getHotproductList() != null
				&& mo.getHotproductList().size() > 0) {
			for (int i = 0; i < mo.getHotproductList().size(); i++) {
				HotProductBusinMO pbmo = (HotProductBusinMO) mo.getHotproductList().get(i);
				if (pbmo != null && bcId == pbmo.getBcid()) {
					pbmo.setPic(GetUrl.getPicUrl("0", filePath));
					mo.getHotproductList().remove(i);
					mo.getHotproductList().add(pbmo);
					MemcachedHelper.put(bo.getProviderId(), mo);
					break;
				}
			}
		}
		return retval;
	}
	
	/**
	 * mencache处理
	 * */
	private void dealMO(long bcId, List<BusinMultimedia> pms) throws MmtException{
		// Refreshes the cached images when formal records remain; otherwise it deletes the cache
		// entry, so no stale images remain.
		if (pms != null && pms.size() > 0) {
			//更新产品缓存
			MemCachedTools.putBusinMO(pms,bcId);
		}else {
			MemCachedTools.delBusinMO(bcId);
		}
	}

	/** 用于初始化页面信息 
	 * @param bo 页面传递到后台的数据
	 * @return 返回组装后的数据,此对象可以为普通对象、list对象、hashMap对象或者MO对象
	 */
    public Object initPage(UploadPageBaseParam bo) throws MmtException {
    	// Page data comes entirely from the type-specific page manager.
    	UploadPageManager uploadPageManager = UploadFactory.getManager(bo.getUploadType());
    	return uploadPageManager.initPage(bo);
    }
    
    /** 复制正式库信息至临时表
	 * @param bo 接受参数
     * @return 返回 1
     * @throws MmtException 
     */
    public int initPageFile(UploadPageBaseParam bo) throws MmtException{
		// The caller must pass a MultiFileParam; a HandupParam built from mainId is used only to
		// fetch the current formal records.
		MultiFileParam pbo = (MultiFileParam)bo;
		UploadPageManager uploadPageManager = UploadFactory.getManager(bo.getUploadType());
		HandupParam bopt = new HandupParam();
		bopt.setUploadType(pbo.getUploadType());
		bopt.setId(pbo.getMainId());
		List<BusinMultimedia> lstFormalRecord = uploadPageManager.getFormalMultimedia(bopt);
		/**商机草稿箱功能*/
		if(pbo.getCopyFlg() == 3){
			String copyPic = pbo.getOperflag();
			String[] fileIds = copyPic.split(",");
			lstFormalRecord = new ArrayList<BusinMultimedia>();
			for(String picName: fileIds){
				BusinMultimedia businMultimedia = new BusinMultimedia();
				try{
					byte[] fileContextx_b = FastDfsUtil.findFileContext(picName);
					String suffix = CommonFileOperate.getFileSuffex(picName);
					String[] needBuildImg=new String[] {"100x100","180x180","210x210"};
					// Builds only the missing 100x100, 180x180 and 210x210 slaves, by shrinking
					// the base image. Errors are logged, and the record is still added.
					for (String sizeStr:needBuildImg) {
						String[] sizes = sizeStr.split("x");
						String fileName_sub = CommonFileOperate.buildFastdfsIdByPiex(picName,sizeStr);
						byte[] fileContextx_sub = FastDfsUtil.findFileContext(fileName_sub);
						if(fileContextx_sub == null){
							byte[] imgbyte = CommonImageOperate.shrinkImageEx(fileContextx_b,Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]),suffix);
							FastDfsUtil.createSlaveFile(imgbyte, picName, sizeStr, null, true);
						}
					}
				}catch(Exception e){
					logger.error("initPageFile copy imgup 异常（草稿箱导入）:"+picName);
				}
				businMultimedia.setEditpicname(picName);
				businMultimedia.setFilename(picName);
				lstFormalRecord.add(businMultimedia);
			}
		}
		/**商机复制（获商机传过来的老商机id）*/
		if(pbo.getCopyFlg() == 1){
			for(int i=0;i<lstFormalRecord.size();i++){
				BusinMultimedia businMultimedia = lstFormalRecord.get(i);
				String picName = businMultimedia.getEditchecked()!=1?businMultimedia.getEditpicname():businMultimedia.getFilename();
				if(CommonFileOperate.isFastDFS(picName)){
						try{
							byte[] fileContextx_b = FastDfsUtil.findFileContext(picName);
							String newFileId = FastDfsUtil.createFile(fileContextx_b, picName,null);
							String[] needBuildImg=new String[] {"100x100","180x180","210x210"};
							for (String sizeStr:needBuildImg) {
								String fileName_sub = CommonFileOperate.buildFastdfsIdByPiex(picName,sizeStr);
								byte[] fileContextx_sub = FastDfsUtil.findFileContext(fileName_sub);
								FastDfsUtil.createSlaveFile(fileContextx_sub, newFileId, sizeStr, null, true);
							}
							if(businMultimedia.getEditchecked()!=1){
								businMultimedia.setEditpicname(newFileId);
							}else{
								businMultimedia.setFilename(newFileId);
							}
						}catch(Exception e){
							logger.error("initPageFile copy imgup 异常（商机导入）:"+picName);
							// A failed copy drops the record and steps i back. For example, a
							// failure at i=2 removes that element, i becomes 1, and the loop then
							// checks the element that moved into index 2.
							lstFormalRecord.remove(i);
							i--;
						}
				}
			}
		}
		// The loop below pairs lstTmp[i] with lstFormalRecord[i], so it relies on both lists
		// having the same order and lstFormalRecord being at least as long.
		List<Tmppic> lstTmp = uploadPageManager.copyFormalRecordToTmp(lstFormalRecord,pbo.getCopyFlg(),pbo.getSessionId());
		//文件的复制操作
		if(lstTmp != null && lstTmp.size() > 0){
			for(int i=0;i<lstTmp.size();i++){
				Tmppic tmppic = lstTmp.get(i);
				BusinMultimedia pm = lstFormalRecord.get(i);
				String tmpName = tmppic.getPicname();
				// FastDFS images were handled above and need no disk copy.
				if(CommonFileOperate.isFastDFS(tmpName)){
					continue;
				}
				String tmpPath= UploadUrlInfo.getTmpUploadRealPath(tmpName);
				String formalName = pm.getEditchecked() != 1?pm.getEditpicname():pm.getFilename();
				// A top directory of exactly one character means the files are read from a single
				// formal folder with m_ and l_ prefixed variants. Any other value means reading
				// from a hashed path with b, m and l subfolders.
				String topdir = PicUtils.exportTopDir(formalName);
				try{
					if(topdir != null && topdir.length() == 1){
						String formalPath= UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
						CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
						// The middle and little variants are copied only if they exist; a missing
						// one is logged with code 90024.
						if(CommonFileOperate.isFile(formalPath,"m_"+ formalName)){
						    CommonFileOperate.copy(formalPath, "m_"+ formalName, tmpPath, "m_" + tmpName);
						}else { 
		    			    MonitorLogUtil.LogError(90024, "un copy middle img "+formalPath+"  "+formalName, null, "initpagefile");
		    		    }
						if(CommonFileOperate.isFile(formalPath,"l_"+ formalName)){
						    CommonFileOperate.copy(formalPath, "l_"+ formalName, tmpPath, "l_" + tmpName);
						}else { 
		    			    MonitorLogUtil.LogError(90024, " un copy little img "+formalPath+"  "+formalName, null, "initpagefile");
		    		    }
					}else{
						String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
						CommonFileOperate.copy(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR, formalName, tmpPath, tmpName);
						if(CommonFileOperate.isFile(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "m"+CommonFileOperate.FILE_SEPARATOR,"m_"+ formalName)){
						    CommonFileOperate.copy(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "m"+CommonFileOperate.FILE_SEPARATOR , "m_"+ formalName, tmpPath, "m_" + tmpName);
						}else { 
		    			    MonitorLogUtil.LogError(90024, "un copy middle img "+hashformalPath+"  "+formalName, null, "initpagefile");
		    		    }
						if(CommonFileOperate.isFile(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "l"+CommonFileOperate.FILE_SEPARATOR,"l_"+ formalName)){
						    CommonFileOperate.copy(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "l"+CommonFileOperate.FILE_SEPARATOR , "l_"+ formalName, tmpPath, "l_" + tmpName);
						}else { 
		    			    MonitorLogUtil.LogError(90024, " un copy little img "+hashformalPath+"  "+formalName, null, "initpagefile");
		    		    }
					}
				}catch(Exception e){
					// A copy failure is logged and the remaining rows are still processed.
					MonitorLogUtil.LogError(90024, "eeee:"+e.getMessage(), null, "initpagefile");
				}
			}
			// The method returns 1 whenever it completes, whether or not any rows were copied.
			return 1;
		}
		//复制成功或原就存在，返回1
	    	return 1;
	}
}
