package com.hc360.imgup.modules.screens;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.business.BusinMultimediaCopyManager;
import com.hc360.imgup.business.ProMultimediaCopyManager;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.BusinMultimediaCopy;
import com.hc360.mmt.db.po.corpdb.ProMultimediaCopy;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 复制样版和商机大图片
 * 
 *
 */
public class copy extends VelocityScreen {

	/**
	 * the system logger.
	 */
	private final Logger logger = Logger.getLogger(this.getClass());

	private static final int PAGE_COUNT = 100;

	@Override
	protected void doBuildTemplate(RunData data, Context context)
			throws Exception {
		String todo = data.getParameters().getString("todo");
		String result = "";
		try {
			// A failure in the business-chance pass is logged and only changes the message, so the
			// product pass still runs. A failure in the product pass is caught by the outer
			// handler, which sets the general error message.
			if ("1".equalsIgnoreCase(todo)) {
				boolean businOk = true;
				try {
					doCopyBusin();
				} catch (Throwable e) {
					businOk = false;
					logger.error("发生异常", e);
				}
				doCopyPro();
				result = businOk ? "完成图片复制!" : "商机图片复制发生异常!";
			}
		} catch (Throwable e) {
			logger.error("发生异常", e);
			result = "图片复制发生异常!";
		}
		context.put("todo", todo);
		context.put("result", result);
	}

	private void doCopyPro() throws Exception {
		ProMultimediaCopyManager proMultimediaCopyManager = (ProMultimediaCopyManager) MmtBusinessFactory
				.getManager("imgup.business.ProMultimediaCopyManager");
		PageBean pageBean = new PageBean(1, PAGE_COUNT);
		Page page = proMultimediaCopyManager.getCopyPro(pageBean, "0");
		int rowCount = page.getPageBean().getCount();
		List list = page.getLstResult();
		int readCount = list.size();
		this.copyPro(list);
		// The same PageBean (page 1, 100 rows) is passed on every call, and the page number is
		// never advanced. rowCount from the first call caps the loop, and an empty page ends it
		// early. Example: rowCount 250 reads 100, then 100 (200), then 50 (250), and stops.
		while (readCount < rowCount) {
			page = proMultimediaCopyManager.getCopyPro(pageBean, "0");
			list = page.getLstResult();
			this.copyPro(list);
			if (list.size() == 0)
				break;
			readCount += list.size();
		}
	}

	/**
	 * Same paging as doCopyPro, over the business-chance copy records.
	 */
	private void doCopyBusin() throws Exception {
		BusinMultimediaCopyManager businMultimediaCopyManager = (BusinMultimediaCopyManager) MmtBusinessFactory
				.getManager("imgup.business.BusinMultimediaCopyManager");
		PageBean pageBean = new PageBean(1, PAGE_COUNT);
		Page page = businMultimediaCopyManager.getCopyBusin(pageBean, "0");
		int rowCount = page.getPageBean().getCount();
		List list = page.getLstResult();
		int readCount = list.size();
		this.copyBusin(list);
		while (readCount < rowCount) {
			page = businMultimediaCopyManager.getCopyBusin(pageBean, "0");
			list = page.getLstResult();
			this.copyBusin(list);
			if (list.size() == 0)
				break;
			readCount += list.size();
		}
	}

	/**
	 * Sets each record's operstate to "1" when doProMultimedia returns true and to "2" otherwise.
	 * It then stamps the system time and saves the record, one save per record. A null or empty
	 * list does nothing.
	 */
	private void copyPro(List list) throws MmtException {
		if (list == null || list.size() == 0)
			return;
		ProMultimediaCopyManager proMultimediaCopyManager = (ProMultimediaCopyManager) MmtBusinessFactory
				.getManager("imgup.business.ProMultimediaCopyManager");
		for (Iterator it = list.iterator(); it.hasNext();) {
			ProMultimediaCopy copy = (ProMultimediaCopy) it.next();
			if (proMultimediaCopyManager.doProMultimedia(copy)) {
				copy.setOperstate("1");
			} else {
				copy.setOperstate("2");
			}
			copy.setOperdate(DateUtils.getSysTimestamp());
			proMultimediaCopyManager.doSave(copy);
		}
	}

	/**
	 * Same per-record handling as copyPro for business-chance records, using doBusinMultimedia.
	 */
	private void copyBusin(List list) throws MmtException {
		if (list == null || list.size() == 0)
			return;
		BusinMultimediaCopyManager businMultimediaCopyManager = (BusinMultimediaCopyManager) MmtBusinessFactory
				.getManager("imgup.business.BusinMultimediaCopyManager");
		for (Iterator it = list.iterator(); it.hasNext();) {
			BusinMultimediaCopy copy = (BusinMultimediaCopy) it.next();
			if (businMultimediaCopyManager.doBusinMultimedia(copy)) {
				copy.setOperstate("1");
			} else {
				copy.setOperstate("2");
			}
			copy.setOperdate(DateUtils.getSysTimestamp());
			businMultimediaCopyManager.doSave(copy);
		}
	}
}
