/*
 * Drives a multi-image upload page for project multimedia records. It works through per-session
 * temporary records (Tmppic) and their files in a temp directory. initPageFile copies formal
 * ProjectMultimedia rows and their files into temp. initPage renders the temp slots, copying from
 * formal first when the session has none. doUpload validates one posted file, stores it in temp
 * with optional watermark and shrunken m_/l_ copies, and fills a slot. doHandup then commits each
 * temp record to formal rows and files and removes the temp data, while doDeleteFormal removes
 * every formal row for an id. State 2 marks a slot as deleted, state 1 marks a fresh upload, and
 * doHandup skips state 3.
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
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.ProjectMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多张图片的业务逻辑实现
 */
public class ProjectImgManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {

	/**
	 * @see com.hc360.imgup.business.UploadPageManager#initPage(UploadPageBaseParam)
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {

		// 强制转换为JAVA Bean
		MultiFileParam bo = (MultiFileParam) param;
		
		// 创建输出Bean
		MultiFileValue vo = new MultiFileValue();
		
		// 参数设置
		// 页面后缀
		vo.setNameSuffix(bo.getSuffix());

		// 页面JAVASCRIPT所需运行所需的参数
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());
		// The per-upload-type configuration is handed to the page for its scripts; the same config
		// also limits file counts and image handling in doUpload.
		vo.setUploadParam(uploadParamBean);

		// 准备处理临时上传
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Temporary records are keyed by the session id, so every method here that reads or writes
		// temp data must use the same session id.
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		
		// 如果临时没有，先从正式里把记录取到临时
		if (lstTmp.size() == 0) {
			// 看看是否有正式数据需要COPY到临时,如果有，则COPY
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			// 从临时取信息
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		// 存储上传文件信息
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());

		if (lstTmp != null) {
			
			for (Tmppic tmppic : lstTmp) {

				// 标识删除的数据不输出
				if (tmppic.getStates() == 2L) continue;

				// Each temp record not marked deleted becomes one displayed slot; records with
				// state 2 are dropped, so later slots shift forward in the list.
				UploadFileInfoBean bean = new UploadFileInfoBean();

				bean.setType(0);
				bean.setState(1);
				// The thumbnail URL points at the l_ little image written by doUpload or copied by
				// initPageFile, while the link points at the full-size file.
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_"
						+ tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()
						+ tmppic.getPicname());
				bean.setFileNote(tmppic.getFilenotes());

				lstFileInfo.add(bean);
			}
		}

		// 多出的文件数目目录信息设置为空记录
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			// Pads the list with empty beans up to picNum, e.g. picNum 5 with 2 live records
			// appends 3 blanks; if there are more live records than picNum, nothing is added and
			// the list stays longer.
			lstFileInfo.add(new UploadFileInfoBean());
		}

		// 将文件信息放入输出Bean
		vo.setUploadFile(lstFileInfo);
		
		// 将需要隐藏的数据加密处理放到参数内
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		// The page receives bo in encrypted serialized form in picstr, alongside the slot list.
		return vo;
	}

	/**
	 * @see com.hc360.imgup.business.UploadPageManager#initPageFile(UploadPageBaseParam)
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		
		// 强制转换为JAVA Bean
		MultiFileParam bo = (MultiFileParam) param;
		
		// 准备处理
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 列表显示从数据库取出的
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(),bo.getPicNum());

		// 如果有记录则COPY到临时产生列表
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo
				.getCopyFlg(), bo.getSessionId());
			
		// 如果有数据COPY文件
		if (lstTmp != null && lstTmp.size() > 0) {
			
			// The i-th temp record is paired with the i-th formal record, so this relies on
			// copyFormalRecordToTmp returning its list in the same order as lstFormalRecord.
			for (int i = 0; i < lstTmp.size(); i++) {
					
				Tmppic tmppic = lstTmp.get(i);

				ProjectMultimedia cm = (ProjectMultimedia) lstFormalRecord.get(i);


				// COPY正式文件到TMP临时
				if (cm.getFilename() == null || cm.getFilename().length() == 0)
					continue;

				// The formal directory comes from the temp record's originid, while the file name
				// comes from the formal row itself.
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(
						bo.getUploadType().getDirType(),tmppic.getOriginid());
				String formalName = cm.getFilename();
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();

				// The main file is always copied; the m_ and l_ variants are copied only when they
				// exist in the formal directory, so missing thumbnails are tolerated.
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);

				// 拷贝medium images
				if (CommonFileOperate.isFile(formalPath, "m_"
						+ formalName)) {

					CommonFileOperate.copy(formalPath, "m_"
							+ formalName, tmpPath, "m_"
							+ tmpName);
				}

				// 拷贝little images
				if (CommonFileOperate.isFile(formalPath, "l_"
						+ formalName)) {

					CommonFileOperate.copy(formalPath, "l_"
							+ formalName, tmpPath, "l_"
							+ tmpName);
				}
			}
			
			// COPY成功 返回1
			return 1;
			
		}
		
		// 表示正常
		return 1;
	}

	/**
	 * @see com.hc360.imgup.business.UploadPageManager#doUpload(UploadBaseParam,
	 *      UploadPageBaseParam)
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		
		// 强制转换为JAVA BEAN
		UploadParam bo = (UploadParam) param;

		MultiFileParam invokeBo = (MultiFileParam) invokeParam;

		// The config is looked up from the page parameter's upload type, not from the upload
		// parameter.
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		
		// 判断是否有文件上传
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			// An empty or missing file list counts as a no-op and returns 1, the same code used
			// for validation failures below.
			return 1;
		}

		// 检查单个文件内容格式
		FileInfoBean bean;

		for (Iterator iterator = bo.getLstUpFile().iterator(); iterator
				.hasNext();) {
			bean = (FileInfoBean) iterator.next();

			// A non-zero result from validateUploadFile for any file ends the upload with 1 before
			// anything is written to disk or to the database.
			if (validateUploadFile(0,uploadParamBean, bean) != 0) {
				return 1;
			}
		}

		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());

		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());

		// newId becomes 1 plus the count of valid temp records not marked deleted, giving the
		// 1-based slot for this file; e.g. three records with one in state 2 give newId 3.
		int newId = 1;

		if (lstTmppic != null) {

			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);

				if (tmppic.getStates() != 2L) {
					newId++;
				}
			}
		}

		// 验证文件个数界限值
		if (invokeBo.getPicNum() < 1) {
			// picNum is clamped before the limit check: below 1 becomes the configured default,
			// and above the maximum becomes the maximum (e.g. 8 with max 5 becomes 5).
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		// 超过上传文件限制个数，直接返回
		if (newId > invokeBo.getPicNum()) {
			// With picNum 5 and five live slots, newId is 6 and the method returns 3 without
			// storing the file.
			return 3;
		}

		// 存放上传的路径为临时上传目录 拷贝原来文件的到新路径
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);

		// Only the first entry of the file list is stored, even when several files passed
		// validation above.
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());

		// 设置好路径后再去取图片后缀
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
				.getName()));

		// 生成临时文件名
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo
				.getSessionId(), fiBean.getSuffix()));

		// uploadTmpFile writes the file and returns the bean whose fileType is read next; the
		// image branches below act only when it is 0.
		fiBean = uploadTmpFile(fiBean);

		// 图片类型校验图片属性
		if (fiBean.getFileType() == 0
				&& validateImageProp(fiBean, uploadParamBean) == 0) {

			// For an image, a zero result from validateImageProp aborts with 1; the file has
			// already been written to temp, but no temp record is saved.
			return 1;
		}

		if (fiBean.getFileType() == 0) {
			// 添加公司名称水印
			if (uploadParamBean.getIsShowWater() == 1) {
				// 取得公司名称
				String name = CommonCorDao.getOnCorTableInfo(
						invokeBo.getProviderId()).getName();
				// The watermark text is the company name of the provider, and the config flag
				// together with bo's isAddWater flag decides how it is applied.
				CommonImageOperate.waterImageCompany(fiBean.getTmpPath(),
						fiBean.getTmpName(), name, bo.getIsAddWater());
			}
			
			// 创建中图
			if (uploadParamBean.getCreateMiddleImg() == 1) {
				// Writes a copy shrunk to 180 with an m_ prefix in the same temp directory;
				// initPageFile and doHandup copy files under this prefix.
				CommonImageOperate.shrinkImageEx(180, fiBean
						.getTmpPath()
						+ "/" + fiBean.getTmpName(), fiBean.getTmpPath()
						+ "/" 
						+ "m_" + fiBean.getTmpName());
			}

			// 创建小图
			if (uploadParamBean.getCreateLittleImg() == 1) {
				// Writes a copy shrunk to 100 with an l_ prefix; initPage shows this file as the
				// slot thumbnail.
				CommonImageOperate.shrinkImageEx(100, fiBean
						.getTmpPath()
						+ "/" + fiBean.getTmpName(), fiBean.getTmpPath()
						+ "/" 
						+ "l_" + fiBean.getTmpName());
			}			
		}

		// An existing temp record at index newId for this session is reused and overwritten;
		// otherwise a new record is built with that index.
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(),
				newId);

		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L); // 标识上传本次新增
			tmppic.setFilenotes(bo.getFileNote());
		} else { // 原来没有记录的建立

			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// New records are always tagged with the CASE_IMG type index.
			tmppic.setInfotype(String.valueOf(UploadType.CASE_IMG.getIndex()));
			tmppic.setPicindex(newId);
			tmppic.setFilenotes(bo.getFileNote()); 
		}

		dao.saveOrUpdate(tmppic);

		// Return codes here: 0 means stored, 1 means nothing stored, and 3 means the slot limit
		// was exceeded.
		return 0;
	}

	/**
	 * @see com.hc360.imgup.business.UploadPageManager#doHandup(UploadBaseParam)
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		
		// 强制转换为JAVA BEAN
		HandupParam bo = (HandupParam) param;

		// 准备提取参数常用设置
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());
		
		
		// 准备开始处理
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 提取所有记录
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// 逐行处理
		for (Tmppic tmppic : lstTmp) {
			
			// 标识删除且没有关联正式记录的－－跳过
			if (tmppic.getStates() == 2L
					&& tmppic.getOriginid() == 0L) continue;
			
			// 状态为3的记录跳过
			if (tmppic.getStates() == 3L) continue;

			// 标识删除的要先删除正式记录
			if (tmppic.getStates() == 2L) {
				
				// 准备删除的处理
				ProjectMultimedia pm = (ProjectMultimedia) dao.find(
						ProjectMultimedia.class, tmppic.getOriginid());

				// The continue also skips the temp-file and temp-record cleanup at the end of the
				// loop, so this temp record stays in place.
				if (pm == null) continue; // 原来已经删除了

				String formalPath = UploadUrlInfo.getFormalUploadRealPath(
						bo.getUploadType().getDirType(), pm.getId());

				deleteFile(formalPath, pm.getFilename());

				dao.delete(pm);

			}

			// 新增一行
			if (tmppic.getOriginid() == 0L) {

				// The sequence value serves both as the formal directory and file-name key and as
				// the explicit id given to classicSave, so the stored files match the row id.
				ProjectMultimedia pm = null;
				// 新增记录
				long sequence = dao.getSequence("project_multimedia_seq");
				// 拷贝文件
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), sequence);

				// The formal name is the generated base name plus a dot and the suffix taken from
				// the temp file name.
				String formalName = UploadUrlInfo.getFormalUploadFileName(bo
						.getUploadType().getDirType(), sequence)
						+ "."
						+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());

				// m_ and l_ copies are made only when the config says they were created, matching
				// what doUpload produced.
				CommonFileOperate.copy(tmpPath, tmpName, formalPath,
						formalName);

				if (uploadParamBean.getCreateMiddleImg() == 1) {
					CommonFileOperate.copy(tmpPath, "m_"
							+ tmpName, formalPath, "m_"
							+ formalName);
				}

				if (uploadParamBean.getCreateLittleImg() == 1) {
					CommonFileOperate.copy(tmpPath, "l_"
							+ tmpName, formalPath, "l_"
							+ formalName);
				}

				pm = new ProjectMultimedia();

				pm.setFilename(formalName);
				pm.setFilenotes(tmppic.getFilenotes());
				pm.setUploader("会员上传");
				pm.setUploaddate(DateUtils.getSysTimestamp());
				pm.setCorproid(bo.getId());
				// Both new and updated rows get checked "0", whatever value an updated row had
				// before.
				pm.setChecked("0");

				// 主动设置ID开始保存
				dao.classicSave(pm, Long.valueOf(sequence));
			}

			// 如果有旧记录，更新
			if (tmppic.getOriginid() > 0 && tmppic.getStates() != 2L) {

				ProjectMultimedia pm = (ProjectMultimedia) dao
						.find(ProjectMultimedia.class, tmppic.getOriginid());

				// As above, a missing formal row skips the temp cleanup for this record.
				if (pm == null) continue; // 原来已经删除了

				// 拷贝文件
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				String formalName = UploadUrlInfo.getFormalUploadFileName(bo
						.getUploadType().getDirType(), pm.getId())
						+ "."
						+ UploadUrlInfo.getFileSuffix(tmppic.getPicname());

				// The old formal file and any file of the new name are removed before the new copy is written.
				deleteFile(formalPath, pm.getFilename());
				// Removing a file under the new name as well clears an older file of the same
				// name, whose suffix may differ from the current one.
				deleteFile(formalPath, formalName);

				CommonFileOperate.copy(tmpPath, tmpName, formalPath,
						formalName);

				if (uploadParamBean.getCreateMiddleImg() == 1) {
					CommonFileOperate.copy(tmpPath,	"m_"
							+ tmpName, formalPath, "m_"
							+ formalName);
				}

				if (uploadParamBean.getCreateLittleImg() == 1) {
					CommonFileOperate.copy(tmpPath, "l_"
							+ tmpName, formalPath, "l_"
							+ formalName);
				}

				// 修改ID对应的记录的数据
				pm.setFilename(formalName);
				pm.setFilenotes(tmppic.getFilenotes());
				pm.setChecked("0");
				pm.setWhoupdate("会员上传");
				pm.setUpdatetime(DateUtils.getSysTimestamp());

				dao.update(pm);
				
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType()
						.getDirType());
			
				// 刷新缓存 -- 由于记录进行了修改
				String dir = dirBean.getDir();
				// Only the update branch refreshes by directory and name; new rows and deletions
				// do not call refresh.
				refresh(dir, formalName);

			}

			// 删除TMP内的文件 -- 不在FASTDFS内的才删除
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				// The temp file is kept when isFastDFS recognizes its name, but the temp record is
				// deleted in both cases.
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			
			// 最后要删除上传的TMP记录
			dao.delete(tmppic);
		}

		// Returns 1 whenever the loop finishes; skipped records do not change the result.
		return 1;
	}

	/**
	 * @see com.hc360.imgup.business.UploadPageManager#doCheckedFormal(UploadBaseParam)
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// No work is done for this page type, and 0 is returned.
		return 0;
	}

	/**
	 * @see com.hc360.imgup.business.UploadPageManager#doDeleteFormal(UploadBaseParam)
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {

		// 强制转换为JAVA Bean
		OperateFormalParam bo = (OperateFormalParam) param;

		// 准备删除正式记录
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 获取正式号码的所有记录
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);

		// Having no formal rows returns 1, the same code as a completed deletion.
		if (lstFormal == null || lstFormal.size() == 0)
			return 1;

		// 逐行处理
		for (int i = 0; i < lstFormal.size(); i++) {
			ProjectMultimedia pm = (ProjectMultimedia) lstFormal.get(i);

			// 准备删除的处理
			String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
					.getUploadType().getDirType(), pm.getId());

			// Integer.MAX_VALUE as the limit fetches every row for the id; each row's file is
			// deleted from the directory derived from its own id before the row is deleted.
			deleteFile(formalPath, pm.getFilename());

			dao.delete(pm);
		}

		return 1;
	}

}
