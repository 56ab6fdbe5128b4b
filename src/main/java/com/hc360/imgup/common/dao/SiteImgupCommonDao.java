package com.hc360.imgup.common.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.dao.MmtSiteConfigDao;

/**
 * 
 * @className : SiteImgupCommonDao
 * @packageName: com.hc360.imgup.common.dao
 * @description:建站图片上传中与业务无关的公用的数据访问层类
 */
public class SiteImgupCommonDao extends MmtSiteConfigDao {
	/**
	 * The single instance; all the static sequence getters use it.
	 */
	private static final SiteImgupCommonDao singleton = new SiteImgupCommonDao();

	/**
	 * 设置为单例
	 */
	private SiteImgupCommonDao() {
	};
	
	
	/**
	 * 获取建站临时图片seq
	 * @return
	 * @throws MmtException
	 */
	public static long getTmppicSessionSeq() throws MmtException{
		// Same sequence name as ImgupCommonDao.getUploadSessionId, but read through the
		// MmtSiteConfigDao base rather than MmtCorpDao.
		return singleton.getSequence("tmppic_session_seq");
	}
	
	/**
	 * 获取模板ID
	 * @return
	 * @throws MmtException
	 */
	public static long getTemplateSeq() throws MmtException{
		return singleton.getSequence("template_seq");
	}
	
	/**
	 * 获取用户网站图片ID
	 * @return
	 * @throws MmtException
	 */
	public static long getCorWebSiteSeq() throws MmtException {
		return singleton.getSequence("cor_website_img_seq");
	}
	
	/**
	 * 获取所有者背景图片ID
	 * @return
	 * @throws MmtException
	 */
	public static long getAbgMultiMediaSeq() throws MmtException {
		return singleton.getSequence("abg_multimedia_seq");
	}
}
