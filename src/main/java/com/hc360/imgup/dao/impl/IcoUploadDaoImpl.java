/*
 * Copies icon images into temporary Tmppic rows for an upload session. getFormalRecord loads the
 * Icon with a given id, and the four-argument copyFormalRecordToTmp turns each icon's main picture
 * and thumbnail into up to two saved Tmppic rows, then commits once. SiteTools maps the requested
 * upload type to its site tool entry so that thumbnail types are recorded under their main type.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.SiteToolBean;
import com.hc360.imgup.common.bean.SiteTools;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.Icon;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IcoUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {


	@SuppressWarnings("unchecked")
	public List copyFormalRecordToTmp(List lstFormalResult,int copyFlg, long sessionId,UploadType uploadType) throws MmtException {
		long id = 0;
		Tmppic tmppic = null;
		Icon ico = null;
		String picpath = null;
		String picpath2 = null;
		UploadType uploadType2 = null;
		List<Tmppic> tmppics = null;

		// for a thumbnail type, the records are stored under its main type
		SiteToolBean stb = SiteTools.matchSiteType(uploadType);
		// For a thumbnail type, uploadType becomes the main type from the tool bean and the
		// requested type moves to uploadType2; for a main type, uploadType stays and uploadType2
		// takes the bean's type.
		if (stb.isThumb()) {
			uploadType2 = uploadType;
			uploadType = stb.getUploadType();
		} else {
			uploadType2 = stb.getUploadType();
		}
		// With null or empty input tmppics stays null, nothing is saved, the commit is skipped and
		// null is returned.
		if (lstFormalResult != null && lstFormalResult.size() > 0) {
			tmppics=new ArrayList<Tmppic>();
			for (int i = 0; i < lstFormalResult.size(); i++) {
				ico = (Icon) lstFormalResult.get(i);
				picpath = ico.getPicname();
				picpath2 = ico.getThumbpicname();
				id = ico.getId();

				// Missing or blank picture names are skipped, so one icon yields zero, one or two
				// rows.
				if (picpath != null && !"".equals(picpath.trim())) {
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					if(CommonFileOperate.isFastDFS(picpath)){
						tmppic.setPicname(picpath);
					}else{
						// The "pic_" prefix here and "thumb_" below keep the main and thumbnail
						// temporary names apart, since both are built from the same session id and
						// suffix.
						tmppic.setPicname("pic_" + UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picpath)));
					}
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					// Both rows take state 3 whatever copyFlg is; only originid and originfilename
					// depend on it, and both are cleared when copyFlg is 1.
					tmppic.setStates(3L);
					tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
					// picindex 1 marks the main picture and 2 the thumbnail, and filenotes repeats
					// the prefix, so the two rows of one icon can be told apart.
					tmppic.setPicindex(1L);
					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : picpath);
					tmppic.setFilenotes("pic_");
					save(tmppic);
					tmppics.add(tmppic);
				}
				if(picpath2 != null && !"".equals(picpath2.trim())){
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					if(CommonFileOperate.isFastDFS(picpath2)){
						tmppic.setPicname(picpath2);
					}else{
						tmppic.setPicname("thumb_"+UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picpath2)));
					}
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
					tmppic.setPicindex(2L);
					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : picpath2);
					tmppic.setFilenotes("thumb_");
					save(tmppic);
					tmppics.add(tmppic);
				}
			}
			// One commit after the loop covers every saved row; if a save throws partway through,
			// this commit is not reached.
			commit();
		}
		return tmppics;
	}

	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		List ls = null;
		StringBuilder sb = null;
		Map<String,Object> params = new HashMap<String,Object>();

		sb = new StringBuilder();
		sb.append("from Icon a where ");
		sb.append(" a.id = :id ");

		params.put("id", mainId);
		// Uses the plain query rather than a paged one, so maxCopyNum puts no limit on the result.
		ls = query(sb.toString(), params);
		return ls;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}
}
