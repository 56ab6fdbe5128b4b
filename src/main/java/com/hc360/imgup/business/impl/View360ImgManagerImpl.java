/*
 * Backs the upload page for a single 360 view's preview image. initPage builds the page value from
 * the upload configuration, one note-bearing bean per formal record, empty beans up to picNum, and
 * an encrypted serialized copy of the page parameter. doUpload checks every file and requires a
 * note before it writes anything. It then stores each file in the view's formal directory, copies
 * it to a NAS path, and for image files makes "m_" (180) and "l_" (100) thumbnails that are also
 * copied. Last it records the file name and note on the view record. The other page hooks just
 * return 0.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.View360Param;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.CorView360;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class View360ImgManagerImpl extends UploadBaseManagerImpl implements
        UploadPageManager {

    public Object initPage(UploadPageBaseParam bo) throws MmtException {
        View360Param theBo = (View360Param) bo;
        MultiFileValue vo = new MultiFileValue();
        vo.setNameSuffix(theBo.getSuffix());
        UploadParamBean uploadParamBean = UploadParamConfig
                .getUploadParam(theBo.getUploadType());
        vo.setUploadParam(uploadParamBean);
        UploadDao dao = UploadFactory.getDao(theBo.getUploadType());
        List lstFormal = dao.getFormalRecord(theBo.getViewId(), 1);
        List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(
                theBo.getPicNum());

        // Each formal record becomes a bean carrying only its note; file fields stay empty.
        for (int i = 0; i < lstFormal.size(); i++) {
            CorView360 obj = (CorView360) lstFormal.get(i);
            UploadFileInfoBean bean = new UploadFileInfoBean();
            bean.setFileNote(obj.getView360note());
            lstFileInfo.add(bean);
        }
        // Pads the list up to picNum. For example, with picNum 3 and one formal record, the list
        // ends with one bean holding the note plus two empty beans. If there are already picNum or
        // more records, nothing is added.
        for (int i = lstFileInfo.size(); i < theBo.getPicNum(); i++) {
            lstFileInfo.add(new UploadFileInfoBean());
        }
        vo.setUploadFile(lstFileInfo);
        // The whole parameter object is serialized and encrypted into picstr so the page can send
        // it back on later requests.
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(theBo));
        vo.setForwardUrl(theBo.getForwardUrl());
        return vo;
    }

    public int initPageFile(UploadPageBaseParam bo) throws MmtException {
        return 0;
    }

    public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    public int doHandup(UploadBaseParam param) throws MmtException {
        return 0;
    }

    public int doUpload(UploadBaseParam param, UploadPageBaseParam paramPage)
            throws MmtException {
        UploadParam bo = (UploadParam) param;
        View360Param boPage = (View360Param) paramPage;

        UploadParamBean uploadParamBean = UploadParamConfig
                .getUploadParam(boPage.getUploadType());
        // Return codes used here: 1 for no files or a file that fails validation, 5 for a missing
        // note, 0 for success.
        if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
            return 1; // 请指定需要上传的文件
        }
        boolean checkFile = true;
        for (FileInfoBean fiBean : bo.getLstUpFile()) {
            // The first file whose validateUploadFile result is not 0 stops the upload with code
            // 1, before any file is written.
            checkFile = validateUploadFile(0, uploadParamBean, fiBean) == 0;
            if (!checkFile) {
                return 1;
            }
        }
        // The note is checked only after all files pass, so a bad file is reported ahead of an
        // empty note.
        if (bo.getFileNote() == null || bo.getFileNote().equals("")) {

            return 5;
        }
        UploadDao dao = UploadFactory.getDao(boPage.getUploadType());
        List<String> lstName = new ArrayList<String>();
        for (FileInfoBean fiBean : bo.getLstUpFile()) {
            // 应用内容到所对应的文件号码
            fiBean.setTmpPath(UploadUrlInfo.getFormalUploadRealPath(boPage
                    .getUploadType().getDirType(), boPage.getViewId()));
            // 增加后缀和文件名称
            fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
                    .getName()));
            // Names are built from viewId rather than a new sequence, so a new upload writes into
            // the existing view's directory and name.
            fiBean.setTmpName(UploadUrlInfo.getFormalUploadFileName(boPage
                    .getUploadType().getDirType(), boPage.getViewId())
                    + "." + fiBean.getSuffix());
            // The file must be written locally before the NAS copy and the thumbnail steps read
            // it.
            fiBean = uploadTmpFile(fiBean);
            // 做文件同步处理，在同步到NAS当中
            CommonFileOperate.copy(
                    new File(fiBean.getTmpPath(), fiBean.getTmpName()),
                    new File(fiBean.getTmpPath().replace("pic/pic-", "picnas/pic-"),
                            fiBean.getTmpName()));

            // 缩略图生成处理
            if (fiBean.getFileType() == 0) {
                CommonImageOperate.shrinkImageEx(180, fiBean.getTmpPath() + "/"
                        + fiBean.getTmpName(), fiBean.getTmpPath() + "/" + "m_"
                        + fiBean.getTmpName());

                // The NAS target comes from String.replace of "pic/pic-" with "picnas/pic-", e.g.
                // ".../pic/pic-x" becomes ".../picnas/pic-x". If the path lacks that text it is
                // left as is.
                CommonFileOperate.copy(
                        new File(fiBean.getTmpPath(), "m_" + fiBean.getTmpName()),
                        new File(fiBean.getTmpPath().replace("pic/pic-", "picnas/pic-"),
                                "m_" + fiBean.getTmpName()));
                // 给小图又做了一份
                CommonImageOperate.shrinkImageEx(100, fiBean.getTmpPath() + "/"
                        + fiBean.getTmpName(), fiBean.getTmpPath() + "/" + "l_"
                        + fiBean.getTmpName());
                // 同步到NAS当中
                CommonFileOperate.copy(
                        new File(fiBean.getTmpPath(), "l_" + fiBean.getTmpName()),
                        new File(fiBean.getTmpPath().replace("pic/pic-", "picnas/pic-"),
                                "l_" + fiBean.getTmpName()));

            }
            // The record is re-read and updated once per file, so each file overwrites
            // preview360name and the last file's name is what remains.
            lstName.add(fiBean.getTmpName());
            // 存入数据库
            CorView360 pm = (CorView360) dao.find(CorView360.class, boPage
                    .getViewId());
            pm.setPreview360name(fiBean.getTmpName());
            pm.setView360note(bo.getFileNote());
            dao.update(pm);
        }
        return 0;
    }

}
