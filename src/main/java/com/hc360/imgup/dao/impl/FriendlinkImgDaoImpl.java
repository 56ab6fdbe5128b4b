/*
 * Copies the picture of each CorFriendlink record into a session Tmppic row. getFormalRecord
 * queries links by id without paging and does not use maxCopyNum. copyFormalRecordToTmp saves one
 * row per link with a non-blank picpath and commits once after the loop. getRefuseCase and
 * preProccess return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.CorFriendlink;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendlinkImgDaoImpl extends UploadBase4CorpDao implements UploadDao {

	@Override
	public List getFormalRecord(long mainId, int maxCopyNum)
			throws MmtException {
		final Map<String, Object> params = new HashMap<String, Object>();
		final StringBuilder sb = new StringBuilder();
		sb.append("from CorFriendlink a where ");
		sb.append(" a.id = :id ");
		params.put("id", mainId);
		return query(sb.toString(), params);
	}
	@Override
	public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
			long sessionId) throws MmtException {
		long id = 0;//友情链接ID
		Tmppic tmppic = null;
		CorFriendlink cf = null;
		String picpath = null;
		List<Tmppic> tmppics = null;
		// Null or empty input returns null; non-empty input in which every path is blank returns
		// an empty list.
		if(lstFormalResult != null && lstFormalResult.size()>0){
			tmppics = new ArrayList<Tmppic>();
			for(int i = 0; i < lstFormalResult.size(); i ++) {
				cf = (CorFriendlink)lstFormalResult.get(i);
				
				picpath = cf.getPicpath();
				id = cf.getId();
				// The blank check trims first, so a path of only spaces is skipped.
				if(picpath == null || "".equals(picpath.trim())) {
					continue;
				}
				tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				if(CommonFileOperate.isFastDFS(picpath)){
					tmppic.setPicname(picpath);
	    		}else{
	    			tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picpath)));
	    		}
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				tmppic.setInfotype(String.valueOf(UploadType.FRIENDLINK_IMG.getIndex()));
				// Every row gets picindex 1, so several links copied in one call share the same
				// index.
				tmppic.setPicindex(1L);
				tmppic.setOriginid(copyFlg == 1 ? 0L :id);
				tmppic.setOriginfilename(copyFlg == 1 ? null : picpath);
				this.save(tmppic);
				tmppics.add(tmppic);
			}
			// The single commit runs only when the input list was non-empty.
			commit();
		}
		return tmppics;
	}
	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
	@Override
	public List preProccess(long id, long SessionId) throws MmtException {
		return null;
	}

}
