/*
 * Handles upload of a zone background picture pair: a large image (picindex 1) and a thumbnail
 * (picindex 2), both stored on a PowerRecommend record. Uploads go first into temporary Tmppic
 * records keyed by session id, with one record reused per picindex. initPage builds the page from
 * those records, and initPageFile seeds them from the formal record by copying rows and any local
 * files. doHandup then writes the temporary names back into picpath and breviarypicpath, makes the
 * FastDFS files permanent and commits. doDeleteFormal removes the files and clears both paths on
 * the formal records.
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
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.siteconfigdb.PowerRecommend;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

/**
 * 专区背景图片上传（大图 picindex=1，缩略图 picindex=2）
 */
public class ZqBackgroundImgManagerImpl extends SiteUploadBaseManagerImpl implements UploadPageManager {

	// 恢复未提交的
	@Override
	public int doResetTmp(UploadBaseParam bo) throws MmtException {
		return 0;
	}
	
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

	// 删除正式库的
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws  MmtException {

		PowerRecommend pr = null;
		String formalPath = null;
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadType uploadType = bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		// Passing Integer.MAX_VALUE as the limit fetches every formal record for the id; a null or
		// empty result returns 1 without touching any files.
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}

        long prId = 0;
        for (int i=0; i<lstFormal.size(); i++) {
            pr = (PowerRecommend) lstFormal.get(i);
            // prId is set only from the first record, so every record in the loop deletes its
            // files under the directory derived from that first id.
            if (prId == 0) {
                prId = pr.getId();
            }
            formalPath = UploadUrlInfo.getFormalUploadRealPath(uploadType.getDirType(), prId);
            deleteFile(formalPath, pr.getPicpath(), pr.getBreviarypicpath());
            // Both paths are nulled after their files are deleted, so the saved record no longer
            // points at removed files.
            pr.setPicpath(null);
            pr.setBreviarypicpath(null);
            dao.saveOrUpdate(pr);
        }
		return 1;
	}

	// 提交数据
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {

		PowerRecommend pr = null;
		long prId = 0;
		String formalName = null;
		HandupParam bo = (HandupParam) param;
		UploadType uploadType = bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		// All temporary records for the session are read, including those the skip rule below
		// ignores.
		List<Tmppic> lstTmp =dao.getTmpRecord(bo.getSessionId());
		prId = bo.getId();
		pr = (PowerRecommend) dao.find(PowerRecommend.class, Long.valueOf(prId));
		// A missing formal record returns 1 with nothing made permanent or saved.
		if (pr == null) {
			return 1;
		}

        for (Tmppic tmppic : lstTmp) {
            // Records in state 3, and state-2 records with originid 0, are skipped, so the formal
            // record keeps its current path for that picindex; a state-2 record with a nonzero
            // originid is still applied.
            if ((tmppic.getStates() == 2 && tmppic.getOriginid() == 0) || tmppic.getStates() == 3) {
                continue;
            }
            formalName = tmppic.getPicname();
            // If two applied records share a picindex, the later one in the list overwrites the
            // path set by the earlier one.
            FastDfsUtil.permanent(formalName);
            if (tmppic.getPicindex() == 1) { // 大图
                pr.setPicpath(formalName);
            } else if (tmppic.getPicindex() == 2) { // 缩略图
                pr.setBreviarypicpath(formalName);
            }
        }

		// The formal record is saved and committed once, after all temporary records have been
		// applied.
		dao.saveOrUpdate(pr);
		dao.commit();
		return 1;
	}

	// 单个图片上传
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		
		UploadType uploadType = null;
		UploadType altUploadType = null;
		UploadParamBean uploadParamBean = null;
		UploadParamBean altParamBean = null;
		SiteToolBean stb = null;
		UploadParam bo = (UploadParam) param;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		
		int picindex = bo.getPicindex();
		uploadType = invokeBo.getUploadType();
		// The site tool pairing is normalised so that uploadType always refers to the large image
		// and altUploadType to the thumbnail, whichever of the two the request arrived with. For
		// example, a thumbnail request type gets swapped into altUploadType.
		stb = SiteTools.matchSiteType(uploadType);
		if (stb.isThumb()) {
			altUploadType = uploadType;
			uploadType = stb.getUploadType();
		} else {
			altUploadType = stb.getUploadType();
		}
		uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
		altParamBean = UploadParamConfig.getUploadParam(altUploadType);

        // picindex 1 is checked against the large-image parameters and 2 against the thumbnail
        // parameters; any other index skips both this check and the image-property check below.
        if (picindex == 1) { // pic_
            // A nonzero yanzheng result rejects the upload with 1; this method returns 0 only
            // after the temporary record is saved.
            int i = super.yanzheng(bo, uploadParamBean);
			if (i != 0) {
				return 1;
			}
		} else if (picindex == 2) {
            int i = super.yanzheng(bo, altParamBean);
			if (i != 0) {
				return 1;
			}
		}
		
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.ZqBackgroundImgDao");
		List lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		
		int newId = 1;
		Tmppic tmppic = null;
		if (lstTmppic != null) {
			for (int i=0; i<lstTmppic.size(); i++) {
				tmppic = (Tmppic) lstTmppic.get(i);
				if(tmppic.getStates() != 2) {
					newId++;
				}
			
			}
		}

		// Only the first file in the upload list is processed.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// The suffix comes from the client-side file name, not from the image content.
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		
		if (picindex == 1) {
			// validateImageProp returning 0 means the image failed the size or format rules, and
			// the upload is rejected with 1.
			if (validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
				return 1;
			}
		}
		else if (picindex == 2) {
			if (validateImageProp(fiBean, altParamBean, fileContext, imageInfo) == 0) {
				return 1;
			}
		}
		
		// Cropping through qietu runs only for fileType 0, using the parameter set that matches
		// the picindex.
		if ( fiBean.getFileType() == 0 ) {
			if (picindex == 1) {
                super.qietu(uploadParamBean, bo, invokeBo, fiBean, fileContext, imageInfo);
			} else if (picindex == 2) {
                super.qietu(altParamBean, bo, invokeBo, fiBean, fileContext, imageInfo);
			}
		}

		uploadTmpFileFastDFS(fiBean, fileContext);
        // Looking up by session and picindex means a repeated upload of the same index replaces
        // its record instead of adding a second one; only a new record gets the session, info type
        // and index.
        tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), picindex);
		if (tmppic == null) {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
			tmppic.setPicindex(picindex);
		}
		// The record takes the temporary name held on fiBean after the FastDFS upload above.
		tmppic.setPicname(fiBean.getTmpName());
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		// State is reset to 0, so a record previously marked state 2 becomes visible again in
		// initPage.
		tmppic.setStates(0);
		if (picindex == 1) {
			// The note is the prefix label passed back to the page as the file note; an index
			// other than 1 or 2 leaves any earlier note in place.
			tmppic.setFilenotes("pic_");
		} else if (picindex == 2) {
			tmppic.setFilenotes("thumb_");
		}
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	// 初始化界面
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		UploadFileInfoBean bean = null;
		UploadType uploadType = null;
		UploadType altUploadType = null;
		UploadParamBean uploadParamBean = null;
		UploadParamBean altParamBean = null;
		SiteToolBean stb = null;
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		
		uploadType = bo.getUploadType();
		stb = SiteTools.matchSiteType(uploadType);
		if (stb.isThumb()) {
			altUploadType = uploadType;
			uploadType = stb.getUploadType();
		} else {
			altUploadType = stb.getUploadType();
		}
		uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
		altParamBean = UploadParamConfig.getUploadParam(altUploadType);

		vo.setUploadParam(uploadParamBean);
		vo.setUploadParam2(altParamBean);
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
	
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.ZqBackgroundImgDao");
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		// With no temporary records and a positive mainId, UploadPageInfo seeds them from the
		// formal data, and the list is read again so the seeded rows appear.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());
		}

		// picNum only sizes the list initially and does not cap how many entries are added.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
            // Records in state 2 are left out of the page.
            if (tmppic.getStates() == 2)  {
                continue;
            }

            bean = new UploadFileInfoBean();
            bean.setType(0);
            bean.setState(1);
            // FastDFS names are turned into a full picture URL, while local names are appended to
            // the temporary upload URL.
            if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                String urlEnd = UploadUrlInfo.getPicUrl(tmppic.getPicname(), null);
                bean.setFileUrl(urlEnd);
                bean.setLinkUrl(urlEnd);
            } else {
                bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
                bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
            }
            bean.setFileNote(tmppic.getFilenotes());

            lstFileInfo.add(bean);
        }
		vo.setUploadFile(lstFileInfo);
		return vo;
	}

	// 初始化时复制文件到临时库
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		PowerRecommend pr = null;
		String formalName = null;
		Tmppic tmppic = null;
		String tmpName = null;
		MultiFileParam bo = (MultiFileParam) param;

		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.ZqBackgroundImgDao");
		// At most picNum formal records are read for the main id; a null or empty result returns 1
		// with nothing copied.
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		if (lstFormalRecord == null || lstFormalRecord.size() <= 0) {
			return 1;
		}
		// The first formal record supplies the source file names for all the copied temporary
		// records.
		pr = (PowerRecommend) lstFormalRecord.get(0);
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,
				bo.getCopyFlg(), bo.getSessionId(), bo.getUploadType());
		
		if (lstTmp == null || lstTmp.size() <= 0) {
			return 1;
		}
		
		String formalPath = UploadUrlInfo.getSiteBgFormalUploadRealPath();
		String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		for (int i=0; i<lstTmp.size(); i++) {
			tmppic = lstTmp.get(i);
			tmpName = tmppic.getPicname();
			// An index other than 1 or 2 keeps the formalName from the previous iteration.
			if (tmppic.getPicindex() == 1) {
				formalName = pr.getPicpath();
			} else if (tmppic.getPicindex() == 2) {
				formalName = pr.getBreviarypicpath();
			}

			// 非 FastDFS 文件才复制到临时目录
			if (!CommonFileOperate.isFastDFS(formalName)) {
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
			}
			
		}
		// Every path returns 1, so callers cannot tell a copy from an early exit by the return
		// value.
		return 1;
	}
}
