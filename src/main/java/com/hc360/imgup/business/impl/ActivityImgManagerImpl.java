/*
 * Manages activity images for the multi-image upload page, using the temporary Tmppic table (rows
 * keyed by session ID and picture index) and the formal ActivityMultimedia table. initPage builds
 * the page model from a session's temporary rows, seeding them from formal records when the
 * session has none and a main ID is given. initPageFile copies formal files into the temporary
 * area. doUpload validates a new file and adds or reuses a temporary row. doHandup commits the
 * session's rows into the formal table, sets the activity icon and then deletes the temporary rows
 * and local files. doCheckedFormal and doDeleteFormal approve or remove formal records for a main
 * ID.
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
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.io.ImgupLog;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.ActivityMultimedia;
import com.hc360.mmt.db.po.proddb.BusinActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @包：com.hc360.imgup.business.impl
 * @说明： ACTIVITY图片处理类
 */
public class ActivityImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
    
    /**
     * 选择审核图片处理
     * 
     * @param bo 传入参数类 OperateFormalParam
     * @return
     * @throws MmtException
     */
    @Override
    public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
        // 获得传入方法的参数BO
        OperateFormalParam paramBo = (OperateFormalParam) bo;
        // 得到UploadDao实现类
        UploadDao dao = UploadFactory.getDao(paramBo.getUploadType());
        // 获得产品图片正式表中改MAINID的记录
        List lstFormal = dao.getFormalRecord(paramBo.getId(), Integer.MAX_VALUE);
        // 判断记录是否为0
        if (lstFormal == null || lstFormal.size() == 0) {
            // Returns 1 both here and after a completed loop, so the caller sees no difference
            // between an ID with no records and one that was processed.
            return 1;
        }
        // Each formal record is approved on its own: any pending edited image becomes the formal
        // file, the approval fields are set, the row is saved and the cached image is refreshed.
        for (int i = 0; i < lstFormal.size(); i++) {
            ActivityMultimedia pm = (ActivityMultimedia) lstFormal.get(i);
            // 查找图片是否在PICNAS服务器上,
            String picname = null;
            // 审核区分
            // 0:正式图片,1:被审核过的
            if (pm.getEditpicname() != null) {
                // A FastDFS name is promoted as it stands, with no file copy; only names stored on
                // the local file system are copied to a new formal name.
                if (CommonFileOperate.isFastDFS(pm.getEditpicname())) {
                    picname= pm.getEditpicname();
                } else {
                    // 如果没有在PICNAS服务器上
                    // 得到文件上传目录
                    String formalPath = UploadUrlInfo.getFormalUploadRealPath(paramBo.getUploadType().getDirType(), pm.getId());
                    // 文件名称 按时间保存的文件名称
                    picname = UploadUrlInfo.getFormalUploadFileName(paramBo.getUploadType().getDirType(), pm.getId()) + "."
                            + UploadUrlInfo.getFileSuffix(pm.getEditpicname());
                    // A top directory one character long selects the older flat layout, where the
                    // edited file is copied to a dated name in the same formal directory. Any
                    // other top directory uses the hashed layout below.
                    String topdir = PicUtils.exportTopDir(pm.getEditpicname());
                    if (topdir != null && topdir.length() == 1) {
                        // 复制文件操作
                        CommonFileOperate.copy(formalPath, pm.getEditpicname(), formalPath, picname);
                    } else {
                        // Hashed layout: the directory becomes the hashed formal path plus a "b"
                        // subdirectory, and the name is rebuilt from the record ID, keeping the
                        // suffix of the edited file. The edited file is copied to this name and
                        // copied again to the same place with "pic/" replaced by "picnas/".
                        formalPath = UploadUrlInfo.getHashFormalUploadRealPath(paramBo.getUploadType().getDirType(), pm.getId())
                                + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
                        // 文件名称 用hash保证的文件名称
                        picname = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "." + UploadUrlInfo.getFileSuffix(picname);
                        // 复制审核文件为正式文件
                        CommonFileOperate.copy(new File(formalPath, pm.getEditpicname()), new File(formalPath, picname));
                        // 备份到备份服务器
                        CommonFileOperate.copy(new File(formalPath, pm.getEditpicname()), new File(formalPath.replace("pic/", "picnas/"), picname));
                    }
                }
            } else {
                // With no pending edit, the current formal name is kept, so the update below only
                // stamps the approval fields.
                picname = pm.getFilename();
            }
            // 将审核字段更新为1
            pm.setEditchecked(1);
            // 将被审核文件置为空
            pm.setEditpicname(null);
            // 将审核文件名加入目录文件
            pm.setFilename(picname);
            // 此图片被审核通过
            pm.setChecked("1");
            // 审核时间
            pm.setCheckdate(DateUtils.getSysTimestamp());
            // 审核者
            pm.setCheckman(paramBo.getCheckMan());
            // 更新数据库
            dao.update(pm);
            // 得到上传URL地址(文件上传的目录的URL地址)
            UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(paramBo.getUploadType().getDirType());
            // The cache refresh is keyed by the configured directory of this upload type plus the
            // final file name.
            String dir = dirBean.getDir();
            // java更新CACHE
            refresh(dir, picname);
        }
        return 1;
    }
    
    /**
     * Picflag 0 removes only the pending edited image and keeps the record; any other value
     * removes the formal file and deletes the record. The return value is 1 in every case.
     */
    @Override
    public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
        // 获得传入方法的参数BO
        OperateFormalParam paramBo = (OperateFormalParam) bo;
        // 得到UploadDao实现类
        UploadDao dao = UploadFactory.getDao(paramBo.getUploadType());
        // 获得产品图片正式表中该MAINID的记录
        List lstFormal = dao.getFormalRecord(paramBo.getId(), Integer.MAX_VALUE);
        // 判断记录是否为0
        if (lstFormal == null || lstFormal.size() == 0) {
            return 1;
        }
        for (int i = 0; i < lstFormal.size(); i++) {
            ActivityMultimedia pm = (ActivityMultimedia) lstFormal.get(i);
            String formalPath = UploadUrlInfo.getFormalUploadRealPath(paramBo.getUploadType().getDirType(), pm.getId());
            // In this branch the record survives: editpicname is cleared and editchecked set to 1,
            // so later reads see no pending edit.
            if (paramBo.getPicflag() == 0) {
                String filename = pm.getEditpicname();
                if (filename != null && filename.length() > 0) {
                    String topdir = PicUtils.exportTopDir(filename);
                    // A one-character top directory marks the flat layout, whose file is deleted
                    // directly from the formal directory.
                    if (topdir != null && topdir.length() == 1) {
                        // 删除图片文件
                        deleteFile(formalPath, filename);
                    } else {
                        // Hashed-layout names are checked for FastDFS storage: those are removed
                        // from FastDFS, all others are deleted through the hashed path built from
                        // the upload type and record ID.
                        if(CommonFileOperate.isFastDFS(filename)){
                            FastDfsUtil.removeFile(filename);
                        }else{
                            CommonFileOperate.deleteFileByNewPath(paramBo.getUploadType(), pm.getId(), filename);
                        }
                    }
                }
                // 将审核图片置空
                pm.setEditchecked(1);
                pm.setEditpicname(null);
                dao.update(pm);
            } else {
                // The formal file is deleted before its record, and in the flat layout the edited
                // file name is passed along with it.
                String filename = pm.getFilename();
                if (filename != null && filename.length() > 0) {
                    String topdir = PicUtils.exportTopDir(filename);
                    if (topdir != null && topdir.length() == 1) {
                        // 删除图片文件
                        deleteFile(formalPath, pm.getFilename(), pm.getEditpicname());
                    } else {
                        CommonFileOperate.deleteFileByNewPath(paramBo.getUploadType(), pm.getId(), filename);
                    }
                }
                // 删除该记录
                dao.delete(pm);
            }
        }
        return 1;
    }
    
    /**
     * Each temporary row is handled by its states and originid. A cancelled new upload (states 2,
     * originid 0) is skipped. A cancelled existing image (states 2, originid > 0) deletes its
     * formal record. States 3 only moves an existing record to a new index. Originid 0 inserts a
     * new record, and other rows with originid > 0 replace the image of their record. Finally
     * every temporary row of the session, and its local file, is removed.
     */
    @Override
    public int doHandup(UploadBaseParam bo) throws MmtException {
        // 获得传入方法的参数BO
        HandupParam paramBo = (HandupParam) bo;
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(paramBo.getUploadType());
        // 得到UploadDao实现类
        UploadDao dao = UploadFactory.getDao(paramBo.getUploadType());
        // 得到在TMPPIC表里该sessionid的记录
        List<Tmppic> lstTmp = dao.getTmpRecord(paramBo.getSessionId());
        boolean defaultFlg = false;
        for (Tmppic tmppic : lstTmp) {
            // 如果标记为2，且originid为0，则跳目前循环参与下一个循环
            if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
                continue;
            }
            // 如果originid>0且标记为2，删除正式表中的原始记录
            if (tmppic.getOriginid() > 0 && tmppic.getStates() == 2) {
                // If the formal record is already gone, nothing is deleted, but the temporary row
                // is still removed by the cleanup loop.
                ActivityMultimedia pm = (ActivityMultimedia) dao.find(ActivityMultimedia.class, tmppic.getOriginid());
                if (pm == null) {
                    continue;
                }
                ImgupLog.writeRem("删除活动标识图片");
                ImgupLog.writeLog("ActivityMultimedia." + pm.getId());
                
                ImgupLog.writeLog("");
                dao.delete(pm);
                continue;
            }
            // 专门为ACTIVITY_IMG用的处理(标示是否默认用)
            String picName = null;
            // States 3 keeps the existing image and only stores the new picture index in
            // defaultflag. picName is taken from the record so that index 1 can still update the
            // activity icon.
            if (tmppic.getStates() == 3) {
                ActivityMultimedia pm = (ActivityMultimedia) dao.find(ActivityMultimedia.class, tmppic.getOriginid());
                if (pm == null) {
                    continue;
                }
                // editchecked 0 means an edit is pending, so editpicname is used (for example,
                // editchecked 0 with editpicname "x.jpg" gives "x.jpg"); any other value gives
                // filename.
                picName = pm.getEditchecked() == 0 ? pm.getEditpicname() : pm.getFilename();
                pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
                pm.setUpdatetime(DateUtils.getSysTimestamp());
                dao.update(pm);
            }
            // originid=0表示新上传的图片，需要在正式表插入新记录
            if (tmppic.getOriginid() == 0) {
                // 获得要插入的ACTIVITY_MULTIMEDIA序列
                long sequence = dao.getSequence("ACTIVITY_MULTIMEDIA_SEQ");
                String tmpName = tmppic.getPicname();
                // A FastDFS name is stored as it stands. A local name is copied from the temporary
                // directory into the hashed formal directory for the new sequence ID, creating
                // middle and little images according to this upload type's configuration.
                if(CommonFileOperate.isFastDFS(tmpName)){
                    picName=tmpName;
                }else{
                    // 获得上传临时文件夹真实路径
                    String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
                    // 处理上传的文件路径
                    String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(paramBo.getUploadType().getDirType(), sequence);
                    // 处理上传文件的文件名
                    picName = UploadUrlInfo.getHashFormalUploadFileName(sequence) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
                    // 从临时目录复制文件到正式目录
                    CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, picName, uploadParamBean.getCreateMiddleImg(),
                            uploadParamBean.getCreateLittleImg());
                }
                // 插入新的图片数据
                ActivityMultimedia pm = new ActivityMultimedia();
                // 审核标记
                pm.setEditchecked(1);
                // 正式图片正式名称
                pm.setFilename(picName);
                // 正式图片审核名称(参考以editchecked)
                pm.setEditpicname(picName);
                // 上传工作的操作姓名
                pm.setUploader("会员上传");
                // 供应商会员id
                pm.setProviderid(paramBo.getProviderId());
                // 公用上传模块上传时间
                pm.setUploaddate(DateUtils.getSysTimestamp());
                // The new record is linked to the activity whose ID is the parameter ID, the same
                // ID used for the icon update below.
                pm.setActid(paramBo.getId());
                // 审核标记
                pm.setChecked("1");
                String index = String.valueOf(tmppic.getPicindex());
                pm.setDefaultflag(index);
                // 更新日期
                pm.setUpdatetime(DateUtils.getSysTimestamp());
                // 保存到正式表
                dao.classicSave(pm, sequence);
                // FastDfsUtil.permanent receives the final name on both paths, FastDFS or local
                // copy.
                FastDfsUtil.permanent(picName);
            }
            // 更新正式表图片
            // 说明tmppic表的originid!=0，那么在正式表应该是该originid的记录，而不用插入新的一条记录
            if (tmppic.getOriginid() > 0 && tmppic.getStates() != 3) {
                
                // States 3 rows are excluded here because the block above has already updated
                // their record.
                ActivityMultimedia pm = (ActivityMultimedia) dao.find(ActivityMultimedia.class, tmppic.getOriginid());
                if (pm == null) {
                    continue;
                }
                // 得到上传临时文件夹的真实路径
                String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
                String tmpName = tmppic.getPicname();
                // As for inserts, a FastDFS name is kept and a local file is copied to the hashed
                // formal name derived from the existing record ID, so a replacement overwrites
                // that record's image name.
                if(CommonFileOperate.isFastDFS(tmpName)){
                    picName=tmpName;
                }else{
                    // 得到上传文件的文件路径
                    String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(paramBo.getUploadType().getDirType(), pm.getId());
                    // 得到上传文的文件名
                    picName = UploadUrlInfo.getHashFormalUploadFileName(pm.getId()) + "." + UploadUrlInfo.getFileSuffix(tmppic.getPicname());
                    // 从临时目录复制文件到正式目录
                    CommonFileOperate.copyByNewPath(tmpPath, tmpName, formalPath, picName, uploadParamBean.getCreateMiddleImg(),
                            uploadParamBean.getCreateLittleImg());
                }
                // 编辑标记
                pm.setEditchecked(1);
                // 正式图片正式名称
                pm.setFilename(picName);
                // 正式图片审核名称(参考以editchecked)
                pm.setEditpicname(picName);
                pm.setChecked("1");
                pm.setWhoupdate("会员上传");
                // 供应商会员id
                pm.setProviderid(paramBo.getProviderId());
                // 更新日期
                pm.setUpdatetime(DateUtils.getSysTimestamp());
                // 下标
                pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
                pm.setDefaultflag(String.valueOf(tmppic.getPicindex()));
                // 更新
                dao.update(pm);
                // 得到上传URL地址
                UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(paramBo.getUploadType().getDirType());
                // The cache for the replaced image is refreshed through the upload directory's
                // configured dir and the new file name.
                String dir = dirBean.getDir();
                // java更新CACHE
                refresh(dir, picName);
                FastDfsUtil.permanent(picName);
                
            }
            // 如果tmpIndex=1,说明它是默认图片，则更新默认图片的值
            if (tmppic.getPicindex() == 1L) {
                // 获得业务表,更新操作
                BusinActivity bc = (BusinActivity) dao.find(BusinActivity.class, paramBo.getId());
                // 如果未找到数据则抛出异常
                if (bc == null) {
                    // The exception stops processing before the cleanup loop, so the session's
                    // temporary rows and files are left in place.
                    throw new MmtException("无法找到活动表记录");
                }
                // 活动标识
                bc.setActiconfilename(picName);
                defaultFlg = true;
                // 更新
                dao.update(bc);
            }
        }
        // 删除临时图片文件与临时表记录
        for (Tmppic tmppic : lstTmp) {
            // Only local temporary files are deleted from disk. FastDFS names are skipped here,
            // and the row itself is deleted either way.
            if(!CommonFileOperate.isFastDFS(tmppic.getPicname())){
                deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
            }
            dao.delete(tmppic, 28);
        }
        return 1;
    }
    
    /**
     * Returns 0 when the file is stored as a temporary row, 1 when there is no file or a
     * validation fails, and 3 when the session is already at its picture limit. Every listed file
     * is validated, but only the first one is stored.
     */
    @Override
    public int doUpload(UploadBaseParam bo, UploadPageBaseParam invokeParam) throws MmtException {
        UploadParam paramBo = (UploadParam) bo;
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
        // 读取图片列表
        FileInfoBean fiBean = null;
        if (paramBo.getLstUpFile() == null || paramBo.getLstUpFile().size() == 0) {
            // 上传文件不存在
            return 1;
        }
        // 循环校验每个文件
        Iterator iterator = paramBo.getLstUpFile().iterator();
        while (iterator.hasNext()) {
            fiBean = (FileInfoBean) iterator.next();
            if (validateUploadFile(0, uploadParamBean, fiBean) != 0) {
                return 1;
            }
        }
        // 得到UploadDao实现类
        UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
        // 获得tmppic表，该sesseionID的记录
        List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
        // newId is one more than the number of non-cancelled temporary rows and becomes the new
        // picture index. Rows with states 1, 1 and 2 give newId 3.
        int newId = 1;
        // 循环判断临时表已经图片
        if (lstTmppic != null) {
            for (int i = 0; i < lstTmppic.size(); i++) {
                Tmppic tmppic = (Tmppic) lstTmppic.get(i);
                // 如果图片未取消
                if (tmppic.getStates() != 2) {
                    // 计数增加
                    newId++;
                }
            }
        }
        // 取出参数中的上传文件最大值
        if (invokeBo.getPicNum() < 1) {
            // The limit is clamped to the configured range: a value below 1 becomes the default
            // count, and one above the maximum becomes the maximum.
            invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
        } else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
        }
        // 如果计数增加后有超过最大值，则返回操作“3”
        if (newId > invokeBo.getPicNum()) {
            // Example: with picNum 3 and three active rows, newId is 4, which is greater than 3,
            // so 3 is returned and nothing is stored.
            return 3;
        }
        // 更新图片记录
        // 获得文件后缀
        fiBean=(FileInfoBean) paramBo.getLstUpFile().get(0);
        // The suffix comes from the client's original file name and is set before the bytes are
        // read and uploaded.
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        byte[]  fileContext=CommonFileOperate.findFileContextByFileInfoBean(fiBean);
        // The bytes are read once and reused for the FastDFS upload, the image metadata and the
        // property check.
        FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
        ImageInfo imageInfo=CommonImageOperateGM.getImageInfo(fileContext);
        int ret=0;
        // Only fileType 0 goes through the image property check. A result of 0 from
        // validateImageProp is treated as a failure and returns 1.
        if(fiBean.getFileType() == 0){
            ret = validateImageProp(fiBean, uploadParamBean, fileContext, imageInfo);
            // 返回操作结果
            if (ret == 0) {
                return 1;
            }
        }
        // 取出图片
        Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
        // 已经存在此SESSIONID的临时图片
        if (tmppic != null) {
            // When the session already has a row at this index, that row is reused: it gets the
            // new temporary name and a fresh date, and states 1 marks it as active again.
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setStates(1L);
        } else {
            // TMPPIC设置
            tmppic = new Tmppic();
            // 会话ID
            tmppic.setSessionid(invokeBo.getSessionId());
            // 临时图片
            tmppic.setPicname(fiBean.getTmpName());
            // 图片上传日期
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            // 判定信息种类（区分相关的业务，请参照上传OBJECT里定的常量）
            tmppic.setInfotype(String.valueOf(UploadType.ACTIVITY_IMG.getIndex()));
            // 锁定PICINDEX，在允许多图片插入时，防止重复上来锁定图片
            tmppic.setPicindex(newId);
        }
        // 保存临时图片
        dao.saveOrUpdate(tmppic, 28);
        // 返回上传成功
        return 0;
    }
    
    /**
     * 初始化页面对象
     * 
     * @param baseParam 页面初始化参数 MultiFileParam
     * @throws MmtException 找不到上传文档对象
     * @return MultiFileValue 多图上传页面对象
     */
    @Override
    public Object initPage(UploadPageBaseParam baseParam) throws MmtException {
        // 获得传入方法的参数BO
        MultiFileParam bo = (MultiFileParam) baseParam;
        // 获得显示的对象
        MultiFileValue vo = new MultiFileValue();
        // 页面显示的名称标识
        vo.setNameSuffix(bo.getSuffix());
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        // 获得配置文件的参数对象设定
        vo.setUploadParam(uploadParamBean);
        // 取出参数中的上传文件最大值
        if (bo.getPicNum() < 1) {
            // 如果未设定，则用默认的
            bo.setPicNum(uploadParamBean.getDefaultFileNum());
        } else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            // 如果大于设定，取设定值
            bo.setPicNum(uploadParamBean.getMaxFileNum());
        }
        // 得到UploadDao实现类
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // 根据sessionid来取出临时图片表
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
        // 如果该SESSIONID没有临时图片，且主记录ID>0，则将该主记录ID的正式图片复制到临时表中
        if (lstTmp.size() == 0 && bo.getMainId() > 0) {
            // 上传初值设置方法
            UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
            // The temporary rows are read again after getUploadInfo, so rows it may have written
            // for this session are picked up.
            dao.clear();
            // 根据sessionid来取出临时图片表
            lstTmp = dao.getTmpRecord(bo.getSessionId());
        }
        // 上传文件信息
        List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
        // 循环处理所有临时图片，生成页面JSP图片对象
        for (Tmppic tmppic : lstTmp) {
            // 已取消的临时图片
            if (tmppic.getStates() == 2) {
                // Cancelled rows (states 2) are left out, so they take no slot on the page.
                continue;
            }
            // 上传文件信息
            UploadFileInfoBean bean = new UploadFileInfoBean();
            // 一般图片文件
            bean.setType(0);
            // 成功版
            bean.setState(1);
            // 图片tmppic.picname
            if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
                // FastDFS images get their URL from getPicUrl. Local temporary files are served
                // from the temporary upload URL plus the file name.
                String urlEnd= UploadUrlInfo.getPicUrl(tmppic.getPicname(), null);
                bean.setFileUrl(urlEnd);
                bean.setLinkUrl(urlEnd);
            }else{
                bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
                bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
            }
            bean.setFileNote(tmppic.getFilenotes());
            // 编辑标识
            bean.setBusinFlg(bo.getBusinFlg());
            lstFileInfo.add(bean);
        }
        // 填充初始录入
        for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
            // When businFlg is 1, the empty slots carry that flag. With picNum 5 and 2 images,
            // three flagged beans are added and the next loop adds none.
            if (bo.getBusinFlg() == 1) {
                UploadFileInfoBean bean = new UploadFileInfoBean();
                // 编辑标识
                bean.setBusinFlg(bo.getBusinFlg());
                lstFileInfo.add(bean);
            }
        }
        // 填充到上限
        for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
            // This loop fills any slots still empty, which happens only when businFlg is not 1. In
            // the example above it would add three plain beans.
            lstFileInfo.add(new UploadFileInfoBean());
        }
        // 宽度*高度
        StringBuffer sb = new StringBuffer();
        // The size hint has the form width*height, for example 200*100.
        sb.append(bo.getWidth());
        sb.append("*");
        sb.append(bo.getHeight());
        vo.setShowMsg(sb.toString());
        // 文件信息
        vo.setUploadFile(lstFileInfo);
        // 加密传递参数
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
        // picstr holds the encrypted, serialized parameter, including the picNum clamped above.
        return vo;
    }
    
    /**
     * The copied temporary rows and the formal records are matched by position, so the i-th
     * temporary row must come from the i-th formal record. The return value is 1 whether or not
     * anything was copied.
     */
    @Override
    public int initPageFile(UploadPageBaseParam baseParam) throws MmtException {
        // 获得传入方法的参数BO
        MultiFileParam bo = (MultiFileParam) baseParam;
        // 得到UploadDao实现类
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // 取得正式图片表已有的记录
        List lstFormalRecord = dao.getFormalRecord(bo.getMainId(), bo.getPicNum());
        // 数据库中获得临时图片文件对象
        List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
        if (lstTmp == null || lstTmp.size() <= 0) {
            // 文件不存在
            return 1;
        }
        for (int i = 0; i < lstTmp.size(); i++) {
            Tmppic tmppic = lstTmp.get(i);
            ActivityMultimedia pm = (ActivityMultimedia) lstFormalRecord.get(i);
            String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
            // 获得正式表图片文件名称
            String formalName = "";
            // The source file is chosen by type and flag: for ACTIVITY_IMG, picflag 1 takes
            // filename and picflag 0 takes editpicname. Otherwise editchecked not 1 takes
            // editpicname, and editchecked 1 takes filename.
            if (bo.getUploadType() == UploadType.ACTIVITY_IMG && bo.getPicflag() == 1) {
                formalName = pm.getFilename();
            } else if (bo.getUploadType() == UploadType.ACTIVITY_IMG && bo.getPicflag() == 0) {
                // 如果是内容编辑图片，则用编辑图片复制
                formalName = pm.getEditpicname();
            } else {
                formalName = pm.getEditchecked() != 1 ? pm.getEditpicname() : pm.getFilename();
            }
            // FastDFS images need no file copy; only local formal files are copied into the
            // temporary directory under the temporary row's name.
            if(!CommonFileOperate.isFastDFS(formalName)){
                String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
                String tmpName = tmppic.getPicname();
                String topdir = PicUtils.exportTopDir(formalName);
                // A one-character top directory means the flat formal layout; any other uses the
                // hashed path built from the upload type and record ID.
                if (topdir != null && topdir.length() == 1) {
                    CommonFileOperate.copy(formalPath, formalName, tmpPath, tmpName);
                } else {
                    CommonFileOperate.copyByNewPath(bo.getUploadType(), pm.getId(), formalName, tmpPath, tmpName);
                }
            }
        }
        return 1;
    }
}
