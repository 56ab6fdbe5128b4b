/*
 * Handles shop logo image uploads in two stages keyed by the session id: files first go to a
 * temporary directory and Tmppic records, then are applied to the shop's CorShopStyle record.
 * initPage and doUpload read and fill the temporary records, and doHandup consumes them: it copies
 * or deletes the shop's formal files, updates the logo name, and finally deletes every temporary
 * record and its local file. Each method gets its DAO and configuration from the upload type
 * carried in its parameter, so callers must pass the same upload type and session id through the
 * whole sequence.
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
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.ShopManageUtil;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;
import com.hc360.mmt.db.po.siteconfigdb.HcwebviewTemplate;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShopLogoImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	private final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Builds the page model from the session's temporary records. Entries not marked deleted come
	 * first, then blank beans pad the list up to picNum; picstr carries the encrypted, serialized
	 * parameter object, including the clamped picNum.
	 */
	public Object initPage(UploadPageBaseParam invokeParam) throws MmtException {
		MultiFileParam bo = (MultiFileParam) invokeParam;
		MultiFileValue vo = new MultiFileValue();

		vo.setNameSuffix(bo.getSuffix());

		// 上传参数
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);

		// Clamps picNum to the configured range; for example, with a default of 1 and a maximum of
		// 5, a request for 0 becomes 1 and a request for 9 becomes 5.
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		// 临时文件
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// When the session has no temporary records, getUploadInfo is called and the records are
		// queried again, so the page shows the second result.
		if (lstTmp.size() == 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);

			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());

		if (lstTmp != null) {
			for (Tmppic tmppic : lstTmp) {
				// 如果标识为2,则表示删除了该文件
				if (tmppic.getStates() == 2) {
					continue;
				} else {
					UploadFileInfoBean bean = new UploadFileInfoBean();

					// Both the display URL and the link URL point at the temporary upload
					// location, since these files have not yet been copied to their formal place.
					bean.setType(0);
					bean.setState(1);
					bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
					bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
					bean.setFileNote(tmppic.getFilenotes());

					lstFileInfo.add(bean);
				}
			}
		}


		// Padding starts at the current list size: with 2 live temporary files and picNum 4, two
		// empty beans are added. If the size already reaches picNum, nothing is added.
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
			lstFileInfo.add(new UploadFileInfoBean());
		}

		vo.setUploadFile(lstFileInfo);

		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

		return vo;
	}

	/**
	 * Asks the DAO for up to picNum formal records of the provider and has it copy them into
	 * temporary records for the session, passing copyFlg through; always returns 1.
	 */
	public int initPageFile(UploadPageBaseParam invokeParam) throws MmtException {
		MultiFileParam bo = (MultiFileParam) invokeParam;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), bo.getPicNum());

		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
		if (lstTmp != null && lstTmp.size() > 0) {
			for (int i = 0; i < lstTmp.size(); i++) {
				Tmppic tmppic = lstTmp.get(i);
				// Pairs temporary record i with formal record i, which relies on the copy
				// returning one temporary record per formal record, in the same order.
				CorShopStyle cm = (CorShopStyle) lstFormalRecord.get(i);

				String fromFilePath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic.getOriginid());

				String toFilePath = UploadUrlInfo.getTmpUploadRealPath();
				String toFileName = tmppic.getPicname();
			}
		}

		return 1;
	}

	/**
	 * Returns 1 when no file is given or validation fails, 3 when every slot is taken, and 0 after
	 * a temporary file and record are saved. Every submitted file is validated, but only the first
	 * is stored.
	 */
	public int doUpload(UploadBaseParam uploadParam, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam) uploadParam;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());

		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
			return 1;
		}

		// 检查Empty，不为空则检查格式
		for (Object upFile : bo.getLstUpFile()) {
			if (this.validateUploadFile(0, uploadParamBean, (FileInfoBean) upFile) != 0) {
				return 1;
			}
		}

		// 检查上传个数
		UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
		List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());

		// newId is one more than the number of live records, so it is the next slot index. With 2
		// live records and 1 marked deleted, newId is 3; if picNum is 2, the method returns 3.
		int newId = 1;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = lstTmppic.get(i);

				if (tmppic.getStates() != 2) {
					newId++;
				}
			}
		}

		// picNum is clamped here as in initPage because it is checked directly against newId, and
		// the incoming value may be out of range.
		if (invokeBo.getPicNum() < 1) {
			invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
			invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
		}

		if (newId > invokeBo.getPicNum()) {
			return 3;
		}

		// 上传临时文件
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		// The temporary name comes from the session id and the suffix of the uploaded file's
		// original name.
		fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));

		fiBean = uploadTmpFile(fiBean);
		// File type 0 is handled as an image; validateImageProp returning 0 rejects the upload.
		if (fiBean.getFileType() == 0) {
			// 判断图片属性上传
			if (this.validateImageProp(fiBean, uploadParamBean) == 0) {
				return 1;
			}
		}

		if (fiBean.getFileType() == 0) {
			// 如果需要加水印，则添加公司名称水印
			if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
				//添加水印时，向cor_tab查询供应商名称，生成水印；但并非所有供应商在cor_tab中都有记录
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
				// The company name is looked up null-safely and falls back to AnymsBuyCor by
				// provider id; it can still be null when passed to the watermark call.
				String companyName = onCorTable == null ? null : onCorTable.getName();
				if (null == companyName || companyName.length() == 0) {
					//anymsbuycor中查找一下
					AnymsBuyCor anymsBuyCor = (AnymsBuyCor) dao.find(AnymsBuyCor.class, invokeBo.getProviderId());
					companyName = anymsBuyCor == null ? null : anymsBuyCor.getName();
				}

				CommonImageOperate.waterImageCompany(fiBean.getTmpPath(), fiBean.getTmpName(), companyName, bo.getIsAddWater());
			}

			// 生成中图
			if (uploadParamBean.getCreateMiddleImg() == 1) {
				// The m_ and l_ prefixes must match the names doHandup copies when the middle and
				// little image options are on.
				CommonImageOperate.shrinkImageEx(180, fiBean.getTmpPath() + "/" + fiBean.getTmpName(), fiBean.getTmpPath() + "/"
						+ "m_" + fiBean.getTmpName());
			}

			// 生成小图
			if (uploadParamBean.getCreateLittleImg() == 1) {
				CommonImageOperate.shrinkImageEx(100, fiBean.getTmpPath() + "/" + fiBean.getTmpName(), fiBean.getTmpPath() + "/"
						+ "l_" + fiBean.getTmpName());
			}
		}

		// 入库
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(1L);
		} else {
			tmppic = new Tmppic();

			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.SHOP_LOGO_IMG.getIndex()));
			tmppic.setPicindex(newId);
		}

		dao.saveOrUpdate(tmppic);

		return 0;
	}

	/**
	 * Always returns 1; the second loop removes the session's temporary data only after every
	 * record has been applied.
	 */
	public int doHandup(UploadBaseParam uploadParam) throws MmtException {
		HandupParam bo = (HandupParam) uploadParam;

		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

		// States 2 with originid 0 and states 3 are skipped; states 2 with originid above 0
		// deletes the formal file and clears the record's logo; any other state copies the
		// temporary file to the formal location and names it on the record.
		for (Tmppic tmppic : lstTmp) {
			// 如果标识为2,originid=0则表示刚上传的文件就被删除了，不做处理

			if ((tmppic.getStates() == 2) && (tmppic.getOriginid() == 0)) {
				continue;
			}

			// 如果标识为3,表示已保存的文件没有被删除，不做处理
			if ((tmppic.getStates() == 3)) {
				continue;
			}

			if (tmppic.getStates() == 2) {
				// 如果标识为2,originid>0则表示删除了正式文件

				CorShopStyle pm = (CorShopStyle) dao.find(CorShopStyle.class, tmppic.getOriginid());
				if (pm == null) {
					continue;
				}
				String filePath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				deleteFile(filePath, pm.getCorlogo());
				pm.setCorlogo(null);
				dao.update(pm);
			} else {
				// Copies always target the CorShopStyle of the provider, so when several temporary
				// records reach this branch, the last one processed decides the logo name.
				CorShopStyle pm = (CorShopStyle) dao.find(CorShopStyle.class, bo.getProviderId());
				if (pm == null) {
					continue;
				}

				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				String tmpName = tmppic.getPicname();

				String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
				// The formal name is the configured base name for this record's id plus the
				// temporary file's suffix; a temporary file ending in .jpg gives a name ending in
				// .jpg.
				String formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), pm.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());

				// 先删除以前的文件，再复制新的文件
				deleteFile(formalPath, formalName);

				CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);

				if (uploadParamBean.getCreateMiddleImg() == 1) {
					CommonFileOperate.copy(tmpPath, "m_" + tmpName, formalPath, "m_" + formalName);
				}

				if (uploadParamBean.getCreateLittleImg() == 1) {
					CommonFileOperate.copy(tmpPath, "l_" + tmpName, formalPath, "l_" + formalName);
				}

				// The database update comes before the memcache put and the directory refresh, so
				// the cache and the served file reflect the saved logo name.
				pm.setCorlogo(formalName);
				dao.update(pm);
				new ShopManageUtil();

				//更新memcache中的缓存
				MemCachedTools.putCorShopStyleMO(pm);

				//刷新服务器上的图片文件
				UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
				String dir = dirBean.getDir();
				refresh(dir, formalName);
			}
		}

		// Every temporary record is deleted, including the ones skipped above. Its local file is
		// removed unless the name is a FastDFS name.
		for (Tmppic tmppic : lstTmp) {
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}

			dao.delete(tmppic);
		}

		return 1;
	}

	/**
	 * Reads all formal records for the id, using Integer.MAX_VALUE as the limit, and deletes the
	 * file behind each record's signboard logo URL; the records themselves are left unchanged.
	 * Query failures are logged and rethrown as MmtException, and 1 is returned otherwise.
	 */
	public int doDeleteFormal(UploadBaseParam uploadParam) throws MmtException {
		OperateFormalParam bo = (OperateFormalParam) uploadParam;

		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		List lstFormal = null;
		try {
			lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);

			if (lstFormal == null || lstFormal.size() == 0) {
				return 1;
			}
		} catch (Throwable e) {
			logger.error("", e);
			throw new MmtException("查询正式记录失败[id = " + bo.getId() + "]", e);
		}

		for (int i = 0; i < lstFormal.size(); i++) {
			HcwebviewTemplate hcwebviewTemplate = (HcwebviewTemplate) lstFormal.get(i);
			String imgurl = hcwebviewTemplate.getSignboardlogo();
			String filepath = UploadUrlInfo.getFilePathByURL(imgurl);
			CommonFileOperate.deleteFile(filepath);
		}

		return 1;
	}

	/**
	 * Reports 0 without inspecting the parameter.
	 */
	public int doCheckedFormal(UploadBaseParam uploadParam) throws MmtException {
		return 0;
	}

}
