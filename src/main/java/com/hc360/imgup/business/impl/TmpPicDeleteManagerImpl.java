/*
 * Handles TmpPicDelete records. getDeletePics pages them by operation state, and deleteImg moves
 * one record's picture files into a backup directory. update passes an id range to the DAO. Both
 * DAO calls look up TmpPicDeleteDao by name through MmtDaoFactory.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.business.TmpPicDeleteManager;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.TmpPicDeleteDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.TmpPicDelete;

/**
 * 临时图片删除实现
 * 
 */
public class TmpPicDeleteManagerImpl extends MmtBaseBusiness implements
        TmpPicDeleteManager {

    public Page getDeletePics(PageBean pageBean, String operstate)
            throws MmtException {
        TmpPicDeleteDao dao = (TmpPicDeleteDao) MmtDaoFactory
                .getDaoManager("imgup.dao.TmpPicDeleteDao");
        return dao.getDeletePics(pageBean, operstate);
    }

    public void deleteImg(TmpPicDelete pd) {
        try {
            UploadDirType type = UploadDirType.BUSIN_DIR;
            // Type 2 uses the product directory, 3 the company directory, and any other value,
            // null included, the business directory.
            if ("2".equalsIgnoreCase(pd.getType())) {// 供求图片
                type = UploadDirType.PRODUCT_DIR;
            } else if ("3".equalsIgnoreCase(pd.getType())) {// logo
                type = UploadDirType.COMPANY_DIR;
            }

            String formalPath = UploadUrlInfo.getFormalUploadRealPathEx(type,
                    pd.getPicid());
            String picName = pd.getFilename();

            String backupPath = UploadUrlInfo.getFormalBackupRealPath(type,
                    pd.getPicid());
            // The main file and its m_ and l_ variants are each moved only if present, keeping
            // their names in the backup directory for the same picture id.
            if (CommonFileOperate.isFile(formalPath, picName))
                CommonFileOperate.move(formalPath, picName, backupPath,
                        picName);
            if (CommonFileOperate.isFile(formalPath, "m_" + picName))
                CommonFileOperate.move(formalPath, "m_" + picName,
                        backupPath, "m_" + picName);
            if (CommonFileOperate.isFile(formalPath, "l_" + picName))
                CommonFileOperate.move(formalPath, "l_" + picName,
                        backupPath, "l_" + picName);
        } catch (Throwable e) {
            logger.error("", e);
        }
    }

    public void update(long startId, long endId) throws MmtException {
        TmpPicDeleteDao dao = (TmpPicDeleteDao) MmtDaoFactory
                .getDaoManager("imgup.dao.TmpPicDeleteDao");
        dao.update(startId, endId);
    }
}
