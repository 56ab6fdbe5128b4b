/*
 * Copies crawled buy-lead pictures of one business chance into the temporary picture table and
 * reads a session's temp rows back. getFormalRecord pages the AliBusinChanceBuyPic rows for a bcid
 * in id order. copyFormalRecordToTmp saves one Tmppic per row. getTmpRecord returns a session's
 * temp rows by picindex. Every other interface method returns null or 0.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.UploadSeadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtMatchResultDao;
import com.hc360.mmt.db.po.corpdb.SearchenginetmpKeyword;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.matchresultdb.AliBusinChanceBuyPic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliBusinChanceBuyPicDaoImpl extends MmtMatchResultDao implements UploadSeadDao {

	@Override
	public List<SearchenginetmpKeyword> getSearchenginetmpKeywordBySessonOrdid(
			long sessionId, long ordid) throws MmtException {
		
		return null;
	}

	/**
	 * from AliBusinChanceBuyPic a where a.bcid = :bcId order by id
	 */
	private static final String SQL_AliBusinChanceBuyPic_IMG = "from AliBusinChanceBuyPic a where a.bcid = :bcId order by id";
	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		// Null or empty input returns null, not an empty list.
		if (lstFormalResult == null || lstFormalResult.size() == 0) {
			return null;
		}
		
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		
		AliBusinChanceBuyPic p;
		
		Tmppic tmppic;
		
		for (int i = 0; i < lstFormalResult.size(); ++i) {
			p = (AliBusinChanceBuyPic) lstFormalResult.get(i);
			tmppic = new Tmppic();
			tmppic.setSessionid(sessionId);
			// The name is taken from the picture path and only its suffix is kept. There is no
			// FastDFS check here, so a new session temp name is always generated.
			String picName=ImageUtils.getFileName(p.getPicpath());
			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(
					sessionId, UploadUrlInfo.getFileSuffix(picName)));
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			// copyFlg 1 makes an unlinked copy with state 0, origin id 0 and no origin name. Other
			// values set state 3 and keep the source id and file name.
			tmppic.setStates(copyFlg == 1 ? 0 : 3) ;
			tmppic.setInfotype(String.valueOf(UploadType.CRAWL_BUS_IMG_UPLOAD.getIndex()));
			tmppic.setPicindex(i + 1);
			// Every copied row gets the same fixed note text, not a per-picture note.
			tmppic.setFilenotes("Ali Busin Chance Buy Pic");
			tmppic.setOriginid(copyFlg == 1 ? 0 : p.getId());
			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
			// Saved with the extra argument 6, the same one getTmpRecord reads with.
			this.save(tmppic, 6);
			lstRet.add(tmppic);
		}
		
		return lstRet;
	}

	

	@Override
	public List getFormalRecord(long bcId, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bcId", bcId);
		// Returns at most maxCopyNum pictures from the first page, ordered by id.
		Page page = this.getPageQuery(SQL_AliBusinChanceBuyPic_IMG, params, new PageBean(1, maxCopyNum));
		return page.getLstResult();
	}
	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
	@Override
	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}
	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId, UploadType uploadType) throws MmtException {
		// This four-argument overload does nothing and returns null; the three-argument copy above
		// is the working one.
		return null;
	}
	@Override
	public List<Tmppic> getTmpRecord(long sessionId) throws MmtException {
		// Rows come back ordered by picindex, the 1-based position set during the copy.
		List<Tmppic> lst = this.query( "from Tmppic a where a.sessionid = " +
		sessionId + " order by a.picindex", 6 );
		return lst;
	}

	@Override
	public Serializable getTmpRecordByIdx(long sessionId, long idx)
			throws MmtException {
		return null;
	}

	@Override
	public Serializable getTmpRecordByIdxAndInfoType(long sessionId, long idx,
			String infoType) throws MmtException {
		return null;
	}

	@Override
	public List getTmpRecordByInfoType(long sessionId, String infoType)
			throws MmtException {
		return null;
	}

	@Override
	public List getTmpValidRecord(long sessionId) throws MmtException {
		return null;
	}

	@Override
	public int tieKeyword(UploadType uploadType, long infoId)
			throws MmtException {
		// No keywords are tied here; 0 is always returned.
		return 0;
	}

	
}
