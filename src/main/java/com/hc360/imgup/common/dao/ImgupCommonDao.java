/*
 * Static helpers that hand out database sequence values and prepare company records, each running
 * on one private instance of this MmtCorpDao subclass. Callers never construct it; every public
 * method delegates to the shared instance, mostly as getSequence calls on named sequences such as
 * the upload session, multimedia sort order, multimedia id and album picture id.
 */
package com.hc360.imgup.common.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.common.bean.CorInfoBean;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorTable;

/**
 * 
 * @className : ImgupCommonDao
 * @packageName: com.hc360.imgup.common.dao
 * @description:图片上传中与业务无关的公用的数据访问层类
 *
 */
public class ImgupCommonDao extends MmtCorpDao {
	
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static final ImgupCommonDao singleton = new ImgupCommonDao();

	/**
	 * 设置为单例
	 */
	private ImgupCommonDao() {
	};

	/**
	 * 获取上传session id
	 * @return
	 * @throws MmtException
	 */
	public static long getUploadSessionId() throws MmtException{
		return singleton.getSequence("tmppic_session_seq");
	}
	
	/**
	 * 复制企业插入BAK表
	 * @param providerId	客户ID
	 * @throws MmtException
	 */
	public static void pushOnCorInfoBak(long providerId) throws MmtException {
		CorInfoBean corInfoBean = CommonCorDao.pushOnCorInfoBak(providerId, 0);
		// A null bean means the copy failed, so stop before dereferencing it.
		if (corInfoBean == null) {
			throw new MmtException("推送BAK表发生异常");
		}
		CorTable corTable = corInfoBean.getCorTable();
		// Both flags are set to "0" on the loaded record and then written back in one update.
		corTable.setOperstate("0");
		corTable.setSearchstate("0");
		singleton.update(corTable);
	}
	
	/**
	 * 获取商业宝多媒体排列sequence
	 * @return
	 * @throws MmtException
	 */
	public static long getProMulitmediaSortId() throws MmtException {
		return singleton.getSequence("pro_multimedia_sortid_seq");
	}

	/**
	 * 获取商业宝多媒体图片id
	 * @return
	 * @throws MmtException
	 */
	public static long getProMulitmediaId() throws MmtException {
		return singleton.getSequence("pro_multimedia_seq", 38);
	}

	/**
	 * 获取相册ID
	 * @return
	 * @throws MmtException
	 */
	public static long getSiteAlbumMulitmediaId() throws MmtException {
		return singleton.getSequence("photograph_pic_seq");
	}
}
