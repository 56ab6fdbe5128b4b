/*
 * Manages the chat-evaluation pictures of an upload page through per-session Tmppic rows that sit
 * in front of the formal ChatEvalMultimedia records. initPage builds a fixed number of picture
 * slots from the session's temp rows, asking UploadPageInfo to seed them from the formal side when
 * the session has none. initPageFile copies formal records into temp rows and copies their local
 * files into the temp directory. doUpload validates and stores one file in FastDFS, then writes
 * the temp row at the next free index. doHandup applies the temp rows to the formal record and
 * then deletes every temp row, and doDeleteFormal clears all formal files for an id.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.ChatEvalMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 在线洽谈图片管理类 */
public class ChatEvalImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager
{

    /**
     * 初始化页面
     */
    @Override
	public Object initPage(UploadPageBaseParam param) throws MmtException
    {
        // 参数转型
        MultiFileParam bo = (MultiFileParam) param;

        // 返回值
        MultiFileValue vo = new MultiFileValue();
        vo.setNameSuffix(bo.getSuffix());

        // 参数信息
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        vo.setUploadParam(uploadParamBean);

        // 查找临时表现有记录
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Returns every temp row of the session, including rows in state 2, which the loop below
        // leaves out.
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

        // -- 假如找不到记录，就到正式表找-----//
        if (lstTmp.size() == 0) {
            // -- 复制本图片到当前会话 ----//
            UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);

            // -- 过期数据清理
            dao.clear();

            // -- 再次读取临时记录 ---//
            lstTmp = dao.getTmpRecord(bo.getSessionId());
        }

