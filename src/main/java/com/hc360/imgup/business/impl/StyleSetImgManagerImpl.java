/*
 * Stores style-setting background pictures in FastDFS and records the returned file name per
 * provider. initPage builds the ImgEditValue for the edit page from the request. doUpload reads
 * the uploaded bytes, sends them to FastDFS, saves one database row chosen by upload type, marks
 * the file permanent and returns its FastDFS URL. doHandup and getZoomImageConfBean return null.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.ImgEditValue;
import com.hc360.mmt.db.po.siteconfigdb.BackgroundMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.ColumnBgMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.FlashBgMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.NavBackgroundMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.PageBackgroundMultimedia;

/**
 * 样式设置类，包括导航背景图 导航选中背景图 导航未选中背景图 导航图片,栏目背景图,
 * Flash背景,网页头部背景,网页尾部背景,外框背景,内框背景
 * 图片数据放入fastdfs，数据库中存放fastdfs返回的文件名
 */
public class StyleSetImgManagerImpl extends UploadBaseManagerImpl implements
		UploadImgEditManager {

	public ImgEditValue initPage(ImgEditParam bo) throws MmtException {
		ImgEditValue vo = new ImgEditValue();

		vo.setRw(1);
		vo.setRh(1);
		vo.setCw(1);
		vo.setCh(1);
		vo.setIsw(1);
		vo.setIsh(1);

		vo.setFiletype(ImageUtils.getImgEditType(bo.getUploadType()));
		vo.setUploadType(bo.getUploadType());
		vo.setDefaultpic("http://static.example/imgup/images/man.GIF");
		vo.setForwardUrl(bo.getBackUrl());

		vo.setSessionId(bo.getSessionId());
		vo.setProviderid(bo.getProviderId());
		vo.setSuffix(bo.getSuffix());
		vo.setStep(bo.getStep());

		// The file name is the text after the last slash, so a/b/c.jpg gives c.jpg; a URL with no
		// slash is used whole, since lastIndexOf returns -1.
		if (bo.getPicurl() != null && !"".equals(bo.getPicurl())) {
			vo.setPicurl(bo.getPicurl());
			vo.setFilename(bo.getPicurl().substring(
					bo.getPicurl().lastIndexOf("/") + 1));
		} else {
			vo.setPicurl("");
			vo.setFilename("");
		}

		vo.setDescription(ImageUtils.getUploadFileDesc(bo.getUploadType()));
		// An error message overrides the request's step with 1.
		if (bo.getErrorStr() != null && !"".equals(bo.getErrorStr())) {
			vo.setErrorStr(bo.getErrorStr());
			vo.setStep(1);
		} else {
			vo.setErrorStr("");
		}
		return vo;
	}

	public String doUpload(FileInfoBean task, ImgEditParam bo)
			throws MmtException {
		String picurl = "";
		byte[] fileContext = CommonFileOperate
				.findFileContextByFileInfoBean(task);
		// The name FastDFS returns is what every table row stores and what the returned URL is
		// built from.
		String hashfilename = FastDfsUtil.uploadTmpFileFastDFS(task,
				fileContext);
		UploadDao dao = UploadFactory.getImgEditDao(bo.getUploadType());
		// Upload types map to tables and fileclass codes: selected nav 0, unselected nav 1, site
		// nav 2; page head 0, tail 1; outer frame 0, inner 1; column and Flash backgrounds set no
		// class.
		if (bo.getUploadType() == UploadType.SELNAVBG_IMG
				|| bo.getUploadType() == UploadType.UNSELNAVBG_IMG
				|| bo.getUploadType() == UploadType.MYSITE_NAVG_IMG) {// 导航背景图片
			NavBackgroundMultimedia mbo = new NavBackgroundMultimedia();
			mbo.setUploaddate(DateUtils.getSysTimestamp());
			if (bo.getUploadType() == UploadType.SELNAVBG_IMG) {
				mbo.setFileclass("0");
			} else if (bo.getUploadType() == UploadType.UNSELNAVBG_IMG) {
				mbo.setFileclass("1");
			} else {
				mbo.setFileclass("2");
			}
			mbo.setFilename(hashfilename);
			mbo.setProviderid(bo.getProviderId());
			dao.save(mbo);
		} else if (bo.getUploadType() == UploadType.COLUMNBG_IMG) {
			ColumnBgMultimedia mbo = new ColumnBgMultimedia();
			mbo.setUploaddate(DateUtils.getSysTimestamp());
			mbo.setFilename(hashfilename);
			mbo.setProviderid(bo.getProviderId());
			dao.save(mbo);
		} else if (bo.getUploadType() == UploadType.FLASHBG_IMG) {
			FlashBgMultimedia mbo = new FlashBgMultimedia();
			mbo.setUploaddate(DateUtils.getSysTimestamp());
			mbo.setFilename(hashfilename);
			mbo.setProviderid(bo.getProviderId());
			dao.save(mbo);
		} else if (bo.getUploadType() == UploadType.PAGEHEADBG_IMG
				|| bo.getUploadType() == UploadType.PAGETAILBG_IMG) {
			PageBackgroundMultimedia mbo = new PageBackgroundMultimedia();
			if (bo.getUploadType() == UploadType.PAGEHEADBG_IMG) {
				mbo.setFileclass("0");
			} else {
				mbo.setFileclass("1");
			}
			mbo.setUploaddate(DateUtils.getSysTimestamp());
			mbo.setFilename(hashfilename);
			mbo.setProviderid(bo.getProviderId());
			dao.save(mbo);
		} else if (bo.getUploadType() == UploadType.OUTERBG_IMG
				|| bo.getUploadType() == UploadType.INNERBG_IMG) {
			BackgroundMultimedia mbo = new BackgroundMultimedia();
			if (bo.getUploadType() == UploadType.OUTERBG_IMG) {
				mbo.setFileclass("0");
			} else {
				mbo.setFileclass("1");
			}
			mbo.setUploaddate(DateUtils.getSysTimestamp());
			mbo.setFilename(hashfilename);
			mbo.setProviderid(bo.getProviderId());
			dao.save(mbo);
		}
		// A type matching no branch saves no row, yet the file stays in FastDFS and its URL is
		// still returned.
		picurl = GetUrl.getFastDFSUrl(hashfilename);
		// permanent runs only after the row is saved, so an exception from dao.save skips it.
		FastDfsUtil.permanent(hashfilename);
		return picurl;
	}

	public ImgEditParam doHandup(ImgEditParam bo, UploadType uploadType)
			throws MmtException {
		return null;
	}

	public ZoomImageBean getZoomImageConfBean(UploadType type)
			throws MmtException {
		return null;
	}

}
