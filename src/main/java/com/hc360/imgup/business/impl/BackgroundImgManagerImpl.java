/*
 * Runs the upload page for site background images, using a session's temporary Tmppic rows as a
 * staging area between the page and the formal CorWebsiteImg record. initPage and initPageFile
 * fill that staging area from the formal record and describe it to the page, doUpload validates
 * one file and stores it in the temporary row for its slot, and doDeleteStyleTmp marks a slot
 * deleted. doHandup then writes the staged rows back onto the formal record and commits, while
 * doDeleteFormal removes the formal files. Slots 1, 2 and 3 map to picpath, breviarypicpath and
 * storethumbpicpath, with file notes "pic_", "thumb_" and "shop_".
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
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
import com.hc360.mmt.db.po.siteconfigdb.CorWebsiteImg;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

public class BackgroundImgManagerImpl extends SiteUploadBaseManagerImpl implements UploadPageManager {

	public BackgroundImgManagerImpl() {
	}

	/**
	 * Resolves the original, thumbnail and, only if the matched site type defines one, shop upload
	 * parameters, then turns every non-deleted temp row of the session into a page file entry.
	 */
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		UploadType shopUploadType = null;
		UploadType orgUploadType = null;
		UploadType thumbUploadType = null;
		UploadType infoUploadType = null;
		UploadParamBean o_param = null;
		UploadParamBean b_param = null;
		UploadParamBean param3 = null;
		MultiFileParam bo = (MultiFileParam) param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadFileInfoBean bean;
		SiteToolBean stb = null;
		infoUploadType = bo.getUploadType();
		stb = SiteTools.matchSiteType(infoUploadType);
		shopUploadType = stb.getShopUploadType();
		thumbUploadType = stb.getThumbUploadType();
		orgUploadType = stb.getOrgUploadType();
		o_param = UploadParamConfig.getUploadParam(orgUploadType);
		b_param = UploadParamConfig.getUploadParam(thumbUploadType);
		vo.setUploadParam(o_param);
		vo.setUploadParam2(b_param);
		if (shopUploadType != null) {
			param3 = UploadParamConfig.getUploadParam(shopUploadType);
			vo.setUploadParam3(param3);
		}
		// The whole request parameter object is serialized and encrypted into picstr for the page.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BackgroundImgDao");
		List<Tmppic> lstTmp = (List<Tmppic>) dao.getTmpRecord(bo.getSessionId());
		// With no temp rows and an existing record (mainId > 0), UploadPageInfo.getUploadInfo is
		// called and the rows are read again; with mainId 0 the list simply stays empty.
		if (lstTmp.size() == 0 && bo.getMainId() > 0) {
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = (List<Tmppic>) dao.getTmpRecord(bo.getSessionId());
		}

		// picNum only sets the initial capacity; the list holds as many entries as there are
		// non-deleted rows.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<>(bo.getPicNum());
		for (Tmppic tmppic : lstTmp) {
			
			// state 2 marks a deleted temp record
			if (tmppic.getStates()==2L){
				continue;
			}
			
			bean = new UploadFileInfoBean();
			
			bean.setType(0);
			bean.setState(1);
			// FastDFS names resolve to a full picture URL, while other names are appended to the
			// temp upload URL, e.g. "a.jpg" becomes the temp URL followed by "a.jpg".
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())){
				String urlEnd = UploadUrlInfo.getPicUrl(tmppic.getPicname(), null);
				bean.setFileUrl(urlEnd);
				bean.setLinkUrl(urlEnd);
			}else{
				bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
				bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
			}
			
			
			bean.setFileNote(tmppic.getFilenotes());
			lstFileInfo.add(bean);
		}
		vo.setUploadFile(lstFileInfo);
		return vo;
	}

	/**
	 * Returns 1 on every path, including when no formal record or no copied temp row exists, so
	 * the caller cannot tell these cases apart.
	 */
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		CorWebsiteImg cwi = null;
		String formalPath = null;
		String formalName = null;
		String tmpPath = null;
		String tmpName = null;
		Tmppic tmppic = null;
		MultiFileParam bo = (MultiFileParam) param;
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BackgroundImgDao");
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
		if (lstFormalRecord == null || lstFormalRecord.size() <= 0) {
			return 1;
		}
		// Only the first formal record supplies the file names for all copied temp rows.
		cwi = (CorWebsiteImg) lstFormalRecord.get(0);
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId(), bo
				.getUploadType());
		if (lstTmp == null || lstTmp.size() <= 0) {
			return 1;
		}
		formalPath = UploadUrlInfo.getSiteBgFormalUploadRealPath();
		tmpPath = UploadUrlInfo.getTmpUploadRealPath();
		for (int i = 0; i < lstTmp.size(); i++) {
			tmppic = lstTmp.get(i);
			tmpName = tmppic.getPicname();
			if (tmppic.getPicindex() == 1) {
				formalName = cwi.getPicpath();
			} else if (tmppic.getPicindex() == 2) {
				formalName = cwi.getBreviarypicpath();
			} else if (tmppic.getPicindex() == 3) {
				formalName = cwi.getStorethumbpicpath();
			}
			// FastDFS files need no local copy; only locally stored files are copied from the site
			// background formal directory to the temp directory under the temp row's name.
			if (!CommonFileOperate.isFastDFS(formalName)){
				CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
			}
		}
		return 1;

	}

	/**
	 * Returns 0 when the file is stored and 1 when any check rejects it.
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadType shopUploadType = null;
		UploadType orgUploadType = null;
		UploadType thumbUploadType = null;
		UploadType infoUploadType = null;
		UploadParam bo = (UploadParam) param;
		UploadParamBean o_param = null;
		UploadParamBean b_param = null;
		UploadParamBean param3 = null;
		MultiFileParam invokeBo = (MultiFileParam) invokeParam;
		int picindex = bo.getPicindex();
		infoUploadType = invokeBo.getUploadType();
		SiteToolBean stb = null;
		stb = SiteTools.matchSiteType(infoUploadType);
		shopUploadType = stb.getShopUploadType();
		thumbUploadType = stb.getThumbUploadType();
		orgUploadType = stb.getOrgUploadType();
		o_param = UploadParamConfig.getUploadParam(orgUploadType);
		b_param = UploadParamConfig.getUploadParam(thumbUploadType);
		if (shopUploadType != null) {
			param3 = UploadParamConfig.getUploadParam(shopUploadType);
		}
		int ii = 0;
		// The slot's own parameters drive the yanzheng check, and any non-zero result rejects the
		// upload; slot 3 is also rejected when the site type has no shop parameters, and other
		// slot numbers skip this check.
		if (picindex == 1) {
			ii = super.yanzheng(bo, o_param);
			if (ii != 0) {
				return 1;
			}
		} else if (picindex == 2) {
			ii = super.yanzheng(bo, b_param);
			if (ii != 0) {
				return 1;
			}
		}

		else if (picindex == 3) {
			if (param3 == null) {
				return 1;
			}
			ii = super.yanzheng(bo, param3);
			if (ii != 0) {
				return 1;
			}
		}

		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BackgroundImgDao");
		List lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		int newId = 1;
		Tmppic tmppic = null;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				tmppic = (Tmppic) lstTmppic.get(i);
				if (!(tmppic.getStates() == 2L)) {

					newId++;

				}

			}
		}
		// Only the first file in the upload list is handled, and its suffix comes from the
		// original file item name.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[] fileContext=CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		
		// The upload to FastDFS temporary storage happens before the image properties are checked
		// below.
		FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);

		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		// validateImageProp returning 0 rejects the image for the matching slot.
		if (picindex==1&&validateImageProp(fiBean, o_param, fileContext, imageInfo) == 0) {
			return 1;
		}
		if (picindex==2&&validateImageProp(fiBean, b_param, fileContext, imageInfo) == 0) {
			return 1;
		}
		if (picindex==3&&validateImageProp(fiBean, param3, fileContext, imageInfo) == 0) {
			return 1;
		}

		// Cropping through qietu runs only for file type 0, using the same slot parameters as
		// validation.
		if (fiBean.getFileType() == 0) {
			if (picindex == 1) {
				super.qietu(o_param, bo, invokeBo, fiBean, fileContext, imageInfo);
			} else if (picindex == 2) {
				super.qietu(b_param, bo, invokeBo, fiBean, fileContext, imageInfo);
			} else if (picindex == 3) {
				super.qietu(param3, bo, invokeBo, fiBean, fileContext, imageInfo);
			}
		}

		// An existing row for this session and slot is reused, so uploading to a slot again
		// replaces its file name instead of adding a row.
		tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), picindex);
		if (tmppic == null) {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setInfotype(String.valueOf(infoUploadType.getIndex()));
			tmppic.setPicindex(picindex);
		}
		tmppic.setPicname(fiBean.getTmpName());
		tmppic.setPubdate(DateUtils.getSysTimestamp());
		// Resetting states to 0 also clears an earlier delete mark (2) on a reused row.
		tmppic.setStates(0L);
		if (picindex == 1) {
			tmppic.setFilenotes("pic_");
		} else if (picindex == 2) {
			tmppic.setFilenotes("thumb_");
		} else if (picindex == 3) {
			tmppic.setFilenotes("shop_");
		}
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	/**
	 * When infoId > 0, canDelete returning 0 refuses the delete; otherwise the slot's file is
	 * removed and its row is kept but marked states 2, returning 0, or 4 when the slot has no row.
	 */
	public int doDeleteStyleTmp(UploadBaseParam param) throws MmtException {
		Tmppic tmppic;
		List lstTmp;
		UploadDao dao;
		String tmppath = null;
		String tmpname = null;
		DeleteParam bo = (DeleteParam) param;
		dao = UploadFactory.getDao(bo.getUploadType());
		lstTmp = dao.getTmpRecord(bo.getSessionId());
		if (bo.getInfoId() > 0 && this.canDelete(bo.getUploadType(), bo.getInfoId(), lstTmp) == 0) {
			return AppConstants.NO_PERMMITION_DELETE;
		}

		tmppic = (Tmppic) dao.getTmpRecordByIdx(bo.getSessionId(), bo.getPicindex());
		if (tmppic != null) {
			tmppath = UploadUrlInfo.getTmpUploadRealPath();
			tmpname = tmppic.getPicname();
			if (CommonFileOperate.isFastDFS(tmpname)){
				// FastDFS files are removed in all their styles; local files are deleted from the
				// temp directory.
				FastDfsUtil.removeFileAllStyle(tmpname);
			}else{
				CommonFileOperate.deleteFile(tmppath, tmpname);
			}
		
			tmppic.setStates(2L);
			dao.update(tmppic);
			return 0;
		} else {
			return 4;
		}

	}

	/**
	 * Returns 1 both when the formal record is missing, in which case nothing is saved, and after
	 * a successful commit.
	 */
	public int doHandup(UploadBaseParam param) throws MmtException {
		CorWebsiteImg cwi = null;
		long cwiId = 0;
		String formalPath = null;
		String tmpName = null;
		String formalName = null;
		HandupParam bo = (HandupParam) param;
		UploadType uploadType = bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		cwiId = bo.getId();
		cwi = (CorWebsiteImg) dao.find(CorWebsiteImg.class, cwiId);
		if (cwi == null) {
			return 1;
		}

		for (Tmppic tmppic : lstTmp) {

		// skip deleted new records and cancelled originals
		if ((tmppic.getStates()==2L&&tmppic.getOriginid()==0)
				||tmppic.getStates()==3L){
				continue;
			}

			// The prefix follows the same slot mapping as the file notes set in doUpload.
			String prefix = "pic_";
			if (tmppic.getPicindex()==2) {
				prefix = "thumb_";
			}else if (tmppic.getPicindex()==3){
				prefix = "shop_";
			}
			formalName = tmppic.getPicname();

			// Every remaining row overwrites its slot's column, and a deleted original clears it.
			// A kept file is then made permanent in FastDFS.
			if (tmppic.getStates()==2L) {
				formalName = null;
			}
			if (tmppic.getPicindex()==1) {
				cwi.setPicpath(formalName);
			} else if (tmppic.getPicindex()==2) {
				cwi.setBreviarypicpath(formalName);
			} else if (tmppic.getPicindex()==3) {
				cwi.setStorethumbpicpath(formalName);
			}
			if (formalName != null) {
				FastDfsUtil.permanent(formalName);
			}
		}
		// All slot updates are saved and committed together. For example, slot 2 with states 2 and
		// originid 5 sets breviarypicpath to null, while the same row with originid 0 is skipped
		// and leaves the column unchanged.
		dao.saveOrUpdate(cwi);
		dao.commit();
		return 1;
	}

	/**
	 * Performs no work and always reports 0.
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

	/**
	 * Loads every formal record for the id, with Integer.MAX_VALUE as the limit, and returns 1
	 * whether or not any record was found.
	 */
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		CorWebsiteImg cwi = null;
		String formalParentDir = null;
		OperateFormalParam bo = (OperateFormalParam) param;
		UploadType uploadType = bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0) {
			return 1;
		}
		long cwiId = 0;
		for (int i = 0; i < lstFormal.size(); i++) {
			cwi = (CorWebsiteImg) lstFormal.get(i);
			if (cwiId == 0) {
				cwiId = cwi.getId();
			}
			// cwiId is fixed by the first record, so every record resolves its local files against
			// that record's directory.
			formalParentDir = UploadUrlInfo.getFormalUploadRealPath(uploadType.getDirType(), cwiId);
			// Each image is removed from FastDFS or deleted locally, depending on where it is
			// stored.
			if (CommonFileOperate.isFastDFS(cwi.getPicpath())){
				FastDfsUtil.removeFileAllStyle(cwi.getPicpath());
			}else{
				// The picture and shop paths are passed in the second argument position and the
				// thumbnail path in the third, matching how deleteFile is called here.
				deleteFile(formalParentDir,cwi.getPicpath(), null);
			}
			if (CommonFileOperate.isFastDFS(cwi.getBreviarypicpath())){
				FastDfsUtil.removeFileAllStyle(cwi.getBreviarypicpath());
			}else{
				deleteFile(formalParentDir, null, cwi.getBreviarypicpath());
			}
			if (CommonFileOperate.isFastDFS(cwi.getStorethumbpicpath())){
				FastDfsUtil.removeFileAllStyle(cwi.getStorethumbpicpath());
			}else{
				deleteFile(formalParentDir, cwi.getStorethumbpicpath(), null);
			}

			// After the files are removed, all three paths are cleared and the row is saved;
			// unlike doHandup, no commit is made here.
			cwi.setPicpath(null);
			cwi.setBreviarypicpath(null);
			cwi.setStorethumbpicpath(null);
			dao.saveOrUpdate(cwi);
		}
		return 1;
	}

	/**
	 * Performs no work and always reports 0.
	 */
	public int doResetTmp(UploadBaseParam bo) throws MmtException {
		return 0;
	}
	
	
}
