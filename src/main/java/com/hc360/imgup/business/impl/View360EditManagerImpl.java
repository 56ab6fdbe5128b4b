/*
 * Replaces the files of an existing 360-view record from the back office and provides file write
 * and delete helpers. doUpload loads the record by id and writes each changed upload slot into the
 * record's formal directory. For image-type files it also makes a 100-size "l_" thumbnail. It then
 * copies only the changed names onto the record, resets its state fields to "0", stamps the update
 * time and saves it. Finally it calls pushOnCorInfoBak for the record's provider.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.View360EditManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.dao.View360EditDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.CorView360;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏图修改业务实现类
 */
public class View360EditManagerImpl extends MmtBaseBusiness implements
        View360EditManager {

    /**
     * Loads the 360-view record by primary key through the DAO named
     * "imgup.dao.View360EditManager" and returns it unchanged for the edit page.
     */
    public CorView360 doEdit(long corView360Id) throws MmtException {
        View360EditDao dao = (View360EditDao) MmtDaoFactory
                .getDaoManager("imgup.dao.View360EditManager");
        CorView360 cv360 = (CorView360) dao
                .find(CorView360.class, corView360Id);
        return cv360;
    }

    /**
     * Always returns 0 on completion; any failure surfaces as an MmtException from the DAO, the
     * file write or the image helpers.
     */
    public int doUpload(UploadParam bo) throws MmtException {
        View360EditDao dao = (View360EditDao) MmtDaoFactory
                .getDaoManager("imgup.dao.View360EditManager");
        CorView360 cv360 = (CorView360) dao
                .find(CorView360.class, bo.getId());

        // Holds one entry per upload slot in slot order, with null for a slot left unchanged, so
        // index 0, 1 and 2 can be mapped to record columns afterwards.
        List<String> lstName = new ArrayList<String>();
        for (FileInfoBean fiBean : bo.getLstUpFile()) {
            if (fiBean == null) { // 表示此文件没有更新
                lstName.add(null);
                continue;
            }
            // 应用内容到所对应的文件号码
            fiBean.setTmpPath(UploadUrlInfo.getFormalUploadRealPath(bo
                    .getUploadType().getDirType(), cv360.getId()));
            // 增加后缀和文件名称
            fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
                    .getName()));
            // The base name depends only on the directory type and the record id, so the slots are
            // told apart on disk only by their suffix.
            fiBean.setTmpName(UploadUrlInfo.getFormalUploadFileName(bo
                    .getUploadType().getDirType(), cv360.getId())
                    + "." + fiBean.getSuffix());
            // The file must be on disk before the thumbnail step below reads it from the same
            // path.
            fiBean = uploadTmpFile(fiBean);
            // 缩略图生成处理
            if (fiBean.getFileType() == 0)
                CommonImageOperate.shrinkImageEx(
                        100,
                        fiBean.getTmpPath() + "/" + fiBean.getTmpName(),
                        fiBean.getTmpPath() + "/" + "l_" + fiBean.getTmpName());
            // The stored value is the bare file name; the directory is rebuilt from the record id
            // whenever it is needed.
            lstName.add(fiBean.getTmpName());
        }
        // 更新数据库数据
        if (lstName.get(2) != null) {
            // lstUpFile must hold at least three entries, or this get(2) throws. For example,
            // slots [null, exeFile, null] change only exename and keep the other two names.
            cv360.setPreview360name(lstName.get(2));
        }
        if (lstName.get(0) != null) {
            cv360.setView360name(lstName.get(0));
        }
        if (lstName.get(1) != null) {
            cv360.setExename(lstName.get(1));
        }
        cv360.setView360note(bo.getFileNote());
        // Both status fields are reset to "0" on every edit, whatever they held before.
        cv360.setOperstate("0");
        cv360.setStates("0");
        cv360.setWhoupdate("后台修改");
        cv360.setUpdatetime(DateUtils.getSysTimestamp());
        dao.update(cv360);
        // Runs only after the update call, so it follows the saved change.
        ImgupCommonDao.pushOnCorInfoBak(cv360.getProviderid());
        return 0;
    }

    /**
     * Creates the target directory if needed, then writes the uploaded item under tmpName. Any
     * write error is rethrown as an MmtException naming the absolute target path.
     */
    protected FileInfoBean uploadTmpFile(FileInfoBean fiBean)
            throws MmtException {
        File f = new File(fiBean.getTmpPath());
        CommonFileOperate.createPath(f);
        try {
            fiBean.getFileItem().write(new File(f, fiBean.getTmpName()));
        } catch (Exception e) {
            throw new MmtException("上传文件失败["
                    + new File(f, fiBean.getTmpName()).getAbsolutePath() + "]", e);
        }
        return fiBean;
    }

    /**
     * Null names are skipped, and a missing file is not an error. For each name the plain file and
     * its "m_" and "l_" variants are removed if present, e.g. "a.jpg", "m_a.jpg" and "l_a.jpg".
     */
    protected void deleteFile(String path, String... names)
            throws MmtException {
        for (String name : names) {
            if (name != null) {
                if (CommonFileOperate.isFile(path, name)) {
                    CommonFileOperate.deleteFile(path, name);
                }
                if (CommonFileOperate.isFile(path, "m_" + name)) {
                    CommonFileOperate.deleteFile(path, "m_" + name);
                }
                if (CommonFileOperate.isFile(path, "l_" + name)) {
                    CommonFileOperate.deleteFile(path, "l_" + name);
                }
            }
        }
    }
}
