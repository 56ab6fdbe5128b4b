/*
 * Copies the main picture and the thumbnail of a PowerRecommend record into temporary Tmppic rows
 * for one session. getFormalRecord loads the record by id. The four-argument copyFormalRecordToTmp
 * then saves up to two Tmppic rows per record, each tagged with its own upload type, and commits
 * once at the end.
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
import com.hc360.mmt.db.po.siteconfigdb.PowerRecommend;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerRecommendDaoImpl extends SiteUploadBaseDao implements UploadDao {


	/**
	 * SiteTools.matchSiteType pairs the given type with its counterpart. If the match reports a
	 * thumbnail, the given type is kept for thumbnail rows and the main type comes from the match.
	 * Otherwise the given type tags main rows and the match supplies the thumbnail type.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId, UploadType uploadType)
			throws MmtException {
		String picName ;
		long id = 0;
		Tmppic tmppic = null;
		PowerRecommend pr = null;
		String picpath = null;
		String breviarypicpath = null;
		UploadType uploadType2 = null;
		List<Tmppic> tmppics = null;
		SiteToolBean stb = SiteTools.matchSiteType(uploadType);
		if(stb.isThumb())
		{
			uploadType2 = uploadType;
			uploadType = stb.getUploadType();
		}
		else
		{
			uploadType2 = stb.getUploadType();
		}
		
		// Null or empty input skips both the saves and the commit, and returns null.
		if(lstFormalResult != null && lstFormalResult.size() > 0 ){
			tmppics = new ArrayList<Tmppic>();
			for (int i = 0; i < lstFormalResult.size(); i++) {
				 pr = (PowerRecommend)lstFormalResult.get(i);
				 picpath = pr.getPicpath();
				 breviarypicpath = pr.getBreviarypicpath();
				 id = pr.getId();
				//有缩略图可以复制缩略图
				if(picpath != null && !"".equals(picpath.trim()))
				{
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					//兼容旧数据,新数据防盗链后改为fastdfs的href属性
					picName = pr.getPicpath();
					if (CommonFileOperate.isFastDFS(picName)){
						//当图片来自FastDFS,以后再考虑旧数据,直接复制,图片指向FastDFS
						tmppic.setPicname(picName);
					}else{
						// Non-FastDFS main pictures get a temp name prefixed pic_, and the same
						// prefix is stored in filenotes.
						tmppic.setPicname("pic_" + UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picpath)));
					}
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
					// picindex is fixed at 1 for the main picture and 2 for the thumbnail,
					// whatever the record's position in the list.
					tmppic.setPicindex(1l);
					// copyFlg 1 drops the link to the source record and file. Otherwise the
					// PowerRecommend id and path are kept.
					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : picpath);
					tmppic.setFilenotes("pic_");
					save(tmppic);
					tmppics.add(tmppic);
				}
				if(breviarypicpath != null && !"".equals(breviarypicpath.trim()))
				{
					tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					//兼容旧数据,新数据防盗链后改为fastdfs的href属性
					picName = pr.getBreviarypicpath();
					if (CommonFileOperate.isFastDFS(picName)){
						//当图片来自FastDFS,以后再考虑旧数据,直接复制,图片指向FastDFS
						tmppic.setPicname(picName);
					}else{
						// Non-FastDFS thumbnails use the thumb_ prefix, and their rows are tagged
						// with the thumbnail type held in uploadType2.
						tmppic.setPicname("thumb_" + UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(breviarypicpath)));
					}
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setStates(3L);
					tmppic.setInfotype(String.valueOf(uploadType2.getIndex()));
					tmppic.setPicindex(2l);
					tmppic.setOriginid(copyFlg == 1 ? 0 : id);
					tmppic.setOriginfilename(copyFlg == 1 ? null : breviarypicpath);
					tmppic.setFilenotes("thumb_");
					save(tmppic);
					tmppics.add(tmppic);
				}
			}
			// A single commit covers every Tmppic saved in the loop.
			this.commit();
		}
		return tmppics;
	}

	/**
	 * maxCopyNum is not used. Every PowerRecommend row with this id is returned without paging.
	 */
	public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("from PowerRecommend a where ");
		sb.append(" a.id = :id ");
		params.put("id", mainId);
		return this.query(sb.toString(), params);
	}

}
