package com.hc360.imgup.modules.screens;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.business.ZlProductTableManager;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.ZlProductTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 管理产品展示切除水印、生成产品图片
 * 
 *
 */
public class scratchproduct extends VelocityScreen {

    /**
     * the system logger.
     */
    private final Logger logger = Logger.getLogger(this.getClass());

    private static final int PAGE_COUNT = 100;

    protected void doBuildTemplate(RunData data, Context context) throws Exception {
        String todo = data.getParameters().getString("todo");
        String result = "";
        try {
            if ("1".equalsIgnoreCase(todo)) {// 自动切除产品图片水印
                ZlProductTableManager manager = (ZlProductTableManager) MmtBusinessFactory
                        .getManager("imgup.business.ZlProductTableManager");
                PageBean pageBean = new PageBean(1, PAGE_COUNT);
                // The same page 1 is requested on every pass. rowCount from the first call caps
                // the records read, and an empty page ends the loop. Example: rowCount 230 reads
                // 100, 100, then 30.
                Page page = manager.getSnacthProduct(pageBean, "1");
                int rowCount = page.getPageBean().getCount();
                List list = page.getLstResult();
                int readCount = list.size();
                this.cutImage(list);
                while (readCount < rowCount) {
                    page = manager.getSnacthProduct(pageBean, "1");
                    list = page.getLstResult();
                    this.cutImage(list);
                    if (list.size() == 0)
                        break;
                    readCount += list.size();
                }
                result = "完成切除图片水印， 请管理审核图片!";
            } else if ("2".equalsIgnoreCase(todo)) {// 自动生成产品图片
                ZlProductTableManager manager = (ZlProductTableManager) MmtBusinessFactory
                        .getManager("imgup.business.ZlProductTableManager");
                PageBean pageBean = new PageBean(1, PAGE_COUNT);
                // Generation reads records in state "4", the code cutImage passes last to
                // doSuccessState.
                Page page = manager.getSnacthProduct(pageBean, "4");
                int rowCount = page.getPageBean().getCount();
                List list = page.getLstResult();
                int readCount = list.size();
                this.doProduct(list);
                while (readCount < rowCount) {
                    page = manager.getSnacthProduct(pageBean, "4");
                    list = page.getLstResult();
                    this.doProduct(list);
                    if (list.size() == 0)
                        break;
                    readCount += list.size();
                }
                result = "完成生成产品图片！";
            }
        } catch (Throwable e) {
            // Any throwable is logged and swallowed. result then stays empty, even when earlier
            // pages were already processed.
            logger.error("发生异常", e);
        }
        context.put("todo", todo);
        context.put("result", result);
    }

    /**
     * The batch range runs from the first element's id to the last element's id, so it matches the
     * batch only if the list is in ascending id order. Each record goes through doCutImage. Failed
     * ids go to doErrorState with "1" and "5", and then doSuccessState covers the whole range with
     * "1" and "4".
     */
    private void cutImage(List list) throws MmtException {
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        long startId = ((ZlProductTable) list.get(0)).getId();
        long endId = ((ZlProductTable) list.get(list.size() - 1)).getId();
        List errIdList = new ArrayList();
        ZlProductTableManager manager = (ZlProductTableManager) MmtBusinessFactory
                .getManager("imgup.business.ZlProductTableManager");
        for (Iterator it = list.iterator(); it.hasNext();) {
        	ZlProductTable busin = (ZlProductTable) it.next();
            boolean flag = manager.doCutImage(busin);
            if (!flag) {
                errIdList.add(busin.getId());
            }
        }
        // The error update happens before the range update, and the range passed afterwards still
        // includes the failed ids.
        if (errIdList.size() != 0) {
            // 错误原木原因为操作中,改为待操作
            manager.doErrorState(errIdList, "1", "5");
        }
        // 待操作改为已操作
        manager.doSuccessState(startId, endId, "1", "4");
    }

    /**
     * Same batch pattern as cutImage, using manager.doProduct. It passes codes "4" and "2" for
     * failed ids, and "4" and "3" for the first-to-last id range.
     */
    private void doProduct(List list) throws MmtException {
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        long startId = ((ZlProductTable) list.get(0)).getId();
        long endId = ((ZlProductTable) list.get(list.size() - 1)).getId();
        List errIdList = new ArrayList();
        ZlProductTableManager manager = (ZlProductTableManager) MmtBusinessFactory
                .getManager("imgup.business.ZlProductTableManager");
        for (Iterator it = list.iterator(); it.hasNext();) {
        	ZlProductTable busin = (ZlProductTable) it.next();
            long start = System.currentTimeMillis();
            boolean flag = manager.doProduct(busin);
            if (!flag) {
                errIdList.add(busin.getId());
            }
        }
        if (errIdList.size() != 0) {
            // 错误原木原因为操作中,改为待操作
            manager.doErrorState(errIdList, "4", "2");
        }
        // 待操作改为已操作
        manager.doSuccessState(startId, endId, "4", "3");
    }
}
