/*
 * Data access for the 180-winner certificate batch tool on the corp database. getCertList reads
 * the list of names from the first column of an Excel sheet using jxl. getCorInfo resolves a
 * supplier from its user name. saveOrpdateMedia creates or refreshes that supplier's
 * CreditMultimedia certificate with subclassid 31. getExistCertList and getWisdomCertificate read
 * those subclass-31 certificates back, and getCorTrust fetches the supplier's CorTrust row with
 * truleid 7.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.WisdomBossBean;
import com.hc360.imgup.dao.WisdomBossDao;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.corpdb.CorTrust;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * This is the DAO implement class for Excel-Translate
 * 
 * 
 */
public class WisdomBossDaoImpl extends MmtCorpDao implements WisdomBossDao {

	
	/*
	 * 获取此供应商的所有证书
	 */
	@Override
	public List<CreditMultimedia> getExistCertList(long providerid)throws MmtException{
		
		// The provider id is concatenated into the HQL as a number rather than bound. Subclass 31
		// is the same value that saveOrpdateMedia writes.
		StringBuffer sb = new StringBuffer("from CreditMultimedia where providerId =");
		sb.append(providerid).append(" and subclassid = ").append(31);
		String sql = sb.toString();
		return query(sql);
	}
	
	/**
	 * Returns an empty list if the workbook cannot be opened, after logging the failure.
	 */
	@Override
	public List getCertList()throws MmtException{
		
		List lst = new ArrayList(200);
		Workbook workbook = null;
    	try {
    	    // The workbook path is fixed in the code and no file argument is taken.
    	    workbook = Workbook.getWorkbook( new File("D:\\hc\\mmtnew\\imgup\\web\\wisdom\\前180强.xls"));
    	} catch (Exception e) {
    		logger.info("读取文件发生异常");
    		return lst;
    	}
    	
    	Sheet sheet = workbook.getSheet(0);
		//取得总行数
    	int rowCount = sheet.getRows();
		// Reading starts at row 1, which skips the first row of the first sheet. Only column 0 is
		// read.
		for(int i=1 ; i < rowCount; i++){
			
			Cell cell = sheet.getCell(0, i); 
			// Empty cells are dropped, so the list can be shorter than rowCount minus 1.
			if(cell.getContents() != null && !"".equals(cell.getContents())){
				lst.add(cell.getContents());
			}
		}
		// The workbook is closed only on this normal path.
		workbook.close();
		return lst;
	}
	
	  /**
	   * Reads the same fixed workbook into a local list.
	   */
	  public static void main(String []args) throws MmtException{
	    	
	    	List lst = new ArrayList(200);
	    	Workbook workbook = null;
	    	try {
	    	    workbook = Workbook.getWorkbook( new File("D:\\hc\\mmtnew\\imgup\\web\\wisdom\\前180强.xls"));
	    	} catch (Exception e) {
	    		
	    	}
	    	
	    	Sheet sheet = workbook.getSheet(0);
			//取得总行数
	    	int rowCount = sheet.getRows();
			for(int i=1 ; i < rowCount; i++){
				
				Cell cell = sheet.getCell(0, i); 
				if(!"".equals(cell.getContents()) || cell.getContents() != null){
					lst.add(cell.getContents());
				}
			}
		
	    }
	
	/**
	 * 通过用户名获取供应商信息
	 * @param userName
	 * @return
	 * @throws MmtException
	 */
	@Override
	public OnCorTable getCorInfo(String userName)throws MmtException{
		
		StringBuffer sb = new StringBuffer("from OnCorTable a where a.username = :username");
		String sql = sb.toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		List lst  = query(sql, params);
		// Takes the first matching OnCorTable row, or returns null when the user name matches
		// nothing.
		OnCorTable cor = lst == null || lst.size() == 0 ? null : (OnCorTable)lst.get(0);
		return cor;
	}
	/*
	 * 保存 或 更新 证书
	 */
	@Override
	public void saveOrpdateMedia(WisdomBossBean bean)throws MmtException{
		
		 // The bean's cremId serves as both the lookup key and the id passed to classicSave for a
		 // new record.
		 CreditMultimedia cm = (CreditMultimedia)find(CreditMultimedia.class, Long.valueOf(bean.getCremId()));
	     if(cm == null){
	    	 cm = new CreditMultimedia();
	    	 cm.setFilename(bean.getFileName());
	    	 cm.setSubclassid(31L);
	    	 cm.setStartdate(bean.getPubDate());
	    	 // The validity period runs one year from the bean's publish date. For example, a
	    	 // pubDate in March of one year gives an enddate in March of the next year.
	    	 cm.setEnddate(DateUtils.addDateTime(bean.getPubDate(), "Y", 1));
	    	 cm.setPublishdep("示例网络科技公司");
	    	 cm.setCrename("第二届聪明老板评选180强证书");
	    	 cm.setChecked("1");
	    	 cm.setDepurl("http://www.sample-company.example");
	    	 cm.setUploaddate(DateUtils.getSysTimestamp());
	    	 cm.setProviderid(bean.getProviderid()); 
	    	 cm.setCheckdate(DateUtils.getSysTimestamp());
	    	 cm.setCheckman("180聪明老板生成工具");
	    	 cm.setDefaultflag("0");    //不是默认
	    	 cm.setMemtypeid(bean.getMemTypeId());    //会员类型
	    	 cm.setTrustvalueflag("1");    //上首页
	    	 cm.setFileclass("30");    //图片类型
	    	 // Only new records get the fixed publisher, URL, checker, default, member-type and
	    	 // provider fields. Existing records keep theirs.
	    	 classicSave(cm,Long.valueOf(bean.getCremId()));
	     }else{
	    	 cm.setCrename("第二届聪明老板评选180强证书");
	    	 cm.setChecked("1");
	    	 cm.setStartdate(bean.getPubDate());
	    	 cm.setEnddate(DateUtils.addDateTime(bean.getPubDate(), "Y", 1));
	    	 cm.setUpdatetime(DateUtils.getSysTimestamp());
	    	 cm.setWhoupdate("180聪明老板生成工具更新");
	    	 cm.setTrustvalueflag("1");
	    	 cm.setFileclass("30");    //图片类型
	    	 update(cm);
	     }
	     // Runs after either branch, so every call ends with a saveOrUpdate of the certificate.
	     saveOrUpdate(cm);
	}
	
	/**
	 * 获取此供应商的证书
	 * @param providerid
	 * @return
	 * @throws MmtException
	 */
	@Override
	public CreditMultimedia getWisdomCertificate(long providerid)throws MmtException{
		
		StringBuffer sb = new StringBuffer("from CreditMultimedia where providerId =");
		sb.append(providerid).append(" and subclassid = ").append(31);
		String sql = sb.toString();
		List lst = query(sql);
		// When a provider has several subclass-31 rows, only the first one the query returns is
		// used.
		return lst == null || lst.size() == 0 ? null : (CreditMultimedia)lst.get(0);
	}

	@Override
	public CorTrust getCorTrust(long providerId) throws MmtException {
		// Only CorTrust rows with truleid 7 are considered, and the first match or null is
		// returned.
		StringBuilder sql = new StringBuilder("from CorTrust where providerid = :providerid and truleid = 7");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("providerid", providerId);
		List lst = query(sql.toString(), params);
		return lst == null || lst.size() == 0 ? null : (CorTrust) lst.get(0);  
	}

}
