/*
 * Copies a Template record's stored file paths into session-scoped Tmppic rows so a site style can
 * be edited in the temporary upload area. getFormalRecord loads Template rows by primary key.
 * copyFormalRecordToTmp turns each non-empty path (picture, middle picture, big picture, CSS, JS)
 * into one Tmppic with a fixed slot index from 1 to 5 and a prefix in filenotes, saves it, and
 * commits once after the loop. Both methods rely on the query, save and commit helpers inherited
 * through SiteUploadBaseDao.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.siteconfigdb.Template;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @remark 站内信息广告图片操作dao
 */

public class SiteStyleImgDaoImpl extends SiteUploadBaseDao implements
		UploadDao {

	/**
	 * 将正式记录的文件复制到临时表
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// These holders are reused across loop iterations, and each template overwrites all of
		// them before they are read.
		Tmppic tmppic = null;
		Template template = null;
		String picpath = null;
		String picpath_mm = null;
		String picpath_bb = null;
		String csspath = null;
		String jspath = null;
		long id = 0;
		List<Tmppic> tmppics = null;

		if (lstFormalResult != null && lstFormalResult.size() > 0) {
			tmppics = new ArrayList<Tmppic>();
			for (int i = 0; i < lstFormalResult.size(); i++) {
				template = (Template) lstFormalResult.get(i);
				picpath = template.getPicpath();
				picpath_mm = template.getMidpicpath();
				picpath_bb = template.getBigpicpath();
				csspath = template.getCsspath();
				jspath = template.getJspath();
				// The id is only written to the copy as its origin link when copyFlg is not 1.
				id = template.getId();
				// +++++++++++++++++pic++++++++++++++++++++++++++
				if (picpath != null && !"".equals(picpath)) {
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					tmppic.setPicname(picpath);
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					// Every copied row gets state 3, not the state 2 that getTmpValidRecord
					// filters out, so these copies count as valid files.
					tmppic.setStates(3L);
					tmppic.setInfotype(String
							.valueOf(UploadType.SITESTYLE_IMG.getIndex()));
					tmppic.setPicindex(1);

					// copyFlg 1 detaches the copy from its source with origin id 0 and no origin
					// filename; any other value keeps both, e.g. copyFlg 0 with template id 42
					// gives originid 42.
					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : picpath);

					// The filenotes prefix records which template column the file came from.
					tmppic.setFilenotes("pic_oo_");
					save(tmppic);
					tmppics.add(tmppic);
				}
				// +++++++++++++++++mid pic++++++++++++++++++++++++++
				if (picpath_mm != null && !"".equals(picpath_mm)) {
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					tmppic.setPicname(picpath_mm);
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String
							.valueOf(UploadType.SITESTYLE_IMG.getIndex()));
					tmppic.setPicindex(2);

					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : picpath_mm);

					tmppic.setFilenotes("pic_mm_");
					save(tmppic);
					tmppics.add(tmppic);
				}
				// +++++++++++++++++big pic++++++++++++++++++++++++++
				if (picpath_bb != null && !"".equals(picpath_bb)) {
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					tmppic.setPicname(picpath_bb);
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String
							.valueOf(UploadType.SITESTYLE_IMG.getIndex()));
					tmppic.setPicindex(3);

					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : picpath_bb);

					tmppic.setFilenotes("pic_bb_");
					save(tmppic);
					tmppics.add(tmppic);
				}
				// +++++++++++++++++css++++++++++++++++++++++++++
				if (csspath != null && !"".equals(csspath)) {
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					tmppic.setPicname(csspath);
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String
							.valueOf(UploadType.SITESTYLE_IMG.getIndex()));
					tmppic.setPicindex(4);

					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : csspath);
					tmppic.setFilenotes("css_");
					save(tmppic);
					tmppics.add(tmppic);
				}
				// +++++++++++++++++js++++++++++++++++++++++++++
				if (jspath != null && !"".equals(jspath)) {
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					tmppic.setPicname(jspath);
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String
							.valueOf(UploadType.SITESTYLE_IMG.getIndex()));
					tmppic.setPicindex(5);

					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : jspath);
					tmppic.setFilenotes("js_");
					save(tmppic);
					tmppics.add(tmppic);
				}
			}
			// A single commit after all saves makes the rows for every template visible together;
			// an exception from save leaves this line unreached.
			commit();
			return tmppics;
		}
		// On null or empty input tmppics is still null here, so callers get null rather than an
		// empty list.
		return tmppics;
	}

	/**
	 * 获取正式表记录
	 */
	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();

		sb.append("from Template a where ");
		// Matching on the primary key means the result holds at most one Template.
		sb.append(" a.id = :id "); // 主表主键
		params.put("id", mainId);

		return query(sb.toString(), params);
	}
}
