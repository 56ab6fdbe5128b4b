package com.hc360.imgup.modules.screens;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.business.ZlBusinChanceManager;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.proddb.ZlBusinChance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 管理商机展示切除水印、生成商机图片
 * 
 *
 */
public class scratch extends VelocityScreen {

    /**
     * the system logger.
     */
    private final Logger logger = Logger.getLogger(this.getClass());

    private static final int PAGE_COUNT = 100;

    protected void doBuildTemplate(RunData data, Context context) throws Exception {
        String todo = data.getParameters().getString("todo");
        String result = "";
        try {
            if ("1".equalsIgnoreCase(todo)) {// 自动切除商机图片水印
                ZlBusinChanceManager manager = (ZlBusinChanceManager) MmtBusinessFactory
                        .getManager("imgup.business.ZlBusinChanceManager");
                PageBean pageBean = new PageBean(1, PAGE_COUNT);
                // The query repeats with the same page 1. rowCount from the first call caps the
                // number of records read, and an empty page stops early. Example: rowCount 150
                // reads 100, then 50, and ends.
                Page page = manager.getSnacthBusin(pageBean, "1");
                int rowCount = page.getPageBean().getCount();
                List list = page.getLstResult();
                int readCount = list.size();
                this.cutImage(list);
                while (readCount < rowCount) {
                    page = manager.getSnacthBusin(pageBean, "1");
                    list = page.getLstResult();
                    this.cutImage(list);
                    if (list.size() == 0)
                        break;
                    readCount += list.size();
                }
                result = "完成切除图片水印， 请管理审核图片!";
            } else if ("2".equalsIgnoreCase(todo)) {// 自动生成商机图片
                ZlBusinChanceManager manager = (ZlBusinChanceManager) MmtBusinessFactory
                        .getManager("imgup.business.ZlBusinChanceManager");
                PageBean pageBean = new PageBean(1, PAGE_COUNT);
                // Generation reads records in state "4", the same code cutImage passes as the last
                // argument to doSuccessState.
                Page page = manager.getSnacthBusin(pageBean, "4");
                int rowCount = page.getPageBean().getCount();
                List list = page.getLstResult();
                int readCount = list.size();
                this.doBusin(list);
                while (readCount < rowCount) {
                    page = manager.getSnacthBusin(pageBean, "4");
                    list = page.getLstResult();
                    this.doBusin(list);
                    if (list.size() == 0)
                        break;
                    readCount += list.size();
                }
                result = "完成生成商机图片！";
            } else if ("3".equalsIgnoreCase(todo)) {// 自动更新商机网站展示状态
                ZlBusinChanceManager manager = (ZlBusinChanceManager) MmtBusinessFactory
                        .getManager("imgup.business.ZlBusinChanceManager");
                manager.doShowState();
                result = "完成商机显示状态更新！";
            }
        } catch (Throwable e) {
            // Errors are logged, not rethrown, so the page still renders. result stays empty when
            // a mode fails, even if some pages were already processed.
            logger.error("发生异常", e);
        }
        context.put("todo", todo);
        context.put("result", result);
    }

    /**
     * Uses the ids of the first and last list elements as the batch range, so the range covers
     * every record only if the list is in ascending id order. It runs doCutImage on each record
     * and collects the ids of failures. Failures go to doErrorState with codes "1" and "5".
     * doSuccessState is then called over the whole range with "1" and "4".
     */
    private void cutImage(List list) throws MmtException {
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        long startId = ((ZlBusinChance) list.get(0)).getId();
        long endId = ((ZlBusinChance) list.get(list.size() - 1)).getId();
        List errIdList = new ArrayList();
        ZlBusinChanceManager manager = (ZlBusinChanceManager) MmtBusinessFactory
                .getManager("imgup.business.ZlBusinChanceManager");
        for (Iterator it = list.iterator(); it.hasNext();) {
            ZlBusinChance busin = (ZlBusinChance) it.next();
            boolean flag = manager.doCutImage(busin);
            if (!flag) {
                errIdList.add(busin.getId());
            }
        }
        // Failed ids are reported before the range update, and the later doSuccessState call still
        // spans a range that includes them.
        if (errIdList.size() != 0) {
            // 错误原木原因为操作中,改为待操作
            manager.doErrorState(errIdList, "1", "5");
        }
        // 待操作改为已操作
        manager.doSuccessState(startId, endId, "1", "4");
    }

    /**
     * Same pattern as cutImage, but for image generation through manager.doBusin. It passes codes
     * "4" and "2" for failed ids, and "4" and "3" for the whole first-to-last id range.
     */
    private void doBusin(List list) throws MmtException {
        if (list == null)
            return;
        if (list.size() == 0)
            return;
        long startId = ((ZlBusinChance) list.get(0)).getId();
        long endId = ((ZlBusinChance) list.get(list.size() - 1)).getId();
        List errIdList = new ArrayList();
        ZlBusinChanceManager manager = (ZlBusinChanceManager) MmtBusinessFactory
                .getManager("imgup.business.ZlBusinChanceManager");
        for (Iterator it = list.iterator(); it.hasNext();) {
            ZlBusinChance busin = (ZlBusinChance) it.next();
            long start = System.currentTimeMillis();
            boolean flag = manager.doBusin(busin);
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
