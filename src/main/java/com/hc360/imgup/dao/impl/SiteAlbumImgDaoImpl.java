/*
 * Handles site album pictures. getFormalRecord returns PhotographPic rows by id, countAlbumPic
 * counts a provider's pictures of one pictype in state "0", and isOver compares such a count with
 * a per-album limit. The copy, refusal and pre-processing hooks return null, and listAlbumPics and
 * getAlbumSortType return empty values.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteAlbumImgDaoImpl extends UploadBase4CorpDao implements UploadDao{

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

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("from PhotographPic a where ");
		sb.append(" a.id = :id ");
		params.put("id", mainId);
		// No paging is applied, so maxCopyNum does not limit the result.
		return   this.query(sb.toString(), params);
	}

	/**
	 * 图片类型是否已经上传满了
	 * @param providerId
	 * @param albumid
	 * @param maxNum
	 * @param countPic
	 * @return
	 * @throws MmtException
	 */
	public boolean isOver(long providerId, long albumid, long maxNum, int countPic) throws MmtException {
		// The limit depends on albumid alone and replaces the maxNum argument: albumid 1 and 2
		// allow 9, and every other value allows 6. For albumid 1, a count of 9 gives true and a
		// count of 8 gives false.
		if (albumid == 0) {
			maxNum = 6;
		} else if (albumid == 1) {
			maxNum = 9;
		} else if (albumid == 2) {
			maxNum = 9;
		} else if (albumid == 3) {
			maxNum = 6;
		} else {
			maxNum = 6 ;
		}  

		boolean isover = false;
		if (countPic >= maxNum) {
			isover = true;
		}
		return isover;
	}
	/**
	 * 统计图片种类下已经上传的图片数量
	 * @param providerId
	 * @param albumid
	 * @param maxNum
	 * @return
	 * @throws MmtException
	 */
	public int countAlbumPic(long providerId, long albumid, long maxNum) throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer sb =new StringBuffer();
		sb.append(" from PhotographPic a ");
		sb.append(" where a.providerid = :providerId ");
		sb.append(" and a.pictype = :albumid ");
		sb.append(" and a.states = :states ");

		params.put("providerId", providerId);
		params.put("albumid", albumid);
		// The states value is bound as the string "0", not as a number.
		params.put("states", "0");
		int i = this.getResultCnt(sb.toString(),params);
		return i;
	}

	/**
	 * 返回空的相册图片列表
	 * @param providerId
	 * @param albumid
	 * @param sortType
	 * @return
	 * @throws MmtException
	 */
	public List<ProMultimedia> listAlbumPics(long providerId, long albumid,
			String sortType) throws MmtException {
		ProMultimedia pm = null;
		// Nothing is added, so the caller gets a new empty list for any arguments.
		List<ProMultimedia> pms = new ArrayList<ProMultimedia>();
		new ArrayList<ProMultimedia>();

		return pms;
	}

	public String getAlbumSortType(long albumid) throws MmtException {
    	// Returns the same empty string for every albumid.
    	return "";
 
    }
}