        // The argument only sizes the backing array; the list starts empty and is filled and
        // padded below.
        List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
        // 放入信息到记录到返回值
        if (lstTmp != null) {
            for (Tmppic tmppic : lstTmp) {
                // operflag is overwritten on each pass, and before the state-2 skip, so it ends up
                // holding the state of the last row in the list.
                vo.setOperflag(String.valueOf(tmppic.getStates()));
                if (tmppic.getStates() == 2) {
                    continue;
                }

                UploadFileInfoBean bean = new UploadFileInfoBean();
                bean.setType(0);
                bean.setState(1);
                // FastDFS names get a 100x100 preview URL and a full-size link; local temp files
                // use the "l_" file as preview. A row with an empty name still adds a slot, but
                // with no URLs.
                if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                    bean.setFileUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), "100x100"));
                    bean.setLinkUrl(UploadUrlInfo.getPicUrl(tmppic.getPicname(), null));
                }
                else if (tmppic.getPicname() != null && tmppic.getPicname().length() > 0) {
                    bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_" + tmppic.getPicname());
                    bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
                }

                lstFileInfo.add(bean);
            }
        }


        // Pads with empty beans up to picNum, e.g. picNum 5 and 2 shown rows gives 3 empty slots;
        // with more rows than picNum nothing is added and the list stays longer.
        for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
            lstFileInfo.add(new UploadFileInfoBean());
        }


        vo.setUploadFile(lstFileInfo);

        // 加密

        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
        return vo;
    }

    /** 会话复制到临时区 */
    @Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException
    {
        // 参数转型
        MultiFileParam bo = (MultiFileParam) param;

        // 在线洽谈正式表
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());

        // 读取原始信息
        List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());

        // 复制所有已存在的记录到临时表
        List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

        // 复制文件到临时目录
        if (lstTmp == null || lstTmp.size() <= 0) {
            return 1;
        }


        for (int i = 0; i < lstTmp.size(); i++) {
            Tmppic tmppic = lstTmp.get(i);
            // Temp row i is paired with formal record i by position, so the copy must return rows
            // in the same order as the formal list, and no more of them.
            ChatEvalMultimedia cm = (ChatEvalMultimedia) lstFormalRecord.get(i);
            // Formal records without a file name have no file to copy.
            if (cm.getFilename() == null || cm.getFilename().length() == 0) {
                continue;
            }

            String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), tmppic.getOriginid());
            String formalName = cm.getFilename();
            String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
            String tmpName = tmppic.getPicname();

            // FastDFS pictures need no local copy.
            if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                continue;
            }

            // A one-character top directory marks the flat layout: the main file is copied, then
            // the "m_" and "l_" variants if present. Any other result goes through copyByNewPath,
            // keyed by the record id.
            String topdir = PicUtils.exportTopDir(formalName);
            if (topdir == null || topdir.length() != 1) {
                CommonFileOperate.copyByNewPath(bo.getUploadType(), cm.getId(), formalName, tmpPath, tmpName);
            }
            else {
                CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);

                if (CommonFileOperate.isFile(formalPath, "m_" + formalName)) {
                    CommonFileOperate.copy(formalPath, "m_" + formalName, tmpPath, "m_" + tmpName);
                }

                if (CommonFileOperate.isFile(formalPath, "l_" + formalName)) {
                    CommonFileOperate.copy(formalPath, "l_" + formalName, tmpPath, "l_" + tmpName);
                }

            }
        }

        // Returns 1 whether or not any file was copied, the same as the empty case above.
        return 1;
    }

    /** 上传 */
    @Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException
    {
        // 参数转型
        UploadParam bo = (UploadParam) param;
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;

        // 页面初始化基本信息
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());

        // With no files there is nothing to do and 1 is returned.
        if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
            return 1;
        }

        // 验证文件合法性
        Iterator iterator = bo.getLstUpFile().iterator();
        while (iterator.hasNext()) {
            FileInfoBean bean = (FileInfoBean) iterator.next();
            // Any file that fails validation aborts the whole upload with 1.
            if (validateUploadFile(0, uploadParamBean, bean) != 0) {
                return 1;
            }
        }

        // 假如已经存在的记录少于maxnum， 则当前为新增记录
        UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
        List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());

        // newId is 1 plus the count of valid rows not in state 2, so the picture lands after the
        // live ones; e.g. 3 valid rows with one in state 2 gives newId 3.
        int newId = 1;
        if (lstTmppic != null) {
            for (int i = 0; i < lstTmppic.size(); i++) {
                Tmppic tmppic = lstTmppic.get(i);
                if (tmppic.getStates() != 2) {
                    newId++;
                }
            }
        }

        // --验证总数 ------ --//
        if (invokeBo.getPicNum() < 1) {
            invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
        }
        else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
        }

        // 3 means every slot is taken, e.g. picNum 4 with 4 live rows gives newId 5.
        if (newId > invokeBo.getPicNum()) {
            return 3;
        }

        // ---- 上传文件 ----- --//
        FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
        ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);

        //验证图片格式、尺寸等
        if (fiBean.getFileType() == 0) {
            // Here a result of 0 from validateImageProp aborts with 1, unlike validateUploadFile
            // above, where nonzero is the failure.
            if (validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
                return 1;
            }
        }

        // ---- 添加水印 ----- --//
        if (fiBean.getFileType() == 0) {
            if (bo.getIsAddWater() == 1) {
                // The watermark text is the provider's company name, looked up from providerId.
                String companyName = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId()).getName();
                fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(), 90.0F, imageInfo);
            }
        }

        // 存储文件
        if (fiBean.getFileType() == 0) {
            // Only image files are stored: the original, then optional slave copies at sizes 180
            // and 100.
            String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
            if (uploadParamBean.getCreateMiddleImg() == 1) {
                FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
            }
            if (uploadParamBean.getCreateLittleImg() == 1) {
                FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
            }
        }

        // -- 开始record--//
        // 查询该记录是否存在，存在，采用update的方式更新记录
        Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
        if (tmppic != null) {

            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setStates(1L);
        }
        else {

            tmppic = new Tmppic();
            tmppic.setSessionid(invokeBo.getSessionId());
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setInfotype(String.valueOf(UploadType.CHATEVAL_IMG.getIndex()));
            tmppic.setPicindex(newId);
        }

        dao.saveOrUpdate(tmppic);


        // 0 signals a stored upload, unlike the 1 returned for failures above.
        return 0;
    }

    /** 提交 */
    @Override
	public int doHandup(UploadBaseParam param) throws MmtException
    {
        // 参数转型
        HandupParam bo = (HandupParam) param;

        // 页面基本信息
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());

        // 读取临时记录
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());

        // Every temp row of the session, including rows in state 2 and 3.
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

        // needadd turns true once an uploaded picture has been written to the formal record; after
        // that, later delete rows no longer clear the formal file name, so the outcome depends on
        // row order.
        boolean needadd = false;
        for (Tmppic tmppic : lstTmp) {
            // 对于空操作不进行处理
            if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
                continue;
            }

            // 为提交删除
            if (tmppic.getStates() == 3) {
                continue;
            }


            // 为删除，从磁盘删除图片
            if (tmppic.getStates() == 2) {
                // For state 2 with a formal record, the file named by the formal record is removed.
                // The layout is chosen from the formal file name, as in doDeleteFormal.
                ChatEvalMultimedia cm = (ChatEvalMultimedia) dao.find(ChatEvalMultimedia.class, tmppic.getOriginid());

                // A missing formal record is skipped, so its temp row is only removed in the final
                // loop.
                if (cm == null) {
                    continue;
                }

                // 删除正式目录下的文件
                String filename = cm.getFilename();
                if (filename != null && filename.length() > 0) {
                    String topdir = PicUtils.exportTopDir(cm.getFilename());

                    // Same layout choice as in doDeleteFormal: a one-character top directory means
                    // the flat formal path, anything else the id-keyed path.
                    if (topdir != null && topdir.length() == 1) {
                        String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), cm.getId());
                        deleteFile(formalPath, filename);
                    }
                    else {
                        CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), cm.getId(), filename);
                    }
                }

                // --清空正式表中的文件名
                if (!needadd) {
                    cm.setFilename(null);
                    dao.update(cm);
                }

                continue;
            }

            // 上传了图片，更新正式表中对应的记录

            // 复制文件
            String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
            String tmpName = tmppic.getPicname();

            // Rows without a file name carry nothing to apply.
            if (tmpName == null || tmpName.length() <= 0) {
                continue;
            }

            // Every uploaded row updates the one formal record bo.getId(), so with several
            // uploaded rows the last one processed wins.
            ChatEvalMultimedia pm = (ChatEvalMultimedia) dao.find(ChatEvalMultimedia.class, bo.getId());

            String formalName = "";

            // A FastDFS file is marked permanent and keeps its id as the formal name. A local file
            // is copied to the hashed formal path under an id-derived name with the original
            // suffix, and the temp file is then deleted.
            if (CommonFileOperate.isFastDFS(tmpName)) {
                formalName = tmpName;
                FastDfsUtil.permanent(tmpName);
            }
            else {
                String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
                formalName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());


                CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, formalName, uploadParamBean.getCreateMiddleImg(), uploadParamBean.getCreateLittleImg());

                // 删除临时文件
                deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
            }
            needadd = true;

            // 更新文件名
            pm.setFilename(formalName);
            dao.update(pm);

            // 将更新后的图片刷新到http服务器
            UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
            String dir = dirBean.getDir();

            // Refreshes the new formal file under the configured directory of this upload type.
            refresh(dir, formalName);
        }
        // Second pass: every temp row is deleted whatever its state, along with its local temp
        // file, so the session starts empty next time.
        for (Tmppic tmppic : lstTmp) {

            if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                // 删除文件和记录
                deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
            }
            dao.delete(tmppic);
        }

        // Always 1, whatever the rows did.
        return 1;
    }

    /** 审核 */
    @Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException
    {
        // Nothing is done and 0 is returned.
        return 0;
    }

    /** 删除 */
    @Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException
    {
        // 参数转型
        OperateFormalParam bo = (OperateFormalParam) param;

        // 找到正式表的信息
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Integer.MAX_VALUE lifts the count limit, so all formal records for the id are fetched.
        List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);

        if (lstFormal == null || lstFormal.size() == 0) {
            // No formal records gives 1, the same as a completed delete.
            return 1;
        }

        for (int i = 0; i < lstFormal.size(); i++) {
            ChatEvalMultimedia cm = (ChatEvalMultimedia) lstFormal.get(i);
            if (cm == null) {
                continue;
            }

            // 删除正式目录下的文件
            String filename = cm.getFilename();
            if (filename != null && filename.length() > 0) {
                String topdir = PicUtils.exportTopDir(cm.getFilename());

                if (topdir != null && topdir.length() == 1) {
                    String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), cm.getId());
                    deleteFile(formalPath, filename);
                }
                else {
                    CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), cm.getId(), filename);
                }
            }

            // 清空正式表中的文件名
            cm.setFilename(null);
            dao.update(cm);
        }
        return 1;
    }

}
