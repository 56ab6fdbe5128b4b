/*
 * Stages shop-show images for one session in temporary Tmppic rows and files before they are moved
 * to the formal CorShopStyle record. initPageFile copies existing formal records and their local
 * files into the temporary area, and initPage turns the temporary rows into the page's slot list.
 * doUpload validates one file, stores it in the temporary directory with an optional watermark and
 * thumbnails, and records it at the next free index. doHandup copies each staged file to its
 * formal location, refreshes memcached, and then deletes every temporary row and local temporary
 * file. Each method looks up the UploadParamConfig settings and the UploadDao for the request's
 * upload type.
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
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.ShopManageUtil;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each overridden method casts its generic parameter to the concrete type it needs, so callers
 * must pass MultiFileParam, UploadParam, HandupParam or OperateFormalParam to the matching method.
 */
public class ShopShowImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {


    @Override
    public Object initPage(UploadPageBaseParam param) throws MmtException {
            // The slot list is built from the session's temporary rows, then padded with blank
            // beans up to the clamped picNum.
            MultiFileParam bo = (MultiFileParam)param;
            MultiFileValue vo = new MultiFileValue();
            vo.setNameSuffix(bo.getSuffix());
                            //全局初始化信息对象
            UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
            vo.setUploadParam(uploadParamBean);

            // The caller's bo is clamped in place, so the serialized picstr below carries the
            // adjusted count. For example, 0 becomes the default count and a value above the
            // maximum becomes the maximum.
            if (bo.getPicNum() < 1) {
                bo.setPicNum(uploadParamBean.getDefaultFileNum());
            } else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
                bo.setPicNum(uploadParamBean.getMaxFileNum());
            }
            //获得临时文件表信息
            UploadDao dao = UploadFactory.getDao(bo.getUploadType());
            List lstTmp = dao.getTmpRecord(bo.getSessionId());
            // An empty result means the session has not been initialised yet, so UploadPageInfo
            // creates the temporary records and the list is read again.
            if (lstTmp.size() == 0) {
                //初始化 临时文件记录
                UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
                lstTmp = dao.getTmpRecord(bo.getSessionId());
            }
            List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
            if (lstTmp != null) {
                for (Iterator iter = lstTmp.iterator(); iter.hasNext(); ) {
                    Tmppic tmppic = (Tmppic)iter.next();
                    //已移除标签
                    if (tmppic.getStates() == 2L) {
                        continue;
                    }
                    UploadFileInfoBean bean = new UploadFileInfoBean();
                    bean.setType(0);
                    bean.setState(1);
                    // File URL and link URL are both the temporary upload URL plus the stored
                    // picture name.
                    bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
                    bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
                     bean.setFileNote(tmppic.getFilenotes());
                    lstFileInfo.add(bean);
                }
            }
            //增加空白项
            for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
                lstFileInfo.add(new UploadFileInfoBean());
            }
            vo.setUploadFile(lstFileInfo);
            // The encrypted bo goes back to the page as picstr, carrying session, type and count
            // for later calls.
            vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
            return vo;
    }


    @Override
    public int initPageFile(UploadPageBaseParam param) throws MmtException
    {
        // Formal records for the provider, up to picNum, are copied into the temporary table.
        // Their local files are copied into the temporary directory.
        MultiFileParam bo = (MultiFileParam)param;
        //获得临时文件表信息
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        //获取正式库里记录信息
        List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), bo.getPicNum());
        //拷贝信息到临时表里并返回所有临时文件信息
        List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());

        if (lstTmp == null || lstTmp.size() <= 0) {
            return 1;
        }
        // lstTmp[i] is paired with lstFormalRecord[i] by position, so the DAO copy must return
        // rows in the same order and at least as many formal records as temporary rows.
        for (int i = 0; i < lstTmp.size(); i++) {
            Tmppic tmppic = lstTmp.get(i);
            CorShopStyle cm = (CorShopStyle)lstFormalRecord.get(i);

            String srcRoot = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),
                                    tmppic.getOriginid());
            String destRoot = UploadUrlInfo.getTmpUploadRealPath();
            String fileName = tmppic.getPicname();
            // Names recognised as FastDFS files are not copied on disk. Local files keep the
            // formal name corshowpic as the source and take picname as the destination.
            if (!CommonFileOperate.isFastDFS(fileName)) {
                CommonFileOperate.copy(srcRoot, cm.getCorshowpic(), destRoot, fileName);
            }
        }
        return 1;
    }


    @Override
    public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam) throws MmtException
    {

        // Returns 0 when the file is stored, 1 when it is missing or fails validation, and 3 when
        // all slots are used.
        UploadParam bo = (UploadParam)param;
        MultiFileParam invokeBo = (MultiFileParam)invokeParam;
        //全局初始化信息对象
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
        //判断文件是否存在
        if (bo.getLstUpFile() == null || bo.getLstUpFile().size()==0 ) {
            return 1;
        }
        //判断文件属性是否合法
        for (Iterator iter = bo.getLstUpFile().iterator(); iter.hasNext(); ) {
            FileInfoBean bean = (FileInfoBean)iter.next();
            // Every file in the list must pass validateUploadFile, yet only the first one is saved
            // below.
            if (validateUploadFile(0, uploadParamBean, bean) != 0) {
                return 1;
            }
        }
        //获得临时文件表信息
        UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
        List<Tmppic> lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());

        // newId is one more than the count of valid rows not in state 2. It serves as both the
        // limit check and the slot index. For example, 3 valid rows with one in state 2 give newId
        // 3.
        int newId = 1;
        if (lstTmppic != null) {
            for (int i = 0; i < lstTmppic.size(); i++) {
                Tmppic tmppic = lstTmppic.get(i);
                if(tmppic.getStates()!=2L)
                {
                    newId++;
                }
            }
        }

        // picNum is clamped the same way as in initPage before the limit is checked.
        if (invokeBo.getPicNum() < 1) {
            invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
        } else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
        }
        //是否超过临时表上限
        if (newId > invokeBo.getPicNum()) {
            return 3;
        }

       //提交文件
        FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
        // The temporary name is built from the session id and the original file's suffix, so
        // repeated uploads in a session are told apart only by what getTmpUploadFileName adds.
        fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());
        //文件 后缀名
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        //文件名
        fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));

        fiBean = uploadTmpFile(fiBean);
        //非flash文件编辑图片属性
        if (fiBean.getFileType() == 0
            && validateImageProp(fiBean, uploadParamBean) == 0)
        {
            return 1;
        }
        //图片的参数编辑
        if (fiBean.getFileType() == 0) {
            //是否需要加水印
            if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
                //获得公司名称

                OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());


                // The company name comes from OnCorTable first and falls back to AnymsBuyCor for
                // the same provider id. It may still be null when passed to the watermark call.
                String companyName = onCorTable==null ? null:onCorTable.getName();
                //如果取不到，
                if(companyName==null || companyName.length()==0)
                {
                    AnymsBuyCor anymsBuyCor = (AnymsBuyCor)dao.find(AnymsBuyCor.class, invokeBo.getProviderId());
                    companyName = anymsBuyCor==null?null:anymsBuyCor.getName();
                }
                //加水印
                CommonImageOperate.waterImageCompany(fiBean.getTmpPath(),
                                                     fiBean.getTmpName(),
                                                     companyName,
                                                     bo.getIsAddWater());
            }
            //是否需要缩略图
            //如果创建中缩略图
            if (uploadParamBean.getCreateMiddleImg() == 1) {
                // The middle thumbnail is 180 and takes the m_ prefix. The small one is 100 and
                // takes l_. doHandup copies files by these same prefixes, so the names must stay
                // in step.
                CommonImageOperate.shrinkImageEx(180,
                                                 fiBean.getTmpPath() + "/" +
                                                 fiBean.getTmpName(),
                                                 fiBean.getTmpPath() + "/" +
                                                 "m_" + fiBean.getTmpName());
            }

            //如果创建小图
            if (uploadParamBean.getCreateLittleImg() == 1) {
                CommonImageOperate.shrinkImageEx(100,
                                                 fiBean.getTmpPath() + "/" +
                                                 fiBean.getTmpName(),
                                                 fiBean.getTmpPath() + "/" +
                                                 "l_" + fiBean.getTmpName());
            }



        }
        //更新数据库记录
        Tmppic tmppic = (Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
        // An existing row at slot newId is reused and marked state 1. Otherwise a new row is
        // created for the session with the SHOP_SHOW_IMG type index.
        if (tmppic != null) {
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setStates(1L);
        }  // 新增
        else {
            tmppic = new Tmppic();
            tmppic.setSessionid(invokeBo.getSessionId());
            tmppic.setPicname(fiBean.getTmpName());
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setInfotype(String.valueOf(UploadType.SHOP_SHOW_IMG.getIndex()));
            tmppic.setPicindex(newId);
        }
        dao.saveOrUpdate(tmppic);
        //提交成功
        return 0;
    }


    @Override
    public int doHandup(UploadBaseParam param) throws MmtException
    {
        HandupParam bo = (HandupParam)param;
        //全局初始化信息对象
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        //获得临时文件表信息
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Rows are handled by state, and the order of the checks matters. A state-2 row with no
        // origin is caught first, before the general state-2 branch.
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

        for (Tmppic tmppic : lstTmp) {
            //无实际操作
            if ((tmppic.getStates() == 2L && tmppic.getOriginid() == 0L)) {
                continue;
            }
            //删除图片
            else if (tmppic.getStates() == 3L) {
                continue;
            }
            //修改图片
            else if (tmppic.getStates() == 2L) {
                // A state-2 row with an origin only reloads and updates its formal record by
                // originid. No file is copied.
                CorShopStyle pm = (CorShopStyle)dao.find(CorShopStyle.class,
                                                      tmppic.getOriginid());
                if (pm == null) {
                    continue;
                }
                //获取正式库中原文件真实路径
                String srcRoot = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().
                        getDirType(),
                        pm.getId());
                dao.update(pm);
                continue;
            }
            //上传图片
            CorShopStyle pm = (CorShopStyle)dao.find(CorShopStyle.class,bo.getProviderId());
            if (pm == null) {
                continue;
            }


            //获取临时文件路径
            String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
            //获取临时文件名
            String tmpName = tmppic.getPicname();

            String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(),pm.getId());
            //正式文件名
            String formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(),pm.getId())+ "." +
                                UploadUrlInfo.getFileSuffix(tmppic.getPicname());

            //删除原正式文件
            deleteFile(formalPath, formalName);

            // Thumbnails are copied only when the type's config creates them. This relies on
            // doUpload having made the m_ and l_ files under the same config.
            CommonFileOperate.copy(tmpPath, tmpName, formalPath,formalName);
            //如果需要缩略图片
            if(uploadParamBean.getCreateMiddleImg()==1)
            {
                CommonFileOperate.copy(tmpPath,"m_"+ tmpName, formalPath, "m_"+formalName);
            }
            if(uploadParamBean.getCreateLittleImg()==1)
            {
                CommonFileOperate.copy(tmpPath, "l_"+tmpName, formalPath,"l_"+ formalName);
            }

            dao.update(pm);

            //修改memcached
            ShopManageUtil shopManageUtil = new ShopManageUtil();
            // After the database update, the cached CorShopStyle and the file at the formal
            // directory are refreshed.
            MemCachedTools.putCorShopStyleMO(pm);
            UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(bo.getUploadType().getDirType());
            String directory = dirBean.getDir();
           	refresh(directory, formalName);
        }
        //删除临时文件
		for (Tmppic tmppic : lstTmp) {
			if (!CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
			}
			dao.delete(tmppic);
		}

        return 1;
    }


    @Override
    public int doDeleteFormal(UploadBaseParam param) throws MmtException
    {
        OperateFormalParam bo = (OperateFormalParam)param;

        //获得临时文件表信息
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Integer.MAX_VALUE as the count fetches all formal records for the id. Each one is
        // updated and pushed to memcached, and 1 is returned even when none exist.
        List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);

        if(lstFormal==null || lstFormal.size()==0)
        {
            return 1;
        }

        for (int i = 0; i < lstFormal.size(); i++) {
                       CorShopStyle pm = (CorShopStyle)lstFormal.get(i);

                       //获取正式库中原文件真实路径

                       String srcRoot = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().
                               getDirType(),
                               pm.getId());

                       dao.update(pm);
                       //更新memcached
                       MemCachedTools.putCorShopStyleMO(pm);
                   }

            return 1;
    }

    @Override
    public int doCheckedFormal(UploadBaseParam param) throws MmtException
    {
        // Returns 0 without reading param.
        return 0;
    }

}
