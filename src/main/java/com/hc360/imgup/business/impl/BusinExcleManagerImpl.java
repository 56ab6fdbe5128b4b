/*
 * Handles uploads of business-attribution documents against a per-session list of temporary slots.
 * initPageFile copies a provider's formal records into temporary records, and initPage turns those
 * records into the page's slot list. doUpload stores one new file in FastDFS, fills the next free
 * slot and saves a formal BusinExcleMultimedia row. Slot counts come from the UploadParamBean for
 * the upload type, and records in state 2 are skipped when counting and listing slots. The formal
 * check, delete and hand-up operations return 0 without doing any work.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.BusinExcleMultimedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描  述 ：业务归属文档业务处理
 */
public class BusinExcleManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

    @Override
    public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    @Override
    public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    @Override
    public int doHandup(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    /**
     * Returns 0 on success and a code otherwise: 1 for no files, a failed check or an empty
     * suffix, 34 for a size outside the configured min and max, 32 when validateUploadFile reports
     * 2, and 3 when every slot is taken. Every file in the list is checked, but only the first one
     * is stored.
     */
    @Override
    public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        UploadParam bo = (UploadParam) param;
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;

        String tempFile;
        String formFile;
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
        if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0) {
            return 1;
        }
        for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
            FileInfoBean bean = (FileInfoBean) iterator.next();
            long filesize = bean.getFileItem().getSize();
            if (uploadParamBean.getFileMinSize() > filesize || uploadParamBean.getFileMaxSize() < filesize) {                
                return 34;
            } else {
                int validateResult = validateUploadFile(0, uploadParamBean, bean);
                if(validateResult != 0){
                    if(validateResult == 2)
                        return 32;
                    else
                        return 1;
                }
            }
        }
        UploadDao dao = UploadFactory.getDao(UploadType.BUSIN_EXCLE_UPLOAD);
        List lstTmppic = dao.getTmpRecord(invokeBo.getSessionId());
        // newId is the next slot index, one more than the session's records not in state 2.
        // Example: three records, one of them in state 2, give newId 3.
        int newId = 1;
        if (lstTmppic != null) {
            for (int j = 0; j < lstTmppic.size(); j++) {
                Tmppic tmppic = (Tmppic) lstTmppic.get(j);
                if (tmppic.getStates() != 2) {
                    newId += 1;
                }
            }
        }
        // A picNum below 1 falls back to the default count, and one above the maximum is cut to
        // it. With picNum 5, a newId of 6 returns 3.
        if (invokeBo.getPicNum() < 1) {
            invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
        } else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
        }

        if(newId > invokeBo.getPicNum()){
            return 3;
        }
        //处理是以上传一个为标准，也就是这时只会存在只有一个上传文件的情况.
        FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
        fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
        byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
        
        // The file is uploaded and made permanent before the suffix check, so a file with no
        // suffix is already stored when 1 is returned.
        tempFile = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
        formFile = tempFile;
        FastDfsUtil.permanent(tempFile);
        if (fiBean.getSuffix() != null && !("".equalsIgnoreCase(fiBean.getSuffix()))) { 
            // An existing record at slot newId is reused and set to state 1; otherwise a new one
            // is created for that index.
            Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
            if (tmppic != null) {
                tmppic.setPicname(fiBean.getTmpName());
                tmppic.setPubdate(DateUtils.getSysTimestamp());
                tmppic.setStates(1L);
            } else {
                tmppic = new Tmppic();
                tmppic.setSessionid(invokeBo.getSessionId());
                tmppic.setPicname(fiBean.getTmpName());
                tmppic.setPubdate(DateUtils.getSysTimestamp());
                tmppic.setInfotype(String.valueOf(UploadType.BUSIN_IMG.getIndex()));
                tmppic.setPicindex(newId);
            }
            dao.saveOrUpdate(tmppic, 28);
            // The formal row takes its id from the sequence and stores the FastDFS name as both
            // filename and filepath, with isdownload "0".
            long sequence = dao.getSequence("Busin_Excle_Multimedia_seq");
            String formalName = formFile;
            BusinExcleMultimedia excle = new BusinExcleMultimedia();
            excle.setId(sequence);
            excle.setFilename(formalName);
            excle.setFilepath(formalName);                      
            excle.setIsdownload("0");
            excle.setProviderid(invokeBo.getProviderId());
            excle.setUploaddate(DateUtils.getSysTimestamp());
            dao.save(excle);
            
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * Builds the page model, with picNum clamped as in doUpload. When the session has no temporary
     * records but mainId is positive, UploadPageInfo.getUploadInfo is called and the records are
     * read again after dao.clear().
     */
    @Override
    public Object initPage(UploadPageBaseParam param) throws MmtException {
        MultiFileParam bo = (MultiFileParam) param;
        MultiFileValue vo = new MultiFileValue();

        vo.setNameSuffix(bo.getSuffix());
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
        vo.setUploadParam(uploadParamBean);
        if (bo.getPicNum() < 1) {
            bo.setPicNum(uploadParamBean.getDefaultFileNum());
        } else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()) {
            bo.setPicNum(uploadParamBean.getMaxFileNum());
        }

        UploadDao dao = UploadFactory.getDao(UploadType.BUSIN_EXCLE_UPLOAD);
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());        
        if (lstTmp.size() == 0 && bo.getMainId() > 0) {
            UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
            dao.clear();
            lstTmp = dao.getTmpRecord(bo.getSessionId());
        }
        //先放入已上传的文件，再用空项补足到picNum个
        List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
        for (Tmppic tmppic : lstTmp) {
            // Set for every record, state 2 included, so operflag ends as the state of the last
            // record in the list.
            vo.setOperflag(String.valueOf(tmppic.getStates()));
            if (tmppic.getStates() == 2) {
                continue;
            }
            UploadFileInfoBean bean = new UploadFileInfoBean();
            bean.setType(0);
            bean.setState(1);
            // FastDFS names get their URLs from GetUrl, and other names are built from the
            // temporary upload URL. The l_ prefix gives the display URL and the bare name gives
            // the link.
            if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
                bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
                bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
            }
            else{
                bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl() + "l_"+tmppic.getPicname());
                bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname());
            }
            bean.setFileNote(tmppic.getFilenotes());
            bean.setBusinFlg(bo.getBusinFlg());
            lstFileInfo.add(bean);
        }
        // Pads with empty slots up to picNum: two live records and picNum 5 add three. When live
        // records already reach or pass picNum, nothing is added.
        for (int i = lstFileInfo.size(); i < bo.getPicNum(); i++) {
            UploadFileInfoBean ufi = new UploadFileInfoBean();
            ufi.setFileUrl(null);
            lstFileInfo.add(ufi);
        }
        vo.setUploadFile(lstFileInfo);
        // The param, with its clamped picNum, is encrypted into picstr for the page.
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
        return vo;
    }

    /**
     * Copies the formal records the dao returns for this provider and picNum into the session's
     * temporary records, using copyFlg, and always returns 1.
     */
    @Override
    public int initPageFile(UploadPageBaseParam param) throws MmtException {
        MultiFileParam bo = (MultiFileParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        List lstFormalRecord = dao.getFormalRecord(bo.getProviderId(), bo.getPicNum());
        dao.copyFormalRecordToTmp(lstFormalRecord, bo.getCopyFlg(), bo.getSessionId());
        return 1;
    }
}
