/*
 * Manages the image-upload page for an area home record, using temporary Tmppic rows keyed by
 * session id as a staging area between the page and the formal AreahomeBusinTmp record keyed by
 * main id. initPage turns the staging rows into a fixed-length list of slots for display, and
 * initPageFile copies formal images into temp storage for editing. doUpload stores a new image in
 * FastDFS and writes it to the first staging row. doDeleteTmp and doResetTmp remove staged images.
 * doHandup commits staged images to formal storage, writes the final file name onto the formal
 * record and deletes every staging row of the session.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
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
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.matchresultdb.AreahomeBusinTmp;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 区域主页图片上传处理
 */
public class AreaHomeManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	/**
	 * Used only for the per-step timing lines written by doUpload and doHandup.
	 */
	Logger logger = Logger.getLogger(getClass());
	
	/**
	 * 初始化组成图像页面参数,生成值对象
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		UploadFileInfoBean bean = null;
		UploadType uploadType = null;
		UploadParamBean uploadParamBean = null;
		
		// The caller must pass a MultiFileParam, otherwise the cast throws ClassCastException.
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		
		vo.setNameSuffix(bo.getSuffix()); // 设置名称后缀值
		uploadType = bo.getUploadType(); // 获取表示图像类型编号
		uploadParamBean = UploadParamConfig.getUploadParam(uploadType); // 获取各种上传图片类型参数
		vo.setUploadParam(uploadParamBean); // 设置上传图片参数值
		
		// The whole parameter object is serialized and encrypted into picstr, so the page can hand
		// it back on later requests.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo)); // 加密设置参数值
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.AreaHomeDao");
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// When the session has no staging rows yet but refers to an existing record,
		// UploadPageInfo is asked to fill them and the list is read again.
		if ((lstTmp.size() == 0) && (bo.getMainId() > 0)) // 查询为空且bo中主ID>0
		{
			UploadPageInfo.getUploadInfo(bo.getUploadType(),bo); // 收取tmppic中的信息
			lstTmp = dao.getTmpRecord(bo.getSessionId()); // 收取信息
		}

		// The result always has at least picNum slots; it can have more when more non-deleted
		// staging rows exist than picNum.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum()); // 初始化生成相对应的UploadFileInfoBean(picNum)

		for (Tmppic tmppic : lstTmp) // 临时记录循环
		{

			// Rows in state 2 are marked for deletion, so they get no slot and the padding loop
			// below fills their place with empty slots.
			if (tmppic.getStates() == 2)// 0新增1用来显示的2要删除的3进正式的
			{
				continue;
			}

			bean = new UploadFileInfoBean(); // 初始化
			bean.setType(0);
			bean.setState(1); // 表示存在

			// FastDFS names give a 100x100 thumbnail URL plus the original URL; local files show
			// the "l_" little copy from the temp URL and link to the full temp file.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) { // FastDFS 存储的图片
				bean.setFileUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), "100x100"));
				bean.setLinkUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), null));
			} else {
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
			}
			bean.setFileNote(tmppic.getPicname()); // picname 获取的
			
			lstFileInfo.add(bean); // 保存至列表
		}

		// 不足 picNum 的部分补充空的 bean
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++){
			bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(0);
			lstFileInfo.add(bean);
		}

		vo.setUploadFile(lstFileInfo);
		vo.setForwardUrl(param.getBackUrl());// 设置回调url
		return vo;
		
	}

	/**
	 * 初始化组成页面文件参数,将正式文件复制到临时目录
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 查询正式表的记录
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());

		//将正式表记录复制到临时表
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

		// Rows are paired by index, so the i-th staging row is treated as the copy of the i-th
		// formal record.
		for (int i = 0; i < lstTmp.size(); i++) {
			try {
				Tmppic tmppic = lstTmp.get(i);
				AreahomeBusinTmp abt = (AreahomeBusinTmp) lstFormalRecord.get(i);
				String tmpName = tmppic.getPicname(); // 临时文件名称
				String formalName = abt.getFilename();

				String tmpPath = UploadUrlInfo.getTmpUploadRealPath(); // 临时地址
				// The numeric id taken from the formal file name selects the hashed directory the
				// formal images live in.
				Long id = Long.valueOf(PicUtils.exportId(formalName)); // 通过名字获得ID
				// 通过图像各类型编号及ID获取所处的图片保存路径
				String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), id);
				
				// Only local files are copied; the big image comes from the "b" subdirectory, and
				// the middle and little images from "m" and "l" with matching "m_" and "l_"
				// prefixes on both sides.
				if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					CommonFileOperate.copy(hashformalPath + CommonFileOperate.FILE_SEPARATOR	+ "b"	+ CommonFileOperate.FILE_SEPARATOR, formalName,	tmpPath, tmpName);

					// 从hashformalPath位置复制名为"m_"+原型大小的图片
					if (CommonFileOperate.isFile(hashformalPath + CommonFileOperate.FILE_SEPARATOR	+ "m"	+ CommonFileOperate.FILE_SEPARATOR, "m_" + formalName)) {
						CommonFileOperate.copy(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "m" + CommonFileOperate.FILE_SEPARATOR, "m_" + formalName, tmpPath, "m_" + tmpName);
					} else {
						// A missing middle or little image is only logged, so that slot ends up in
						// temp storage without that size.
						MonitorLogUtil.LogError(90024, new StringBuilder("un copy middle img ").append(hashformalPath).append("  ").append(formalName).toString(),null, "initpagefile");//写日志
					}

					// 从hashformalPath位置复制名为"l_"+原型大小的图片
					if (CommonFileOperate.isFile(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "l" + CommonFileOperate.FILE_SEPARATOR,"l_" + formalName)) {
						CommonFileOperate.copy(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "l" + CommonFileOperate.FILE_SEPARATOR, "l_" + formalName, tmpPath, "l_" + tmpName);
					} else {
						MonitorLogUtil.LogError(90024,new StringBuilder(" un copy little img ").append(hashformalPath).append("  ").append(formalName).toString(),null, "initpagefile");//写日志
					}
				}

			} catch (Exception e) {
				MonitorLogUtil.LogError(90024,new StringBuilder("eeee:").append(e.getMessage()).toString(),null, "initpagefile");//写日志
			}
		}
		return 1;
	}

	/**
	 * 上传处理
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadType uploadType = null;
		UploadParamBean uploadParamBean = null;
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		uploadType = invokeBo.getUploadType();
		uploadParamBean = UploadParamConfig.getUploadParam(uploadType); // 获取上传图片参数

		// Only the first uploaded file is handled.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		// Any non-zero result from yanzheng ends the upload with 1 before anything is stored.
		int yanzhengResult = super.yanzheng(bo, uploadParamBean);
		if (yanzhengResult != 0) {
			return 1;
		}

		UploadDao dao = UploadFactory.getDao(uploadType);
		dao.getTmpRecord(invokeBo.getSessionId()); // Tmp表记录
		// Timestamps are taken between steps; their differences become the step times in the log
		// line at the end.
		List<Long> arrTime = new ArrayList<Long>(); // 记录时间日志
		// 上传保存文件
		arrTime.add(System.currentTimeMillis());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName())); // 获取后缀

		// A file name with no suffix is rejected with 1.
		if (fiBean.getSuffix() == null || "".equalsIgnoreCase(fiBean.getSuffix()))	 {
			return 1;
		}

		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		arrTime.add(System.currentTimeMillis());

		// The format is read from the file content rather than its name, so content that is not a
		// readable image returns 1 before any storage.
		String type = imageInfo.getImageFormat();

		if (type == null || "".equals(type)) {
			return 1;
		}

	    // The returned fileId is the master id that the 180 and 100 slave images are attached to.
	    String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);// 保存临时图片

		// 判断是否为图片文件
		if (fiBean.getFileType() == 0){
				if (uploadParamBean.getCreateMiddleImg() == 1) {
					FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
				} else {
					MonitorLogUtil.LogError(90024,new StringBuilder( " uncreate middle img ").append(fiBean.getTmpName()).toString(),null, "upload");
				}
				arrTime.add(System.currentTimeMillis());
				if (uploadParamBean.getCreateLittleImg() == 1) {
					FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
				} else {
					MonitorLogUtil.LogError(90024,new StringBuilder(" uncreate little img ").append(fiBean.getTmpName()).toString(),null, "upload");
				}
				arrTime.add(System.currentTimeMillis());
			}

	    
		// 保存DB数据
		List<Tmppic> list = dao.getTmpRecord(invokeBo.getSessionId());
		
		Tmppic tmppic = null;
		if (list == null || list.size() == 0) {
			tmppic = null;
		}else{
			tmppic = list.get(0);
		}
	
		if(tmppic != null){
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.AREA_HOME_IMG.getIndex()));
			tmppic.setStates(1L);
		}else{
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.AREA_HOME_IMG.getIndex()));
			tmppic.setStates(0L);
		}
		dao.saveOrUpdate(tmppic);
		
		// 修改记录的标志位
		long mainId =  invokeBo.getMainId();
		// After a new image is staged, the formal record's flag is reset to "0"; doDeleteTmp does
		// the same after a delete.
		AreahomeBusinTmp abt = (AreahomeBusinTmp) dao.find(AreahomeBusinTmp.class, mainId, 14);
	    if(abt != null){
		   abt.setFlag("0");
		   dao.update(abt,14);
	    }  
	    arrTime.add(System.currentTimeMillis());
		StringBuffer sb = new StringBuffer();
		sb.append("areaHome.upload cost time.  ")
				.append(", sessionid: ").append(invokeBo.getSessionId())
				.append(", file size:").append(0);
		// Each step is the gap between neighbouring timestamps; for example, five timestamps give
		// steps 1 to 4.
		for (int m = 1; m < arrTime.size(); m++) {
			sb.append(", step").append(m).append(": ")
					.append(arrTime.get(m) - arrTime.get(m - 1));
		}
		logger.info(sb.toString());

		return 0;
	}
	
	@Override
	public int doDeleteTmp(UploadBaseParam param) throws MmtException {
		// The base class does the actual deletion, and its result is passed back unchanged.
		int rs = super.doDeleteTmp(param);
		
		UploadDao dao = UploadFactory.getDao(param.getUploadType());
		// 修改记录的标志位
		DeleteParam bo = (DeleteParam) param;
		long mainId =  bo.getInfoId();
		AreahomeBusinTmp abt = (AreahomeBusinTmp) dao.find(AreahomeBusinTmp.class, mainId, 14);
	    if(abt != null){
		   abt.setFlag("0");
		   dao.update(abt,14);
	    }  
	    
		return rs;
	}

	/**
	 * 重置处理
	 */
	@Override
	public int doResetTmp(UploadBaseParam param) throws MmtException {
		DeleteParam bo = (DeleteParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// picindex counts from 1; with two rows, picindex 2 resets index 1, picindex 3 does
		// nothing, and picindex 0 or below is clamped to the first row.
		if (lstTmp.size() >= bo.getPicindex() && !lstTmp.isEmpty()) {
			int pic_index = bo.getPicindex() - 1; // 下标
			if(pic_index < 0){// 防止越界使用
				pic_index = 0;
			}
			Tmppic tmppic = lstTmp.get(pic_index);
			// The full temp file and its "m_" and "l_" copies are deleted from disk before the row
			// itself.
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), "m_" + tmppic.getPicname());
			CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), "l_" + tmppic.getPicname());
			dao.delete(tmppic);
		}

		return 0;
	}

	/**
	 * Nothing is checked here; the method just returns 0.
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

	/**
	 * Nothing is deleted here; the method just returns 0.
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		long sessionid = bo.getSessionId();
		long mainId =  bo.getId();
		long starttime = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		sb.append("areaHome.dohandup cost time.  ").append(", sessionid: ")
				.append(sessionid).append(", bcid: ").append(mainId);
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		sb.append(", gettmppic: ").append(System.currentTimeMillis() - starttime);
		starttime = System.currentTimeMillis();
		
		sb.append(", delbmm: ").append(System.currentTimeMillis() - starttime);
		starttime = System.currentTimeMillis();
		boolean defaultFlg = false;

		String picpath = "";
		
		for (Tmppic tmppic : lstTmp) {
			// A deleted row with no origin is skipped; a deleted row with an origin clears the
			// file name on that origin record; only states 0 and 1 are copied to formal storage.
			if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0 ){ // 0：新增 1:显示 2:删除 3:正式
				continue;
			}else if(tmppic.getStates() == 2 && tmppic.getOriginid() > 0){ // 清空原记录的文件名
				AreahomeBusinTmp pm = (AreahomeBusinTmp) dao.find(AreahomeBusinTmp.class, tmppic.getOriginid(), 14);
				if (pm != null) {
					pm.setFilename("");
					dao.update(pm, 14);
				}
				continue;
			}
			if (tmppic.getStates() == 0 || tmppic.getStates() == 1)
			{
				logger.info("doHandop from tmppic to pic image copy.");
				// When the main record is missing the row is skipped, but the cleanup loop below
				// still removes it.
				AreahomeBusinTmp abt = (AreahomeBusinTmp) dao.find(AreahomeBusinTmp.class, mainId, 14);
			    if(abt == null) continue; 
			    String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				// A new sequence value picks both the hashed formal directory and the base file
				// name, and the suffix is taken from the temp name.
				long sequence = dao.getSequence("Busin_Multimedia_seq");			
				
				
				String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), sequence);//分配系统地址从数据库中获取序列；
				String formalName = UploadUrlInfo.getHashFormalUploadFileName(sequence)+ "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());//定位文件存储位置为序列+后缀
						
				
				// FastDFS images keep their temp name as the formal name and are made permanent
				// instead of being copied.
				if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					formalName = tmppic.getPicname();
					FastDfsUtil.permanent(tmpName);
				} else {
					try {
						CommonFileOperate.copy(tmpPath, tmpName, formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR, formalName); 																				//直接从临时地址复制到目标位置
						if (uploadParamBean.getCreateMiddleImg() == 1) {
							CommonFileOperate.copy(tmpPath, "m_" + tmpName,	formalPath + CommonFileOperate.FILE_SEPARATOR + "m" + CommonFileOperate.FILE_SEPARATOR, "m_" + formalName);
						} else {
							MonitorLogUtil.LogError(90024, new StringBuilder(" un copy middle img b ").append(formalPath).append(" ").append(formalName).toString(),	null, "doHandup");
						}
						if (uploadParamBean.getCreateLittleImg() == 1) {
							CommonFileOperate.copy(tmpPath, "l_" + tmpName,	formalPath + CommonFileOperate.FILE_SEPARATOR + "l" + CommonFileOperate.FILE_SEPARATOR,	"l_" + formalName);
						} else {
							MonitorLogUtil.LogError(90024, new StringBuilder("un copy little img b ").append(formalPath).append(" ").append(formalName).toString(), null,"doHandup");
						}
					} catch (Exception ee) {
						MonitorLogUtil.LogError(90024,new StringBuilder(String.valueOf(formalPath)).append(" ").append(formalName).append(" copy image error ").append(ee.getMessage()).toString(),null, "doHandup");
						throw new MmtException(ee.getMessage());
					}

				}
				
				if (CommonFileOperate.isFastDFS(formalName)) {
					FastDfsUtil.permanent(formalName);
				}
				abt.setFilename(formalName);
				dao.update(abt,14);
				// Only state-1 rows, which replace an image already shown, trigger a refresh of
				// the formal file in its upload directory.
				if (tmppic.getStates() == 1) {
					UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
					String dir = dirBean.getDir();
					refresh(dir, formalName);
				}
			}
		}
		sb.append("::: tmptoformal: ").append(System.currentTimeMillis() - starttime);
		starttime = System.currentTimeMillis();

		// Every staging row of the session is deleted here, including skipped ones; the inherited
		// deleteFile is called only for local file names.
		for (Tmppic tmppic : lstTmp) // 完成转移后，删除处理过的文件
		{
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			dao.delete(tmppic);
		}
		
		sb.append("::: deltmppic: ").append(System.currentTimeMillis() - starttime);
		starttime = System.currentTimeMillis();

		starttime = System.currentTimeMillis();
		logger.info(sb.toString());
		// The handup always reports 1 when it gets this far.
		return 1;
	}
}
