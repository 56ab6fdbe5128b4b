/*
 * Reads and checks a provider's album pictures and series. getFormalRecord loads one ProMultimedia
 * by id. countAlbumPic counts an album's pictures with state "0". isOver compares such a count
 * with a limit. listAlbumPics reads the album's checked pictures with captions through plain SQL
 * in the requested order. The remaining methods look up series and per-provider records, and the
 * copy-to-temp methods return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.Convert;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.po.corpdb.ProMultimediaOther;
import com.hc360.mmt.db.po.cpalbumdb.MyProseries;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumImgDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		return null;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}

	@Override
	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("from ProMultimedia a where ");
		sb.append(" a.id = :id ");		
		params.put("id", mainId);
		return this.query(sb.toString(), params, 38);
	}
	
	@SuppressWarnings("rawtypes")
	public boolean isOver(long providerId,long albumid,long maxNum,int countPic) throws MmtException{
		boolean isover = false;

		if(countPic >= maxNum){
			isover = true;
		}
		
		return isover;
	}
	
	@SuppressWarnings("rawtypes")
	public int countAlbumPic(long providerId,long albumid,long maxNum) throws MmtException{
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer sb = new StringBuffer();
		sb.append(" from ProMultimedia a ");
		sb.append(" where a.providerid = :providerId ");
		sb.append(" and a.albumid = :albumid ");
		sb.append(" and a.states = :states ");
		
		params.put("providerId", providerId);
		params.put("albumid", albumid);
		params.put("states", "0");
		
		int i = this.getResultCnt(sb.toString(), params, 38);
		
		return i;
	}

	public List<ProMultimedia> listAlbumPics(long providerId,long albumid,String sortType) throws MmtException{
		ProMultimedia pm = null;
		List<ProMultimedia> pms = new ArrayList<ProMultimedia>();
		List<Object> params = new ArrayList<Object>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select a.pim_id,a.filename,a.title,b.caption ");
		sb.append(" from pro_multimedia a ");
		sb.append(" left join pro_multimedia_more b ");
		sb.append(" on a.pim_id = b.pim_id ");
		sb.append(" where a.providerid = ?");
		sb.append(" and a.albumid = ? ");
		sb.append(" and a.checked = ? ");
		sb.append(" and a.states = ? ");
		// sortType "2" orders by sortid, "1" by upload date ascending, and anything else, null
		// included, by upload date descending. pim_id breaks ties in the last two cases.
		if ("2".equals(sortType)) {
			sb.append(" order by a.sortid ");
		} else if ("1".equals(sortType)) {
			sb.append(" order by a.upload_date ,a.pim_id");
		} else {
			sb.append(" order by a.upload_date desc,a.pim_id desc ");
		}
		
		// Parameters are added in the order of the four placeholders: provider, album, checked
		// "1", state "0".
		params.add(providerId);
		params.add(albumid);
		params.add("1");
		params.add("0");
		
		List<PageRecordBean> list = this.queryByJDBC(sb.toString(), params,38);
		
		for (PageRecordBean one : list) {
			pm = new ProMultimedia();
			// The id is read by column name, the rest by position in the select list, so
			// reordering the selected columns would put values into the wrong fields.
			pm.setId(Convert.getLong(Convert.getString(one.getValue("pim_id"))));
			pm.setAlbumid(albumid);
			pm.setFilename(Convert.getString(one.getValue(1)));
			pm.setTitle(Convert.getString(one.getValue(2)));
			// The caption from the joined pro_multimedia_more row is stored as the picture's
			// filenotes.
			pm.setFilenotes(Convert.getString(one.getValue(3)));
			pms.add(pm);
		}
		
		return pms;
	}

	public String getAlbumSortType(long albumid) throws MmtException{
		// Loads the series by primary key and returns its photo order type.
		MyProseries mp=(MyProseries) find(MyProseries.class,albumid,38);
		return mp.getPhotoordertype();
	}

	public ProMultimediaOther getProMultimediaOtherByProviderId(long providerId) throws MmtException{
		StringBuffer sb = new StringBuffer();
		sb.append("FROM ProMultimediaOther p WHERE p.providerid = :providerid");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("providerid", providerId);
		return (ProMultimediaOther) uniqueQuery(sb.toString(),params);
	}

	public MyProseries getMyProseriesByName(long providerId,String seriesname) throws MmtException{
		StringBuffer sb = new StringBuffer();
		sb.append("FROM MyProseries p WHERE p.seriesname = :seriesname and p.providerid = :providerId  and p.states='0'");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("seriesname", seriesname);
		params.put("providerId", providerId);
		// Only series with state "0" match. With several matches the first is returned, and null
		// when there are none.
		List ret = this.query(sb.toString(), params, 38);
		if( ret != null && ret.size() > 0){
			MyProseries obj = (MyProseries) ret.get(0);
			return obj;
		}
		return null;
	}
}
