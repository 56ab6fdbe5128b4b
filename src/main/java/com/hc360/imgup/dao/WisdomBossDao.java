/*
 * Declares data access for generated certificates: list the available certificate titles, find the
 * company for a provider, read existing certificate records by company id, save or update a
 * generated image, and read the provider's generated certificate and credit data.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.WisdomBossBean;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.CorTrust;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.util.List;

public interface WisdomBossDao extends MmtDaoManager{

	
	/*
	 * 获取所有可用的证书列表标题表	
	 */
	public List getCertList() throws MmtException;
	
	/*
	 * 获取CorId
	 * 企业
	 */
	public OnCorTable getCorInfo(String providerid) throws MmtException;
	
	/*
	 * 添加图片到企业图库
	 */
	public void saveOrpdateMedia(WisdomBossBean certbean) throws MmtException;
	
	/*
	 * 获取当前存在生产的证书记录
	 */
	public List<CreditMultimedia> getExistCertList(long corid) throws MmtException;
	
	/*
	 * 返回智慧老板生成的证书
	 */
	public CreditMultimedia getWisdomCertificate(long providerid) throws MmtException;

	/*
	 * 从企业信用度表(CorTrust)得企业信息
	 */
	public CorTrust getCorTrust(long providerid) throws MmtException;
}
