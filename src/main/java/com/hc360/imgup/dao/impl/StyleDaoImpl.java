/*
 * Copies a ShopStyle's colorpicname, bwpicname and cssname files into session Tmppic rows at fixed
 * slots 1, 2 and 3, skipping blank names. getFormalRecord loads the ShopStyle by id. preProccess
 * returns all MemberType rows ordered by memlevel, and getMaxSort reports the highest tamplatesort
 * value.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.ShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @remark 列表模板操作dao
 */
public class StyleDaoImpl extends UploadBase4CorpDao implements UploadDao {
	public static final String SQL_STYLE_IMG = "from ShopStyle a where a.id = :id";

	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// Null or empty input returns null, not an empty list.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		for (int i = 0; i < lstFormalResult.size(); i++) {
			ShopStyle ss = ((ShopStyle) lstFormalResult.get(i));
			// Each of the three blocks is skipped when its name is null or empty, which leaves a
			// gap in the slot numbers.
			if (ss.getColorpicname() != null
					&& !"".equals(ss.getColorpicname())) {
				Tmppic tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				tmppic.setPicname(ss.getColorpicname());
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				tmppic
						.setInfotype(String.valueOf(UploadType.STYLE_IMG
								.getIndex()));
				tmppic.setPicindex(1);
				// copyFlg 1 gives origin id 0 and no origin filename; any other value links the
				// copy to the ShopStyle id and its file name.
				tmppic.setOriginid(copyFlg == 1 ? 0 : ss.getId());
				tmppic
						.setOriginfilename(copyFlg == 1 ? null : ss
								.getColorpicname());
				tmppic.setFilenotes("color_");
				save(tmppic);
				lstRet.add(tmppic);
			}

			if (ss.getBwpicname() != null && !"".equals(ss.getBwpicname())) {
				Tmppic tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				tmppic.setPicname(ss.getBwpicname());
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				tmppic
						.setInfotype(String.valueOf(UploadType.STYLE_IMG
								.getIndex()));
				tmppic.setPicindex(2);
				tmppic.setOriginid(copyFlg == 1 ? 0 : ss.getId());
				tmppic.setOriginfilename(copyFlg == 1 ? null : ss
						.getBwpicname());
				tmppic.setFilenotes("bw_");
				save(tmppic);
				lstRet.add(tmppic);
			}
			if (ss.getCssname() != null && !"".equals(ss.getCssname())) {
				Tmppic tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				tmppic.setPicname(ss.getCssname());
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				tmppic
						.setInfotype(String.valueOf(UploadType.STYLE_IMG
								.getIndex()));
				tmppic.setPicindex(3);
				tmppic.setOriginid(copyFlg == 1 ? 0 : ss.getId());
				tmppic.setOriginfilename(copyFlg == 1 ? null : ss.getCssname());
				tmppic.setFilenotes("css_");
				save(tmppic);
				lstRet.add(tmppic);
			}
		}
		return lstRet;
	}

	public List getFormalRecord(long id, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		List lst;

		params.put("id", Long.valueOf(id));
		lst = query(SQL_STYLE_IMG, params);
		return lst;
	}

	public List preProccess(long id, long SessionId) throws MmtException {
		// Member types come back sorted by memlevel.
		String sql = "from MemberType c order by c.memlevel";
		List lst = query(sql);
		return lst;
	}

	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	public Object getMaxSort() throws MmtException {
		// Rows with sort 999 are left out, so they never raise the maximum; get(0) takes the
		// single aggregate row.
		String sql = "select max(c.tamplatesort)from ShopStyle c where c.tamplatesort <> 999";
		return super.query(sql).get(0);
	}
}
