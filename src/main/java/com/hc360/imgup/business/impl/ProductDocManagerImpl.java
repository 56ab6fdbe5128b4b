/*
 * Runs the product-document upload workflow over a temporary table keyed by session id and a
 * temporary directory, with the formal ProductHandbook table and its files as the target. initPage
 * and initPageFile fill the temporary side from formal records, so an edit starts from what is
 * already saved. doUpload validates one uploaded file and writes it into the next free temporary
 * slot. doHandup then replays each temporary row's state onto the formal table and files, and
 * afterwards empties the session's temporary rows. doDeleteFormal and doCheckedFormal act on
 * formal records directly, and the latter promotes pending edits left by doHandup.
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
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.ProductHandbook;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品文档上传页面业务实现
 * 
 */
public class ProductDocManagerImpl extends UploadBaseManagerImpl implements
		UploadPageManager {

	/**
	 * 初始化展示页面，显示中为临时文件,不受上传规则限定
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		// The caller must pass a MultiFileParam, otherwise the cast throws ClassCastException.
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo
				.getUploadType());
		vo.setUploadParam(uploadParamBean);
		// Clamps the requested slot count in place on bo, so the clamped value is also what gets
		// serialized into picstr. For example, with a default of 3 and a maximum of 5, a request
		// of 0 becomes 3 and a request of 8 becomes 5.
		if (bo.getPicNum() < 1)
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		else if (bo.getPicNum() > uploadParamBean.getMaxFileNum())
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		// 照片零时表中SessionID可能不存在，需要重拷一次正式表到零时表
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// The restore runs only when the session has no temporary rows and an existing main record
		// is being edited. A new record (mainId 0) always starts empty.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		// 将临时表中未删除（状态不为2）的记录显示出来
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
				bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			// Operflag is overwritten for every row, including deleted ones, so it ends up with
			// the state of the last row read. It stays unset when there are no rows.
			vo.setOperflag(String.valueOf(tmppic.getStates()));
			if (tmppic.getStates() == 2L)
				continue;
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(1);
			bean.setState(1);
			bean.setFileUrl(new StringBuilder().append(
					UploadUrlInfo.getTmpUploadUrl()).append(tmppic.getPicname())
					.toString());
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		// Pads the list with blank entries up to picNum. If there are already more live rows than
		// picNum, nothing is added and the list stays longer than picNum.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++)
			lstFileInfo.add(new UploadFileInfoBean(1));
		vo.setUploadFile(lstFileInfo);
		// The encrypted form of the clamped parameters travels with the page, so later calls
		// receive the same session, upload type and slot count.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * 将正式表中已有的附件拷贝到临时目录
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {

		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Reads at most picNum formal records for the main id.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo
				.getPicNum());
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo
				.getCopyFlg(), bo.getSessionId());
		// Temporary row i is paired by position with formal record i, so this relies on
		// copyFormalRecordToTmp returning rows in the same order as its input.
		if (lstTmp != null && lstTmp.size() > 0) {
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				ProductHandbook pm = (ProductHandbook) lstFormalRecord.get(i);
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				// An editchecked value of 1 means the approved filename is current. Any other
				// value copies the pending editpicname, so the user resumes from their latest
				// unapproved edit.
				String formalName = (pm.getEditchecked() == 1L) ? pm
						.getFilename() : pm.getEditpicname();
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
				// The m_ and l_ variants are copied only when they exist beside the main file,
				// keeping the same prefix on the temporary name.
				if (CommonFileOperate.isFile(formalPath, new StringBuilder()
						.append("m_").append(formalName).toString())) {
					CommonFileOperate.copy(formalPath, new StringBuilder()
							.append("m_").append(formalName).toString(),
							tmpPath, new StringBuilder().append("m_").append(
									tmpName).toString());
				}
				if (CommonFileOperate.isFile(formalPath, new StringBuilder()
						.append("l_").append(formalName).toString())) {
					CommonFileOperate.copy(formalPath, new StringBuilder()
							.append("l_").append(formalName).toString(),
							tmpPath, new StringBuilder().append("l_").append(
									tmpName).toString());
				}
			}
			return 1;
		}
		// The result is 1 whether or not any records were copied.
		return 1;
	}

	/**
	 * 新增修改提交，上传文件到临时表
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam)
			throws MmtException {
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(invokeBo.getUploadType());

		// 无文件上传时，退出
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0)
			return 1;

		// 文件格式校验
		for (Object item : bo.getLstUpFile()) {
			FileInfoBean bean = (FileInfoBean) item;
			// Every file in the list is validated, but only the first one is stored further down.
			if (validateUploadFile(1, uploadParamBean, bean) != 0)
				return 1;
		}

		// 文件描述校验
		if (bo.getFileNote() == null || bo.getFileNote().equals(""))
			return 5;

		// 计算上传图片所对应的临时表中的记录的索引
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List<Tmppic> lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
		// The new slot index is one more than the number of live rows. For example, with two live
		// rows and one state-2 row, newId is 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);
				if (tmppic.getStates() != 2L)
					newId++;
			}
		}
		// 计算图片张数是否超过设定范围
		if (invokeBo.getPicNum() < 1)
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum())
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		// Returns 3 when the slots are full. For example, with picNum 5 and five live rows, newId
		// is 6, which is greater than 5.
		if (newId > invokeBo.getPicNum())
			return 3;

		// 文件处理，上传文件并进行唯一命名处理
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
				.getName()));
		// The temporary name is built from the session id and the original file's suffix.
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo
				.getSessionId(), fiBean.getSuffix()));
		fiBean = uploadTmpFile(fiBean);

		// 更新或插入到临时表
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(),
				newId);
		// If a row already sits at that index (for example a slot marked deleted), it is reused
		// and set back to state 1 instead of a new row being inserted.
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
			tmppic.setFilenotes(bo.getFileNote());
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.PRODUCT_DOC.getIndex()));
			tmppic.setPicindex(newId);
			tmppic.setFilenotes(bo.getFileNote());
		}
		dao.saveOrUpdate(tmppic);
		// A return of 0 is the only success code from this method.
		return 0;
	}

	/**
	 * 最终提交上传(正式表)
	 * 
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		HandupParam bo = (HandupParam) param;
		UploadParamBean uploadParamBean = UploadParamConfig
				.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// The temporary rows are read before preProccess runs, so every row read here is also
		// cleaned up at the end.
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		/*
		 * 1.查询要上传的数据在正式表中是否存在，如果存在则删除所有相关数据 2.根据临时表数据，上传相应图片
		 * 3.根据临时表数据向正式表中插入/修改数据
		 */
		List<ProductHandbook> lst = dao.preProccess(bo.getId(), bo
				.getSessionId());
		for (ProductHandbook handbook : lst) {
			dao.delete(handbook);
		}

		for (Tmppic tmppic : lstTmp) {
			String formalName = null;
			// A file that was uploaded and then deleted in the same session never reached the
			// formal table, so it is skipped.
			if (tmppic.getStates() == 2L
					&& tmppic.getOriginid() == 0)
				continue;

			// 状态为3的记录只更新正式表
			if (tmppic.getStates() == 3L) {
				ProductHandbook pm = (ProductHandbook) dao.find(
						ProductHandbook.class, tmppic.getOriginid());

				// 记录可能已经被删除，在正式表中不存在，这里不作处理
				if (pm == null)
					continue;
				// A state-3 row changes no fields, so its found record is saved back unchanged. No
				// later branch matches state 3: the delete branch needs state 2, and the edit
				// branch excludes state 3.
				formalName = (pm.getEditchecked() == 0L) ? pm
						.getEditpicname() : pm.getFilename();
				dao.update(pm);
			}

			// 原来存在的文档将从正式表中删除
			if (tmppic.getOriginid() > 0
					&& tmppic.getStates() == 2L) {
				ProductHandbook pm = (ProductHandbook) dao.find(
						ProductHandbook.class, tmppic.getOriginid());
				if (pm == null)
					continue;
				ImgupLog.writeRem("删除产品文档");
				ImgupLog.writeLog(new StringBuilder().append("ProductHandbook.")
						.append(pm.getId()).toString());
				ImgupLog.writeLog("");

				// 物理文件不删，只删除正式表记录
				dao.delete(pm);
				continue;
			}

			// 上传的图片刚刚上传，向数据库中添加数据
			if (tmppic.getOriginid() == 0) {
				long sequence = dao
						.getSequence("Product_Handbook_seq");
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), sequence);
				formalName = new StringBuilder().append(
						UploadUrlInfo.getFormalUploadFileName(bo
								.getUploadType().getDirType(), sequence))
						.append(".").append(
								UploadUrlInfo.getFileSuffix(tmppic.getPicname()))
						.toString();
				CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);
				// Middle and little variants are copied only when the upload configuration enables
				// them.
				if (uploadParamBean.getCreateMiddleImg() == 1)
					CommonFileOperate.copy(tmpPath, new StringBuilder().append(
							"m_").append(tmpName).toString(), formalPath,
							new StringBuilder().append("m_").append(formalName)
									.toString());
				if (uploadParamBean.getCreateLittleImg() == 1)
					CommonFileOperate.copy(tmpPath, new StringBuilder().append(
							"l_").append(tmpName).toString(), formalPath,
							new StringBuilder().append("l_").append(formalName)
									.toString());
				ProductHandbook pm = new ProductHandbook();
				pm.setEditchecked(1L);
				pm.setFilename(formalName);
				pm.setFilenotes(tmppic.getFilenotes());
				pm.setUploader("会员上传");
				pm.setUploaddate(DateUtils.getSysTimestamp());
				pm.setProductid(bo.getId());
				// A new document is stored as already approved for editing (editchecked 1), and
				// its checked flag comes straight from freecheck.
				pm.setChecked(bo.getFreecheck());

				dao.classicSave(pm, sequence);
			}

			// 原来存在的照片如果进行了修改上传需要复制到“正常图区”
			if (tmppic.getOriginid() > 0
					&& tmppic.getStates() != 3L) {
				// Reached for existing records in any state other than 2 or 3. If the row for
				// originid no longer exists, the record is skipped.
				ProductHandbook pm = (ProductHandbook) dao.find(
						ProductHandbook.class, tmppic.getOriginid());
				if (pm == null)
					continue;
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				formalName = new StringBuilder().append(
						UploadUrlInfo.getFormalUploadFileName(bo
								.getUploadType().getDirType(), pm.getId()))
						.append(".").append(
								UploadUrlInfo.getFileSuffix(tmppic.getPicname()))
						.toString();
				// Without free check, the new file is written under a tmp_ prefix and recorded
				// only in editpicname, so filename keeps pointing at the approved file until
				// doCheckedFormal promotes the edit.
				if (!"1".equals(bo.getFreecheck()))
					formalName = new StringBuilder().append("tmp_")
							.append(formalName).toString();
				CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);
				if (uploadParamBean.getCreateMiddleImg() == 1)
					CommonFileOperate.copy(tmpPath, new StringBuilder().append(
							"m_").append(tmpName).toString(), formalPath,
							new StringBuilder().append("m_").append(formalName)
									.toString());
				if (uploadParamBean.getCreateLittleImg() == 1)
					CommonFileOperate.copy(tmpPath, new StringBuilder().append(
							"l_").append(tmpName).toString(), formalPath,
							new StringBuilder().append("l_").append(formalName)
									.toString());
				if ("1".equals(bo.getFreecheck())) {
					pm.setEditchecked(1L);
					pm.setEditpicname(null);
					pm.setFilename(formalName);
				} else {
					pm.setEditchecked(0L);
					pm.setEditpicname(formalName);
				}
				pm.setFilenotes(tmppic.getFilenotes());
				pm.setChecked(bo.getFreecheck());
				pm.setWhoupdate("会员上传");
				pm.setUpdatetime(DateUtils.getSysTimestamp());

				dao.update(pm);
				// The static copy is refreshed with the name just written, which carries the tmp_
				// prefix when the edit still awaits checking.
				UploadDirectoryBean dirBean = UploadDirectoryConfig
						.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				// 刷新静态文件(更新图片后刷新)
				refresh(dir, formalName);

			}
		}

		// 清空临时表记录，清除物理文件
		for (Tmppic tmppic : lstTmp) {
			// FastDFS 上的文件不删除
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname()))
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic
						.getPicname());
			// Every temporary row of the session is deleted, including rows skipped above because
			// their formal record was missing.
			dao.delete(tmppic);
		}
		return 1;
	}

	/**
	 * 删除正式表记录，删除物理文件
	 * 
	 */
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE lifts the count limit, so all formal records of the id are removed.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0)
			return 1;
		for (int i = 0; i < lstFormal.size(); i++) {
			ProductHandbook pm = (ProductHandbook) lstFormal.get(i);
			String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
					.getUploadType().getDirType(), pm.getId());
			// Both the approved file and any pending edit file of each record are deleted before
			// its row.
			deleteFile(formalPath, pm.getFilename(), pm.getEditpicname());
			dao.delete(pm);
		}
		return 1;
	}

	/**
	 * 审核正式表记录
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0)
			return 1;
		for (int i = 0; i < lstFormal.size(); i++) {
			ProductHandbook pm = (ProductHandbook) lstFormal.get(i);
			String formalName;
			// A non-null editpicname marks a pending edit from doHandup. It is copied to the
			// canonical name built from the record id and its own suffix, which is the same name a
			// free-check edit would get.
			if (pm.getEditpicname() != null) {
				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
						.getUploadType().getDirType(), pm.getId());
				formalName = new StringBuilder().append(
						UploadUrlInfo.getFormalUploadFileName(bo
								.getUploadType().getDirType(), pm.getId()))
						.append(".").append(
								UploadUrlInfo.getFileSuffix(pm.getEditpicname()))
						.toString();
				CommonFileOperate.copy(formalPath, pm.getEditpicname(),
						formalPath, formalName);
				if (CommonFileOperate.isFile(formalPath, new StringBuilder()
						.append("m_").append(pm.getEditpicname()).toString())) {
					CommonFileOperate.copy(formalPath, new StringBuilder()
							.append("m_").append(pm.getEditpicname())
							.toString(), formalPath, new StringBuilder()
							.append("m_").append(formalName).toString());
				}
				if (CommonFileOperate.isFile(formalPath, new StringBuilder()
						.append("l_").append(pm.getEditpicname()).toString())) {
					CommonFileOperate.copy(formalPath, new StringBuilder()
							.append("l_").append(pm.getEditpicname())
							.toString(), formalPath, new StringBuilder()
							.append("l_").append(formalName).toString());
				}
			} else {
				// With no pending edit, the current filename is kept and only the check fields
				// change.
				formalName = pm.getFilename();
			}
			pm.setEditchecked(1L);
			pm.setEditpicname(null);
			pm.setFilename(formalName);
			pm.setChecked("1");
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setCheckman(bo.getCheckMan());
			dao.update(pm);
		}
		return 1;
	}

}
