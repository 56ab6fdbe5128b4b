/*
 * Builds the product-image upload page from the session's temporary rows, restoring them from the
 * formal table when the session has none, and pads the list to the clamped slot count. Each live
 * image shows its l_ variant and links to the full file. For free members, slots past the free
 * quota are marked state 2. The remaining operations do no work and return fixed codes.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品图片上传页面业务实现
 * 
 */
public class ProductImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	/**
	 * 初始化展示页面，显示中为临时文件，不受上传规则限定
	 * 
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		if (bo.getPicNum() < 1) {
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		} else {
			if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
				bo.setPicNum(uploadParamBean.getMaxFileNum());
			}
		}
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// 照片零时表中SessionID可能不存在，需要重拷一次正式表到零时表
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// As in the document manager, formal records are restored into the temporary table only
		// when editing an existing record whose session has no rows yet.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			dao.clear();
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		// 将临时表中未删除（状态不为2）的记录显示出来
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			vo.setOperflag(String.valueOf(tmppic.getStates()));
			if (tmppic.getStates() == 2L)
				continue;
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setType(0);
			bean.setState(1); // 默认值为正常状态
			// The displayed image is the l_ variant, while the link opens the full temporary file.
			bean.setFileUrl(new StringBuilder().append(UploadUrlInfo.getTmpUploadUrl()).append("l_")
					.append(tmppic.getPicname()).toString());
			bean.setLinkUrl(new StringBuilder().append(UploadUrlInfo.getTmpUploadUrl()).append(tmppic.getPicname())
					.toString());
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++)
			lstFileInfo.add(new UploadFileInfoBean());

		// 从企业公共表判定是否为免费会员
		OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(bo.getProviderId());
		// The member lookup happens after the list is built, so an unknown provider id throws
		// before anything is returned.
		if (onCorTable == null) {
			throw new MmtException("无法识别的会员ID");
		}

		// 免费会员超出限额的文件另行标记
		if (isFreeMember(onCorTable.getMemtypeid()) == 1) {
			// Marks every entry from the free quota index onward, including blank padding slots.
			// For example, a quota of 3 with 5 slots marks indexes 3 and 4, and a quota of 5 or
			// more marks nothing.
			for (int i = uploadParamBean.getFreeMemberFileNum(); i < lstFileInfo.size(); i++) {
				UploadFileInfoBean bean = lstFileInfo.get(i);
				bean.setState(2); // 超出免费会员限额的图片
			}
		}
		vo.setUploadFile(lstFileInfo);
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * initPageFile, doUpload, doChangeTmp, doHandup, doDeleteFormal and doCheckedFormal do nothing
	 * and only return fixed codes: 0 from the upload ones and 1 from the rest.
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		return 1;
	}

	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		return 0;
	}

	public int doChangeTmp(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		return 0;
	}

	public int doHandup(UploadBaseParam param) throws MmtException {
		return 1;
	}

	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		return 1;
	}

	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 1;
	}
}
