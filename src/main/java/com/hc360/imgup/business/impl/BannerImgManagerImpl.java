/*
 * Manages banner images for keyword records, moving each image from a per-session temporary record
 * (SearchenginetmpKeyword) to a formal record (SearchengineKeyword). initPage shows the temp image
 * and, when needed, calls UploadPageInfo.getUploadInfo and re-reads the record; initPageFile fills
 * the temp rows by copying formal files or drawing a default template banner. doUpload stores a
 * user file and doUploadEx stores a generated template banner; doHandup then writes the result to
 * the formal row, either approved at once or held in tmppicname until doCheckedFormal promotes it.
 * A picname may be a FastDFS id or a local file name, and every step branches on
 * CommonFileOperate.isFastDFS. templetNumber holds the template index, or "-1" for a user upload.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.SeadParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.SeadHandupParam;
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
import com.hc360.imgup.common.util.StringUtils;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.UploadSeadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.SearchengineKeyword;
import com.hc360.mmt.db.po.corpdb.SearchenginetmpKeyword;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 处理超展banner 公式文件放在"/pic/"或者"/picnas/"下
 */
public class BannerImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

    /**
     * Used only by superExhibitionOrderPushRule to log which operstate was set.
     */
    Logger logger = Logger.getLogger(BannerImgManagerImpl.class);

    /**
     * 初始化页面
     * 
     * @param param
     * @return MultiFileValue
     * @throws MmtException
     */
    @Override
    public Object initPage(UploadPageBaseParam param) throws MmtException {
        // Assumes the caller passes a SeadParam; any other subtype fails with ClassCastException
        // before any work is done.
        SeadParam bo = (SeadParam) param;

        MultiFileValue vo = new MultiFileValue();
        // The whole request object is serialized and encrypted into picstr on the returned view.
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        vo.setUploadParam(uploadParamBean);

        // One file slot, index 0 and state 1, is added before any lookup, so even the early return
        // below gives the page a slot with no URL.
        UploadFileInfoBean fileBean = new UploadFileInfoBean(0);
        fileBean.setState(1);
        vo.addUploadFile(fileBean);

        // 得到临时记录，确定有图
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Looked up by session id and idx; null means no temp row exists and the page gets the
        // empty slot.
        SearchenginetmpKeyword tmpSk = (SearchenginetmpKeyword) dao.getTmpRecordByIdx(bo.getSessionId(), bo.getIdx());
        if (tmpSk == null) {
            return vo;
        }

        // 是否直接显示
        String url = UploadUrlInfo.getTmpUploadUrl();
        String picname = tmpSk.getPicname();
        // A non-empty picname that does not split into exactly three dash-separated parts is shown
        // as it is. For example, a name with no dash splits into one part and returns here, while
        // "a-b-c" splits into three and goes on to the copy step. A null or empty picname also
        // goes on to the copy step.
        if (picname != null && picname.length() != 0) {
            String[] arr = picname.split("-");
            if (arr.length != 3) {
                // FastDFS ids are turned into a URL by GetUrl; local names are appended to the
                // temp upload URL base.
                if (CommonFileOperate.isFastDFS(tmpSk.getPicname())) {
                    // 获取fastdfs文件的url
                    fileBean.setFileUrl(GetUrl.getFastDFSUrl(tmpSk.getPicname(), null));
                } else {
                    fileBean.setFileUrl(url + tmpSk.getPicname());
                }
                return vo;
            }
        }

        // 1.上传有过图片，则重新从正式目录拷贝
        // 2.上传没图数据，如果正式表没有传过图，则拷贝默认投放图；

        // 将正式目录里的文件拷贝到临时目录
        UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
        // The record is cleared and fetched again after getUploadInfo, so the URL below uses the
        // picname as it stands after the copy step.
        dao.clear();

        // 如果有再显示一次图片
        tmpSk = (SearchenginetmpKeyword) dao.getTmpRecordByIdx(bo.getSessionId(), bo.getIdx());
        if (CommonFileOperate.isFastDFS(tmpSk.getPicname())) {
            fileBean.setFileUrl(GetUrl.getFastDFSUrl(tmpSk.getPicname(), null));
        } else {
            fileBean.setFileUrl(url + tmpSk.getPicname());
        }
        return vo;
    }

    /**
     * 将正式目录里的文件拷贝到临时目录
     * 
     * @param param
     * @return int
     */
    @Override
    public int initPageFile(UploadPageBaseParam param) throws MmtException {
        // A DAO that cannot be cast to UploadSeadDao is reported as MmtException instead of
        // ClassCastException.
        SeadParam bo = (SeadParam) param;

        UploadDao uploadDao = UploadFactory.getDao(bo.getUploadType());

        UploadSeadDao dao = null;
        try {
            dao = (UploadSeadDao) uploadDao;
        } catch (Exception e) {
            throw new MmtException("dao 转换错误!", e);
        }

        // This record is used only for its session id and order id; every temp row that shares
        // both is then processed, so one call prepares every banner of the order.
        SearchenginetmpKeyword tmpRecord = (SearchenginetmpKeyword) dao.getTmpRecordByIdx(bo.getSessionId(), bo.getIdx());
        // 按会话和订单查询同一批临时记录
        List<SearchenginetmpKeyword> tmpList = dao.getSearchenginetmpKeywordBySessonOrdid(tmpRecord.getSessoinid(), tmpRecord.getOrderid());
        for (SearchenginetmpKeyword tmpSk : tmpList) {
            // A seid of 0 means the temp row has no formal record yet; otherwise the formal row is
            // loaded by that id.
            SearchengineKeyword sk = (tmpSk.getSeid() == 0L) ? null : (SearchengineKeyword) dao.find(SearchengineKeyword.class, tmpSk.getSeid());

            // 如果正式表有就直接拷贝
            String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
            // Each branch below that copies a file overwrites this name, and the final value is
            // written to the temp row at the end of the loop.
            String tmpName = "";

            if (sk == null) {
                // 第一次进入
                // 1.上传有过图片，则重新从正式目录复制
                // 2.上传没图数据，如果正式表没有传过图，则复制默认图；
                boolean isCopy = false;
                String formalNameTmp = tmpSk.getPicname();

                // A FastDFS id needs no local copy; continue skips the update, so the temp row
                // keeps its FastDFS picname.
                if (CommonFileOperate.isFastDFS(formalNameTmp)) {
                    continue;
                }

                if (formalNameTmp != null) {
                    // A one-character top directory from PicUtils selects the path from
                    // getFormalUploadRealPath; any other value lets copyByNewPath resolve the
                    // source from the upload type and id.
                    String topdir = PicUtils.exportTopDir(formalNameTmp);
                    if (topdir != null && topdir.length() == 1) {
                        String[] arr = formalNameTmp.split("-");
                        if (arr.length == 3) {
                            // The numeric id is parsed from the file name itself, not taken from
                            // the temp row.
                            long id = StringUtils.parseId(formalNameTmp);
                            String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), id);
                            // The temp name combines the session id with the original suffix, so
                            // the copy keeps its file type.
                            tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), UploadUrlInfo.getFileSuffix(formalNameTmp));

                            // 拷贝到临时目录
                            CommonFileOperate.copy(formalPath, formalNameTmp, tmpPath, tmpName);
                        }

                    } else {
                        long id = StringUtils.parseId(formalNameTmp);
                        tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), UploadUrlInfo.getFileSuffix(formalNameTmp));
                        CommonFileOperate.copyByNewPath(bo.getUploadType(), id, formalNameTmp, tmpPath, tmpName);
                    }
                    // Set whenever picname was non-null, even if the three-part check did not
                    // copy, so only a null picname leads to the default banner.
                    isCopy = true;
                }

                if (!isCopy) {
                    // 随机生成默认图并添加水印
                    String companyName = CommonCorDao.getOnCorTableInfo(bo.getProviderId()).getName();

                    AdvertParam aParam = new AdvertParam();
                    // 随机模板；公司名称
                    aParam.initDefaultBanner();
                    aParam.setValue1(companyName);

                    // The chosen template index is stored, so a later rebuild in doHandup can draw
                    // the same template again.
                    tmpSk.setTempletNumber(String.valueOf(aParam.getTindex()));

                    // The template file is "c-" plus the index plus ".jpg"; index 3 gives
                    // "c-3.jpg", read from AD_TEMPLATE_PATH.
                    String templateName = "c-" + aParam.getTindex() + ".jpg";
                    tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), ".jpg");

                    CommonFileOperate.copy(AppConstants.AD_TEMPLATE_PATH, templateName, tmpPath, tmpName);
                    // 加公司名称
                    CommonImageOperate.waterImageButton(new File(tmpPath, tmpName), aParam, 1);

                }
            } else {
                // 通过seid查询
                String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), sk.getId());
                // piccheck=0 表示有未审核的图片，取临时图片名；否则取正式图片名
                String formalName = (sk.getPiccheck() == 0L) ? sk.getTmppicname() : sk.getPicname();

                // Copying the formal templetNumber keeps, across the edit, whether the banner was
                // generated (an index) or uploaded ("-1").
                tmpSk.setTempletNumber(sk.getTempletNumber());

                if (CommonFileOperate.isFastDFS(formalName)) {
                    // A FastDFS id names the stored file directly, so it becomes the temp name and
                    // nothing is copied.
                    tmpName = formalName;
                } else {
                    tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), UploadUrlInfo.getFileSuffix(formalName));

                    // 拷贝到临时目录
                    String topdir = PicUtils.exportTopDir(formalName);
                    // Uses the same one-character top-directory test as above to choose between
                    // copy and copyByNewPath.
                    if (topdir != null && topdir.length() == 1) {
                        CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
                    } else {
                        CommonFileOperate.copyByNewPath(bo.getUploadType(), sk.getId(), formalName, tmpPath, tmpName);
                    }
                }
            }
            // Every row that was not skipped gets its new temp name written back here.
            tmpSk.setPicname(tmpName);
            dao.update(tmpSk); // 设置临时文件名
        }
        // Always returns 1; failures surface as exceptions.
        return 1;
    }

    /**
     * 处理上传
     * 
     * @param param
     * @return int
     */
    @Override
    public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        UploadParam bo = (UploadParam) param;

        SeadParam invokeBo = (SeadParam) invokeParam;

        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
        // In this method 1 means rejected and 0 means stored; an empty or missing file list is
        // rejected without touching any record.
        if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
            return 1;
        }

        for (Object item : bo.getLstUpFile()) {
            FileInfoBean bean = (FileInfoBean) item;
            // 验证文件的合法性
            if (validateUploadFile(0, uploadParamBean, bean) != 0) {
                return 1;
            }
        }

        // Only the first file is stored; any further files are validated only.
        FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        // 将FileItem里面的数据全部保存到为fileContext
        byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
        // Image info is read from the bytes; a null or empty format means they are not a
        // recognized image, and the upload is rejected.
        ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);

        /** 验证文件合法性 */
        if (imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())) {
            return 1;
        }
        // Only fileType 0 gets property checks. Here a return of 0 from validateImageProp rejects
        // the file, the opposite of validateUploadFile, where 0 passes.
        if (fiBean.getFileType() == 0) {
            if (validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo) == 0) {
                return 1;
            }
        }

        UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());

        SearchenginetmpKeyword tmpSk = (SearchenginetmpKeyword) dao.getTmpRecordByIdx(invokeBo.getSessionId(), invokeBo.getIdx());
        // The temp record must exist; without it the method returns 1 before anything is uploaded.
        if (tmpSk == null) {
            return 1;
        }
        // The bytes go to FastDFS temporary storage, and the returned id becomes the temp name and
        // the new picname.
        String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
        fiBean.setTmpName(fileId);
        // 删除老照片
        if (tmpSk.getPicname() != null) {
            // The old picname is removed from the local temp directory before it is replaced.
            CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmpSk.getPicname());
        }
        tmpSk.setPicname(fiBean.getTmpName());
        // 之前标志位删图那儿设置成3，重新上传时要恢复成之前的状态
        if (tmpSk.getState() == 3L) {
            // State 3 makes doHandup return without changes, so it is reset to 1 to let this
            // upload be submitted.
            tmpSk.setState(1L);
        }
        // "-1" marks a user upload; the rebuild in doHandup skips it, so custom banners are never
        // redrawn from a template.
        tmpSk.setTempletNumber("-1");
        dao.update(tmpSk);

        return 0;
    }

    /**
     * 提交图片到正式库
     * 
     * @param param
     * @return int
     */
    @Override
    public int doHandup(UploadBaseParam param) throws MmtException {
        SeadHandupParam bo = (SeadHandupParam) param;

        UploadDao dao = UploadFactory.getDao(bo.getUploadType());

        // Rebuild mode redraws the banner of every listed id with the new company name, keeping
        // each stored template index. It returns without reading or deleting any temp row.
        if (bo.isReBuildTemplateImg()) {
            // 按已有的TempletNumber重新生成所有模板图
            for (Long myid : bo.getSearchKeyIds()) {
                SearchengineKeyword sk1 = (SearchengineKeyword) dao.find(SearchengineKeyword.class, myid);

                AdvertParam aParam = new AdvertParam();
                aParam.initDefaultBanner();
                aParam.setValue1(bo.getNewCompanyName());

                // A null or "-1" templet number means the image was uploaded rather than
                // generated, so there is nothing to redraw.
                if (sk1.getTempletNumber() == null || "-1".equals(sk1.getTempletNumber())) {
                    continue;
                }

                // A templet number that is not numeric throws NumberFormatException here.
                aParam.setTindex(Integer.parseInt(sk1.getTempletNumber()));

                String realFormalName = buildBannerTemplet(bo, aParam);
                // The new FastDFS id replaces picname directly; piccheck and tmppicname are left
                // as they were.
                sk1.setPicname(realFormalName);

                dao.update(sk1);
            }

            return 1;
        }

        SearchenginetmpKeyword tmpSk = (SearchenginetmpKeyword) dao.find(SearchenginetmpKeyword.class, bo.getTmpId());
        SearchengineKeyword sk = (SearchengineKeyword) dao.find(SearchengineKeyword.class, bo.getId());

        // The path is built from the formal id and is used later to delete the old picture in the
        // direct-approval branch.
        String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId());
        String realFormalName;

        // 无临时记录（已提交过）时不做任何事情
        if (tmpSk == null) {
            return 1;
        }
        // State 3 leaves both rows unchanged, including the temp row.
        if (tmpSk.getState() == 3L) {
            // 删除图片 不做任何事情 等计划任务
            return 1;
        } else if (tmpSk.getPicname() == null && tmpSk.getState() == 0L) {
            // 没有上传图片，生成默认超展图
            String companyName = CommonCorDao.getOnCorTableInfo(sk.getProviderid()).getName();

            AdvertParam aParam = new AdvertParam();
            aParam.initDefaultBanner();
            aParam.setValue1(companyName);

            realFormalName = buildBannerTemplet(bo, aParam);
            tmpSk.setTempletNumber(String.valueOf(aParam.getTindex()));
        } else {
            // 保存图片名称
            String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
            String tmpName = tmpSk.getPicname();

            if (CommonFileOperate.isFastDFS(tmpName)) {
                realFormalName = tmpName;
                // A temporary FastDFS file is made permanent under the same id.
                FastDfsUtil.permanent(realFormalName);

            } else {
                // A local temp file is read fully into memory and stored in FastDFS, and the new
                // id becomes the formal name.
                byte[] formalFile = CommonFileOperate.findFileContext(new File(tmpPath + tmpName));
                // 正式文件名
                realFormalName = FastDfsUtil.createFile(formalFile, tmpName);

                // 删除临时文件
                deleteFile(tmpPath, tmpName);
            }
        }

        // checkFlg 1 holds the new name in tmppicname with piccheck 0 until doCheckedFormal
        // promotes it; any other value writes it to picname with piccheck 1.
        if (bo.getCheckFlg() != 1) {
            // 老数据重新上传需要删除老图片
            deleteFile(formalPath, sk.getPicname());

            // 直接更新到正式库即审核通过
            sk.setPiccheck(1L);
            sk.setTmppicname(null);
            sk.setPicname(realFormalName);

            // 处理超展下单逻辑
            superExhibitionOrderPushRule(sk, bo.getCheckFlg());
        } else {
            // 进行未审核处理，更新到临时库字段，等待审核结果
            sk.setPiccheck(0L);
            sk.setTmppicname(realFormalName);

            // 处理超展下单逻辑
            superExhibitionOrderPushRule(sk, bo.getCheckFlg());
        }

        // Every FastDFS result is marked permanent here, whichever branch produced it.
        if (CommonFileOperate.isFastDFS(realFormalName)) {
            FastDfsUtil.permanent(realFormalName);
        }

        // 版本号递增
        sk.setVersion(sk.getVersion() + 1L);

        if (tmpSk != null) {
            // The template index is carried over, so a later rebuild can find it; after a user
            // upload it is "-1".
            sk.setTempletNumber(tmpSk.getTempletNumber());
        }

        dao.update(sk);

        // 刷新详细
        UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
        String dir = dirBean.getDir();
        // Refresh uses the formal picname; in the review branch this is still the previously
        // approved name.
        refresh(dir, sk.getPicname());// 不放到队列

        // 去掉临时表
        dao.delete(tmpSk);

        return 1;
    }

    /**
     * 处理超展下单
     **/
    void superExhibitionOrderPushRule(SearchengineKeyword sk, int checkFlag) {
        // One timestamp is used for both the log line and modifydate.
        Timestamp ts = DateUtils.getSysTimestamp();
        // isnew 1 sets operstate 1 and any other value sets 0; checkFlag only appears in the log.
        if (sk.getIsnew() == 1L) {
            // 新增超展
            sk.setOperstate(1L);
            logger.info("checkflag =" + checkFlag + ",sk is new, set operState =1 at " + ts);
        } else {
            // 老数据
            sk.setOperstate(0L);
            logger.info("checkflag =" + checkFlag + ",sk is old, set operState =0 at " + ts);
        }

        // 修改时间
        sk.setModifydate(ts);
        sk.setDescription("wanjie:超展修改!");
    }

    /**
     * 超展自动重置默认banner,需要修改正式库图片名称
     **/
    private String buildBannerTemplet(SeadHandupParam bo, AdvertParam aParam) throws MmtException {
        // Copies the template into the temp directory, draws on it with waterImageBanner, stores
        // the bytes in FastDFS and makes them permanent. It returns the new FastDFS id.
        String templateName = "c-" + aParam.getTindex() + ".jpg";
        String tmpName = UploadUrlInfo.getTmpUploadFileName(bo.getSessionId(), ".jpg");

        String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
        CommonFileOperate.copy(new File(AppConstants.AD_TEMPLATE_PATH, templateName), new File(tmpPath, tmpName));
        // 加公司名称
        CommonImageOperate.waterImageBanner(new File(tmpPath, tmpName), aParam, 1);

        // 将处理好的文件放到正式文件里面
        byte[] formalFile = CommonFileOperate.findFileContext(new File(tmpPath + tmpName));
        // 正式文件名
        String realFormalName = FastDfsUtil.createFile(formalFile, tmpName);
        FastDfsUtil.permanent(realFormalName);

        return realFormalName;

    }

    /**
     * 处理确认操作图片
     * 
     * @param param
     * @return int
     */
    @Override
    public int doCheckedFormal(UploadBaseParam param) throws MmtException {
        OperateFormalParam bo = (OperateFormalParam) param;

        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        String formalName;
        // Promotes the pending tmppicname of the formal row to picname.
        SearchengineKeyword sk = (SearchengineKeyword) dao.find(SearchengineKeyword.class, bo.getId());
        String tmpfileName = sk.getTmppicname();

        // A pending FastDFS file is made permanent and becomes picname with no file moves.
        if (CommonFileOperate.isFastDFS(tmpfileName)) {
            formalName = tmpfileName;

            FastDfsUtil.permanent(formalName);
        } else {
            // 如果符合哈希规则，则按哈希规则存放照片
            String topdir = PicUtils.exportTopDir(sk.getTmppicname());
            String formalPath;

            // With a one-character top directory, the formal name is built from the directory
            // type, id and pending suffix, and the old picture is deleted from both the /pic/ and
            // /picnas/ trees.
            if (topdir != null && topdir.length() == 1) {
                formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId());
                formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), bo.getId()) + "." + UploadUrlInfo.getFileSuffix(sk.getTmppicname());

                // 老数据重新上传需要删除老图片
                deleteFile(formalPath, sk.getPicname());
                try {
                    deleteFile(formalPath.replace("/pic/", "/picnas/"), sk.getPicname());
                } catch (Exception e) {
                }
            } else {
                // Otherwise the hashed path with a "b" subdirectory is used, and the name comes
                // from getHashFormalUploadFileName.
                formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId()) + CommonFileOperate.FILE_SEPARATOR + 'b' + CommonFileOperate.FILE_SEPARATOR;
                formalName = UploadUrlInfo.getHashFormalUploadFileName(bo.getId()) + "." + UploadUrlInfo.getFileSuffix(sk.getTmppicname());
            }

            // 拷贝到正式目录
            File f = new File(formalPath, "tmp_" + formalName);

            File fOut = new File(formalPath, formalName);
            f.renameTo(fOut);

            try {
                // 删除保持同步
                deleteFile(formalPath.replace("/pic/", "/picnas/"), "tmp_" + formalName);
            } catch (Exception e) {
            }

            // 拷贝分发服务器
            CommonFileOperate.copy(new File(formalPath, formalName), new File(formalPath.replace("/pic/", "/picnas/"), formalName));
        }

        // 保存数据到正式库，去除临时库字段
        sk.setPiccheck(1L);
        sk.setTmppicname(null);
        sk.setPicname(formalName);
        dao.update(sk);

        return 1;
    }

    /**
     * 删除正式图片
     * 
     * @param param
     * @return int
     * @throws MmtException
     */
    @Override
    public int doDeleteFormal(UploadBaseParam param) throws MmtException {
        OperateFormalParam bo = (OperateFormalParam) param;

        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        SearchengineKeyword sk = (SearchengineKeyword) dao.find(SearchengineKeyword.class, bo.getId());

        // 删除文件
        String topdir = PicUtils.exportTopDir(sk.getPicname());
        String formalPath = "";
        if (topdir != null && topdir.length() == 1) {
            formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId());
        } else {
            formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), bo.getId()) + CommonFileOperate.FILE_SEPARATOR + 'b' + CommonFileOperate.FILE_SEPARATOR;
        }
        deleteFile(formalPath, sk.getPicname(), sk.getTmppicname());

        // Setting piccheck to 1 means the cleared record is no longer pending review.
        sk.setPiccheck(1L);
        /** 清除正式库中的图片数据 */
        sk.setTmppicname(null);
        sk.setPicname(null);
        dao.update(sk);

        return 1;
    }

    /**
     * 处理banner再添加按钮的功能
     * 
     * @param param
     * @return int
     */
    @Override
    public int doUploadEx(UploadBaseParam param, UploadPageBaseParam invokeParam, AdvertParam aParam) throws MmtException {

        SeadParam invokeBo = (SeadParam) invokeParam;

        UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
        // The temp record for this session and idx must exist, since it is updated below.
        SearchenginetmpKeyword tmpSk = (SearchenginetmpKeyword) dao.getTmpRecordByIdx(invokeBo.getSessionId(), invokeBo.getIdx());
        String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
        String tmpName = UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), ".jpg");

        String templateName = "c-" + aParam.getTindex() + ".jpg";
        // The caller's AdvertParam supplies the template index and the text that waterImageButton
        // draws.
        CommonFileOperate.copy(AppConstants.AD_TEMPLATE_PATH, templateName, tmpPath, tmpName);

        CommonImageOperate.waterImageButton(new File(tmpPath, tmpName), aParam, 1);

        byte[] fileContexts = CommonFileOperate.findFileContext(new File(tmpPath, tmpName));
        // Unlike doUpload, the generated image is made permanent in FastDFS at once, and the local
        // temp file is removed.
        String fileId = FastDfsUtil.createFile(fileContexts, tmpName);
        FastDfsUtil.permanent(fileId);
        deleteFile(tmpPath, tmpName);

        // 删除老照片
        if (tmpSk.getPicname() != null && !CommonFileOperate.isFastDFS(tmpSk.getPicname())) {
            CommonFileOperate.deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmpSk.getPicname());
        }

        tmpSk.setPicname(fileId);

        // 之前标志位删图那儿设置成3，重新上传时要恢复成之前的状态
        if (tmpSk.getState() == 3L) {
            tmpSk.setState(1L);
        }

        // The template index is stored, so doHandup's rebuild can redraw this banner later.
        tmpSk.setTempletNumber(aParam.getTindex() + "");

        dao.update(tmpSk);

        return 0;
    }

    /**
     * Copies a formal file (name from getSuffix, id parsed from that name) to the record whose id
     * is getIdx, in the hashed layout under the new id. The record's picname is then set to the
     * new name, or to an empty string if nothing was copied.
     */
    @Override
    public int doCopy(UploadPageBaseParam param) throws MmtException {
        SeadParam bo = (SeadParam) param;
        String oldfilename = bo.getSuffix();
        long id = bo.getIdx();
        String picname = "";
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        SearchengineKeyword sk = (SearchengineKeyword) dao.find(SearchengineKeyword.class, id);
        if (sk != null && oldfilename != null && oldfilename.length() != 0) {
            String oldFormalPath = "";
            long oldid = StringUtils.parseId(oldfilename);
            String topdir = PicUtils.exportTopDir(oldfilename);
            // The source layout is chosen by the same one-character top-directory test used
            // elsewhere.
            if (topdir != null && topdir.length() == 1) {
                oldFormalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), oldid);
            } else {
                oldFormalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), oldid) + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
            }

            // Copies only when the given name resolves to a file inside the source directory.
            if (isInsideDir(oldFormalPath, oldfilename)) {
                // 文件名称用新的keyid替换
                String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), id) + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
                picname = UploadUrlInfo.getHashFormalUploadFileName(id) + "." + UploadUrlInfo.getFileSuffix(oldfilename);

                // 拷贝到正式目录
                CommonFileOperate.copy(oldFormalPath, oldfilename, formalPath, picname);
            }

        }
        if (sk != null) {
            sk.setPicname(picname);
            dao.update(sk);
        }
        return 1;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. With base /a/b, the name
     * "../bc/x" resolves to /a/bc/x, which does not start with "/a/b/" and is refused; the
     * separator also refuses the base itself. Any IOException returns false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
