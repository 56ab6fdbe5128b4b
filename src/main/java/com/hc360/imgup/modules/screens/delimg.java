package com.hc360.imgup.modules.screens;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.business.TmpPicDeleteManager;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.TmpPicDelete;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 删除临时表图片
 * 
 *
 */
public class delimg extends VelocityScreen {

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
		if ("1".equalsIgnoreCase(todo)) {
			try {
				TmpPicDeleteManager tmpPicDeleteManager = (TmpPicDeleteManager) MmtBusinessFactory
						.getManager("imgup.business.TmpPicDeleteManager");
				PageBean pageBean = new PageBean(1, PAGE_COUNT);
				Page page = tmpPicDeleteManager.getDeletePics(pageBean, "0");
				int rowCount = page.getPageBean().getCount();
				List list = page.getLstResult();
				int readCount = list.size();
				this.delImage(list);
				// The same page 1 is requested on every pass. rowCount from the first call caps
				// the total read, and an empty page stops the loop early.
				while (readCount < rowCount) {
					page = tmpPicDeleteManager.getDeletePics(pageBean, "0");
					list = page.getLstResult();
					this.delImage(list);
					if (list.size() == 0)
						break;
					readCount += list.size();
				}
				result = "完成图片删除！";
			} catch (Throwable e) {
				logger.error("发生异常", e);
			}
		}
		context.put("todo", todo);
		context.put("result", result);
	}

	/**
	 * Deletes each record's image while tracking the smallest and largest picid in the batch. It
	 * passes that range to update once, after the loop. A null or empty list does nothing.
	 */
	private void delImage(List list) throws MmtException {
		if (list == null)
			return;
		if (list.size() == 0)
			return;
		long startId = 0;
		long endId = 0;
		TmpPicDeleteManager tmpPicDeleteManager = (TmpPicDeleteManager) MmtBusinessFactory
				.getManager("imgup.business.TmpPicDeleteManager");
		for (Iterator it = list.iterator(); it.hasNext();) {
			TmpPicDelete td = (TmpPicDelete) it.next();
			long id = td.getPicid();
			// A startId of 0 means unset, so the first id seeds it. Example: picids 7, 3, 9 give
			// startId 3 and endId 9.
			if (startId == 0 || id < startId)
				startId = id;
			if (id == 0 || id > endId)
				endId = id;
			tmpPicDeleteManager.deleteImg(td);
		}
		tmpPicDeleteManager.update(startId, endId);
	}
}
