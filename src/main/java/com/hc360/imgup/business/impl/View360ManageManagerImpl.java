/*
 * Manages a provider's list of 360-view records from the back office. initPage loads all of the
 * provider's formal records, turns each preview name into a URL via GetUrl type "14", and puts a
 * DES-encrypted id into each object's operstate for the page. doDeleteFormal removes a record's
 * three files and then its row, and calls pushOnCorInfoBak for the provider. doUpload takes an id
 * from "cor_view360_seq" first so directory and file names can be built before the row exists. It
 * then writes the files and a 100-size "l_" thumbnail for image files, and saves a new record
 * under that id.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.security.Des;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.View360ManageParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.View360ManageValue;
import com.hc360.mmt.db.po.corpdb.CorView360;

import java.util.ArrayList;
import java.util.List;

public class View360ManageManagerImpl extends UploadBaseManagerImpl implements
        UploadPageManager {

    public Object initPage(UploadPageBaseParam bo) throws MmtException {
        View360ManageParam theBo = (View360ManageParam) bo;
        View360ManageValue vo = new View360ManageValue();
        UploadParamBean uploadParamBean = UploadParamConfig
                .getUploadParam(theBo.getUploadType());
        vo.setUploadParam(uploadParamBean);
        UploadDao dao = UploadFactory.getDao(theBo.getUploadType());

        // Integer.MAX_VALUE is passed where the single-view page passes 1.
        List lstFormal = dao.getFormalRecord(theBo.getProviderId(),
                Integer.MAX_VALUE);
        for (int i = 0; i < lstFormal.size(); i++) {
            CorView360 obj = (CorView360) lstFormal.get(i);
            // This replaces the stored file name on the loaded objects with a display URL, so
            // these objects hold URLs rather than names once this loop runs.
            obj.setPreview360name(GetUrl.getPicUrl("14", obj
                    .getPreview360name()));
            try {
                // operstate is reused to carry the encrypted record id to the page. If encryption
                // fails for any record, the whole page fails with an MmtException.
                obj.setOperstate(new Des().encrypt(String
                        .valueOf(obj.getId())));
            } catch (Exception e) {
                throw new MmtException("加密全景ID时发生异常", e);
            }
        }
        vo.setLstView360(lstFormal);
        vo.setIsShowUpload(theBo.getIsShowUpload());
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(theBo));
        return vo;
    }

    public int initPageFile(UploadPageBaseParam bo) throws MmtException {
        return 0;
    }

    public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    public int doDeleteFormal(UploadBaseParam param) throws MmtException {
        OperateFormalParam bo = (OperateFormalParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());

        // A missing record returns 1 at once, and no files are touched.
        CorView360 cv = (CorView360) dao.find(CorView360.class, bo.getId());
        if (cv == null) {
            return 1;
        }
        String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo
                .getUploadType().getDirType(), cv.getId());
        // The formal directory is derived from the record id, and the files are removed before the
        // row is deleted.
        deleteFile(formalPath, cv.getView360name(), cv.getExename(),
                cv.getPreview360name());
        dao.delete(cv);
        ImgupCommonDao.pushOnCorInfoBak(cv.getProviderid());

        // The completed-delete path also returns 1, the same code as the not-found path above.
        return 1;
    }

    public int doHandup(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    public int doUpload(UploadBaseParam param, UploadPageBaseParam paramPage)
            throws MmtException {
        UploadParam bo = (UploadParam) param;
        View360ManageParam boPage = (View360ManageParam) paramPage;

        UploadDao dao = UploadFactory.getDao(boPage.getUploadType());
        // The id is taken before any file is written because the directory and base file name are
        // derived from it.
        long sequence = dao.getSequence("cor_view360_seq");
        List<String> lstName = new ArrayList<String>();
        // Upload slots are expected in order: 0 for the view file, 1 for the executable and 2 for
        // the preview.
        for (FileInfoBean fiBean : bo.getLstUpFile()) {
            // 应用内容到所对应的文件号码
            fiBean.setTmpPath(UploadUrlInfo.getFormalUploadRealPath(boPage
                    .getUploadType().getDirType(), sequence));
            // 增加后缀和文件名称
            fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem()
                    .getName()));
            fiBean.setTmpName(UploadUrlInfo.getFormalUploadFileName(boPage
                    .getUploadType().getDirType(), sequence)
                    + "." + fiBean.getSuffix());
            fiBean = uploadTmpFile(fiBean);
            // 缩略图生成处理l_
            if (fiBean.getFileType() == 0)
                CommonImageOperate.shrinkImageEx(
                        100,
                        fiBean.getTmpPath() + "/" + fiBean.getTmpName(),
                        fiBean.getTmpPath() + "/" + "l_" + fiBean.getTmpName());
            lstName.add(fiBean.getTmpName());
        }
        // 存入数据库
        CorView360 obj = new CorView360();
        obj.setProviderid(boPage.getProviderId());
        // Requires at least three uploaded slots, otherwise get(2) throws before anything is
        // saved.
        obj.setPreview360name(lstName.get(2));
        obj.setView360name(lstName.get(0));
        obj.setExename(lstName.get(1));
        obj.setView360note(bo.getFileNote());
        obj.setOperstate("0");
        obj.setStates("0");
        obj.setUploader("后台上传");
        obj.setUploaddate(DateUtils.getSysTimestamp());
        // The sequence value is passed as the id so the saved row matches the directory and file
        // names already written.
        dao.classicSave(obj, Long.valueOf(sequence));
        // Runs only after the save call, so it follows the new row.
        ImgupCommonDao.pushOnCorInfoBak(boPage.getProviderId());

        return 0;
    }

}
