/*
 * Reviews images in batches: pending check rows (state "0") are fetched, each is passed to an
 * image manager's doCheckedFormal, and each row goes into a success or failure list. Failed rows
 * are then written back with state "2" and successful ones with state "1", and the successes are
 * also marked in the main table. doCheck runs the business-chance batch of up to 500 rows through
 * the business image manager. A product routine does the same with batches of 30 through the
 * product image manager.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.business.ProAndBusinCheckManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.dao.BusinChanceCheckDao;
import com.hc360.imgup.dao.ProductTableCheckDao;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.ProductTableCheck;
import com.hc360.mmt.db.po.proddb.BusinChanceCheck;
import com.hc360.mmt.memcached.MemcachedHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ProAndBusinCheckManagerImpl extends UploadBaseManagerImpl implements ProAndBusinCheckManager {
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * The maximum number of pending rows fetched per run for each kind of record.
	 */
	private static final int DO_BUSIN_COUNT = 500;
	private static final int DO_PRODUCT_COUNT = 30;
	/**
	 * Selects pending rows; reviewed rows are written back as "1" for success and "2" for failure.
	 */
	private static final String DO_STATE = "0";
	/**
	 * 执行审核
	 */
	public void doCheck() throws MmtException {
		doBusinCheck();
	}
	
	/**
	 * 批量审核产品
	 *
	 */
	private void doProductCheck() throws MmtException{
		
		//获取productTableCheck对象
		ProductTableCheckDao productdao = (ProductTableCheckDao) MmtDaoFactory.getDaoManager("imgup.dao.ProductTableCheckDao");
		List<ProductTableCheck> productlist = productdao.getProductCheck(DO_STATE, DO_PRODUCT_COUNT);
		//审核成功列表
		List<ProductTableCheck> successList = new ArrayList<ProductTableCheck>();
		//审核失败列表
		List<ProductTableCheck> failedList = new ArrayList<ProductTableCheck>();
		UploadPageManager managerProduct = (UploadPageManager) MmtBusinessFactory.getManager("imgup.business.ProductImgManager");
		Iterator<ProductTableCheck> itbusin = productlist.iterator();
		while (itbusin.hasNext()) {
			//遍历产品OFP并审核
			ProductTableCheck ptc = itbusin.next();
			OperateFormalParam ofp = new OperateFormalParam();
			ofp.setId(ptc.getProductid());
			ofp.setCheckMan(ptc.getCheckman());
			ofp.setUploadType(UploadType.PRODUCT_IMG_CHECKED);
			logger.debug("开始产品图片审核，bcid=" + ofp.getId());
			try {
				// Any Throwable from the review or from the sleep sends the row to the failure
				// list and moves on to the next row.
				managerProduct.doCheckedFormal(ofp);
				
				try {
					// A failed cache flush is only logged; the row still counts as a success.
					MemcachedHelper.flush();
				} catch (Throwable e) {
					logger.error("产品图片审核调用MemcachedHelper.flush()方法时异常，bcid=" + ofp.getId(), e);
				}
				
				// A 10 ms pause after each reviewed item before the next one starts.
				Thread.sleep(10);
				
			} catch (Throwable e) {
				failedList.add(ptc);
				logger.error("产品图片审核异常，bcid=" + ofp.getId(), e);
				continue;
			}
			logger.debug("完成产品图片审核，bcid=" + ofp.getId());
			successList.add(ptc);
		}						
		
		//批量更新审核失败
		if (failedList.size() != 0) {
			productdao.doProductCheckState(failedList, "2");
		}
		//批量更新审核成功
		if (successList.size() != 0) {
			productdao.doProductCheckState(successList, "1");
		}
		
		//批量审核在product表中标记审核成功
		productdao.doProductState(successList);
	}
	
	/**
	 * 批量审核商机
	 *
	 */
	private void doBusinCheck() throws MmtException {
		
		//获取businChanceCheck对象
		BusinChanceCheckDao busindao = (BusinChanceCheckDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinChanceCheckDao");
		List<BusinChanceCheck> businlist = busindao.getBusinCheck(DO_STATE, DO_BUSIN_COUNT);
	    //审核成功列表
		List<BusinChanceCheck> successList = new ArrayList<BusinChanceCheck>();
		//审核失败列表
		List<BusinChanceCheck> failedList = new ArrayList<BusinChanceCheck>();
		UploadPageManager managerBusin = (UploadPageManager) MmtBusinessFactory.getManager("imgup.business.BusinImgManager");
		Iterator<BusinChanceCheck> itbusin = businlist.iterator();
		while (itbusin.hasNext()) {
			BusinChanceCheck bcc = itbusin.next();
			//遍历商机OFP并审核
			OperateFormalParam ofp = new OperateFormalParam();
			ofp.setId(bcc.getBcid());
			ofp.setCheckMan(bcc.getCheckman());
			ofp.setUploadType(UploadType.BUSIN_IMG_CHECKED);
			logger.debug("开始商机图片审核，bcid=" + ofp.getId());
			try {
				// Any Throwable here or from the sleep marks the row failed; a failed flush below
				// is only logged and the row still succeeds.
				managerBusin.doCheckedFormal(ofp);
				
				try {
					MemcachedHelper.flush();
				} catch (Throwable e) {
					logger.error("商机图片审核调用MemcachedHelper.flush()方法时异常，bcid=" + ofp.getId(), e);
				}
				
				Thread.sleep(10);
				
			} catch (Throwable e) {
				failedList.add(bcc);
				logger.error("商机图片审核异常，bcid=" + ofp.getId(), e);
				continue;
			}
			logger.debug("完成商机图片审核，bcid=" + ofp.getId());
			successList.add(bcc);
		}						
		

		//批量更新审核失败
		if (failedList.size() != 0) {
			busindao.doBusinCheckState(failedList, "2");
		}
		//批量更新审核成功
		if (successList.size() != 0) {
			busindao.doBusinCheckState(successList, "1");
		}
		
		//批量审核在businChance表中标记审核成功
		busindao.doBusinState(successList);
		

	}
	
	
	
}
