/*
 * Copies notice images into session Tmppic rows, tagging each as NOTICEIMG1_IMG. getFormalRecord
 * loads the newest NoticeMultimedia rows for a notice, and copyFormalRecordToTmp saves one temp
 * row for each. preProccess lists formal rows not yet copied into a session that already has some
 * temp row. getRefuseCase always returns null.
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
import com.hc360.mmt.db.po.corpdb.NoticeMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {

    private static final String SQL_NOTICE_IMG = "from NoticeMultimedia a where a.noticeid = :id order by updatedate desc";
    private static final String SQL_NOTICE_IMG_PRE = "from NoticeMultimedia a where a.noticeid = :infoid and not exists ( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid)" +
                        " and exists (from Tmppic c where c.sessionid=:jsessionid)";

    @SuppressWarnings("unchecked")
    @Override
    public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
        // Returns null rather than an empty list when there is nothing to copy.
        if (lstFormalResult == null || lstFormalResult.size() == 0) {
            return null;
        }

        // 处理结果List
        List<Tmppic> lstRet = new ArrayList<Tmppic>();

        for (int i = 0; i < lstFormalResult.size(); i++) {
            NoticeMultimedia hm = (NoticeMultimedia) lstFormalResult.get(i);

            Tmppic tmppic = new Tmppic();
            tmppic.setSessionid(sessionId);
            // editpicname is used unless editchecked equals 1, in which case filename is taken.
            String picName = hm.getEditchecked() != 1 ? hm.getEditpicname() : hm.getFilename();
            // A FastDFS name is kept; a local file gets a session temp name that keeps its suffix.
            if (CommonFileOperate.isFastDFS(picName)) {
                tmppic.setPicname(picName);
            } else {
                tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));
            }
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            // copyFlg 1 produces state 0 with origin id 0 and no origin name. Other flags give
            // state 3 and point back to the formal row.
            tmppic.setStates(copyFlg == 1 ? 0 : 3);
            tmppic.setInfotype(String.valueOf(UploadType.NOTICEIMG1_IMG.getIndex()));
            // Positions start at 1 in list order.
            tmppic.setPicindex(i + 1);
            tmppic.setFilenotes(hm.getFilenotes());
            tmppic.setOriginid(copyFlg == 1 ? 0 : hm.getId());
            tmppic.setOriginfilename(copyFlg == 1 ? null : picName);

            // 临时表保存新纪录
            save(tmppic);

            // List保存当前处理信息
            lstRet.add(tmppic);
        }
        return lstRet;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", mainId);
        // Reads a single page of at most maxCopyNum rows, ordered by newest update.
        Page page = getPageQuery(SQL_NOTICE_IMG, params, new PageBean(1, maxCopyNum));
        return page.getLstResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List preProccess(long id, long sessionId) throws MmtException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("infoid", id);
        // Both session placeholders take the same value, so a session with no temp rows gets no
        // results.
        params.put("sessionid", sessionId);
        params.put("jsessionid", sessionId);
        List<NoticeMultimedia> lst = query(SQL_NOTICE_IMG_PRE, params);
        return lst;
    }

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		
		return null;
	}
}
