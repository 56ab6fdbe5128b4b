/*
 * Copies the formal image records of an award qualification into temporary picture rows for an
 * upload session. getFormalRecord loads up to maxCopyNum AwardtailMultimedia rows for one award ID
 * with a paged query. copyFormalRecordToTmp then turns that list into saved Tmppic rows stamped
 * with the session ID, so the lookup has to run before the copy.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.AwardtailMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardTailImgDaoImpl extends UploadBase4CorpDao implements UploadDao
{
    /**
     * <p>
     * 通过荣誉资质ID获取正式图片信息
     */
    private static final String SQL_AWARDTAIL_IMG = "from AwardtailMultimedia a where a.awardid = :awardid ";

    /**
     * Each source record becomes one Tmppic, saved at once, and picindex follows list position, so
     * the first record gets 1. A null or empty list returns null rather than an empty list.
     */
    public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException{
        if (lstFormalResult == null || lstFormalResult.size() == 0) return null;
        List lstRet = new ArrayList();
        AwardtailMultimedia award;
        Tmppic tmppic;
        for (int i = 0; i < lstFormalResult.size(); i++) {
            award = (AwardtailMultimedia)lstFormalResult.get(i);
            tmppic = new Tmppic();

            tmppic.setSessionid(sessionId);
            String picName = award.getFilename();
            // FastDFS names are reused as they are; any other name gets a fresh temp file name
            // built from the session ID and the original suffix.
            if(CommonFileOperate.isFastDFS(picName))
            {
                tmppic.setPicname(picName);
            }
            else {
                tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));
            }

            tmppic.setPubdate(DateUtils.getSysTimestamp());
            tmppic.setStates(3l);
            tmppic.setInfotype(String.valueOf(UploadType.AWARDTAIL_IMG.getIndex()));
            tmppic.setPicindex(i + 1);

            // With copyFlg 1 the copy is detached from its source: origin ID 0 and no origin file
            // name. Any other flag keeps the link to the formal record.
            tmppic.setOriginid(copyFlg == 1 ? 0 : award.getId().longValue());
            tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
            save(tmppic);
            lstRet.add(tmppic);
        }
        return lstRet;
    }

    /**
     * <p>
     * 获取正式图片
     * 
     * @param awardId
     *            荣誉资质ID
     */
    public List getFormalRecord(long awardId, int maxCopyNum) throws MmtException {
        Map params = new HashMap();
        params.put("awardid", awardId);
        // Only the first page is read, so at most maxCopyNum rows come back; for example, 5 gives
        // rows 1 to 5.
        Page page = getPageQuery(SQL_AWARDTAIL_IMG, params, new PageBean(1, maxCopyNum));
        return page.getLstResult();
    }

    
    public List preProccess(long providerId, long SessionId) throws MmtException {
        return null;
    }

    public Map getRefuseCase(long id) throws MmtException {
        return null;
    }
}
