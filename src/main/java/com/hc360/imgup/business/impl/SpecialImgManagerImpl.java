/*
 * Stages a member's set of pictures in a session-keyed temp table (Tmppic) and temp directory,
 * then commits them to Specialinfo records and their formal directory. initPageFile copies formal
 * records and their files (main, m_ and l_ variants) into temp rows. initPage reads a session's
 * temp rows and returns display slots padded to picNum. doUpload validates and stores one file in
 * temp, makes thumbnails and writes the row at the next index. doHandup walks all temp rows,
 * applying deletions or copying files to formal storage, then removes the temp file and row; temp
 * row state 2 marks a deleted picture throughout.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.zshowdb.Specialinfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 单个会员可上传多张图片（专区）
 * 
 */
public class SpecialImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

    // 页面初始化
    public Object initPage(UploadPageBaseParam param) throws MmtException {
        // The caller must pass a MultiFileParam; any other subtype fails here with a
        // ClassCastException.
        MultiFileParam bo = (MultiFileParam) param;
        MultiFileValue vo = new MultiFileValue();
        vo.setNameSuffix(bo.getSuffix());
        // 获取上传类型配置信息
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        vo.setUploadParam(uploadParamBean);
        // 初始化页面相关数据
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());

        // 获取临时数据
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
        // An empty temp list means nothing is staged for this session yet, so the page upload info
        // is loaded, dao.clear() runs and the rows are read again for the same session id.
        if (lstTmp.size() == 0) {
            UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
            // 清空临时图片数据
            dao.clear();
            lstTmp = dao.getTmpRecord(bo.getSessionId());// 刷新临时变量
        }

        // Sized for picNum slots: live temp rows fill the front and the padding loop below fills
        // the rest.
        List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
        if (lstTmp != null) {
            for (Tmppic tmppic : lstTmp) {
                // State 2 rows are deleted pictures; skipping them leaves their slot to the empty
                // padding, so the page shows only live pictures.
                if (tmppic.getStates() == 2) {// 已删除的图片跳过
                    continue;
                }
                UploadFileInfoBean bean = new UploadFileInfoBean();
                // 已经上传图片
                bean.setType(0);
                bean.setState(1);
                // The preview uses the small l_ variant and the link uses the full file; for
                // picname a.jpg they are tmpUrl + l_a.jpg and tmpUrl + a.jpg.
                bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
                bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());

                bean.setFileNote(tmppic.getFilenotes());
                lstFileInfo.add(bean);
            }
        }

        // 生成空图片
        for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
            lstFileInfo.add(new UploadFileInfoBean());
        }

        vo.setUploadFile(lstFileInfo);
        // The whole request object is serialized and encrypted into picstr for the page.
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
        return vo;
    }

    // 导入正式图片数据到tmp
    public int initPageFile(UploadPageBaseParam param) throws MmtException {
        MultiFileParam bo = (MultiFileParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // At most picNum formal records are read; the copy loop pairs temp row i with formal
        // record i, so copyFormalRecordToTmp must return rows in the same order and no more of
        // them than it was given.
        List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
        List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

        // 复制文件
        if (lstTmp != null && lstTmp.size() > 0) {
            for (int i = 0; i < lstTmp.size(); i++) {
                Tmppic tmppic = lstTmp.get(i);
                Specialinfo si = (Specialinfo) lstFormalRecord.get(i);
                // A formal record with no picture name still gets its temp row, but no files are
                // copied for it.
                if (si.getPicname() == null || si.getPicname().length() == 0) {
                    continue;
                }

                // The formal directory is resolved from the temp row's origin id, while the file
                // name comes from the paired formal record.
                String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),
                        tmppic.getOriginid());
                String formalName = si.getPicname();
                String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
                String tmpName = tmppic.getPicname();
                // 需要拷贝三个文件
                CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
                if (CommonFileOperate.isFile(formalPath, "m_" + formalName)) {
                    CommonFileOperate.copy(formalPath, "m_" + formalName, tmpPath, "m_" + tmpName);
                }
                if (CommonFileOperate.isFile(formalPath, "l_" + formalName)) {
                    CommonFileOperate.copy(formalPath, "l_" + formalName, tmpPath, "l_" + tmpName);
                }
            }
            // Both paths return 1, so the result does not reveal whether any rows were copied.
            return 1;
        }
        return 1;
    }

    // 单个文件上传(操作tmpimg数据)
    public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        // Casts both parameters; the upload must be an UploadParam and the page parameter a
        // MultiFileParam.
        UploadParam bo = (UploadParam) param;
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;
        // 获取上传类型配置信息
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
        // Return codes: 0 means stored, 1 means nothing to do or rejected, 3 means every slot is
        // taken.
        if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
            return 1;
        }

        // 验证文件
        for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
            FileInfoBean bean = (FileInfoBean) iterator.next();
            // Every file in the list is validated, and the first failure returns 1 before any temp
            // row or file is touched.
            if (validateUploadFile(0, uploadParamBean, bean) != 0) {
                return 1;
            }
        }

        // 根据sessionId获取有效的临时图片数据
        UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
        List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());

        // newId becomes one past the count of non-deleted valid rows: three rows with one in state
        // 2 give newId 3, the index the new picture will take.
        int newId = 1;// 新增临时图片索引
        if (lstTmppic != null) {
            // 统计未删除的图片
            for (int i = 0; i < lstTmppic.size(); i++) {
                Tmppic tmppic = lstTmppic.get(i);
                if (tmppic.getStates() != 2) {// 未删除
                    newId++;
                }
            }

        }
        // =====图片上传基本处理======//
        if (invokeBo.getPicNum() < 1) {
            invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
        } else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
        }

        // With picNum 5, four live pictures give newId 5 and the upload proceeds; five give newId
        // 6 and the method returns 3.
        if (newId > invokeBo.getPicNum()) {
            return 3;
        }

        // Only the first file is stored, even though all of them were validated above.
        FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);

        // 上传临时文件
        fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        // The temp name is derived from the session id and the original file's suffix;
        // uploadTmpFile writes the file and returns the bean used from here on.
        fiBean.setTmpName(
                UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));
        fiBean = uploadTmpFile(fiBean);

        // 验证文件（是否是图片）
        if (fiBean.getFileType() == 0 && validateImageProp(fiBean, uploadParamBean) == 0) {
            return 1;
        }
        // 如果是图片类型
        if (fiBean.getFileType() == 0) {
            // 水印处理
            if (uploadParamBean.getIsShowWater() == 1) {
                // The watermark text is the provider's company name, and the request's isAddWater
                // value is passed through to the watermark call.
                String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId())
                        .getName();
                CommonImageOperate.waterImageCompany(fiBean.getTmpPath(), fiBean.getTmpName(),
                        companyName, bo.getIsAddWater());
            }

            // 中图处理
            if (uploadParamBean.getCreateMiddleImg() == 1) {
                // The m_ and l_ files are written beside the main temp file with sizes 180 and
                // 100; initPage, initPageFile and doHandup rely on these same prefixes.
                CommonImageOperate
                        .shrinkImageEx(180, fiBean.getTmpPath() + "/" + fiBean.getTmpName(),
                                fiBean.getTmpPath() + "/" + "m_" + fiBean.getTmpName());
            }

            // 小图处理
            if (uploadParamBean.getCreateLittleImg() == 1) {
                CommonImageOperate
                        .shrinkImageEx(100, fiBean.getTmpPath() + "/" + fiBean.getTmpName(),
                                fiBean.getTmpPath() + "/" + "l_" + fiBean.getTmpName());
            }
        }

        // 更新临时图片数据，新增数据需要关联上sessionId
        Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
        if (tmppic != null) {
            // 已删除记录恢复
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setStates(1L);
        } else {
            tmppic = new Tmppic();
            tmppic.setSessionid(invokeBo.getSessionId());
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            // New rows are tagged with the PRODUCT_IMG type index.
            tmppic.setInfotype(String.valueOf(UploadType.PRODUCT_IMG.getIndex()));
            tmppic.setPicindex(newId);
        }
        dao.saveOrUpdate(tmppic);
        return 0;
    }

    // 提交上传
    public int doHandup(UploadBaseParam param) throws MmtException {
        HandupParam bo = (HandupParam) param;
        // 1. 获取上传参数
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        // 2. 读取tmp 路径中的文件信息
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Deleted rows are included here, since a state 2 row with an origin id must clear its
        // formal picture.
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

        for (Tmppic tmppic : lstTmp) {
            // A state 2 row with origin id 0 was uploaded and deleted within the session; such
            // rows and state 3 rows are skipped entirely, so their temp file and row are left in
            // place.
            if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
                // 刚上传就删除的图片，无需处理
                continue;
            } else if (tmppic.getStates() == 3) {
                // 未知数据
                continue;
            }

            Specialinfo si;
            String formalPath;
            String formalName;
            // A deleted picture with an origin removes the formal file and nulls picname on the
            // Specialinfo found by that origin id; if no record is found, the temp row is kept.
            if (tmppic.getStates() == 2) {
                // 删除数据，清除formal图片记录
                si = (Specialinfo) dao.find(Specialinfo.class, tmppic.getOriginid(), 13);
                // 如果对应源数据为空，跳过
                if (si == null)
                    continue;

                formalPath = UploadUrlInfo
                        .getFormalUploadRealPath(bo.getUploadType().getDirType(), si.getId());
                deleteFile(formalPath, si.getPicname());
                si.setPicname(null);
                dao.update(si, 13);
            } else {
                // 更新图片文件
                si = (Specialinfo) dao.find(Specialinfo.class, bo.getId(), 13);

                String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
                String tmpName = tmppic.getPicname();

                formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),
                        si.getId());
                // The formal name is the configured name for this record plus the temp file's
                // suffix, so temp xyz.jpg gives that name + .jpg; any old file under that name is
                // deleted before the copy.
                formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(),
                        si.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
                deleteFile(formalPath, formalName);
                CommonFileOperate.copy(tmpPath, tmpName, formalPath, formalName);

                // 中缩略图
                if (uploadParamBean.getCreateMiddleImg() == 1) {
                    CommonFileOperate.copy(tmpPath, "m_" + tmpName, formalPath, "m_" + formalName);
                }

                // 小缩略图
                if (uploadParamBean.getCreateLittleImg() == 1) {
                    CommonFileOperate.copy(tmpPath, "l_" + tmpName, formalPath, "l_" + formalName);
                }

                // 更新formal 数据
                si.setPicname(formalName);
                dao.update(si, 13);

                // 4. 通知前台刷新图片
                UploadDirectoryBean dirBean = UploadDirectoryConfig
                        .getUploadDirectory(bo.getUploadType().getDirType());
                String dir = dirBean.getDir();

                // The front end is told to refresh the formal file within the configured directory
                // for this upload type.
                refresh(dir, formalName);
            }
            // 5. 删除tmp中的文件
            if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
            }
            // 6. 删除tmp 数据
            dao.delete(tmppic);
        }
        // The result is 1 whatever was processed.
        return 1;
    }

    /**
     * Does nothing and returns 0.
     */
    public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    // 删除正式图片
    public int doDeleteFormal(UploadBaseParam param) throws MmtException {
        OperateFormalParam bo = (OperateFormalParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // All formal records for the id are loaded by passing Integer.MAX_VALUE as the limit; if
        // none are found, the method returns 1.
        List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
        if (lstFormal == null || lstFormal.size() == 0) {
            return 1;
        }

        for (int i = 0; i < lstFormal.size(); i++) {
            Specialinfo si = (Specialinfo) lstFormal.get(i);
            String formalPath = UploadUrlInfo
                    .getFormalUploadRealPath(bo.getUploadType().getDirType(), si.getId());
            // Each record keeps its row but loses its file and picture name.
            deleteFile(formalPath, si.getPicname());
            si.setPicname(null);
            dao.update(si, 13);
        }

        return 1;
    }

}
