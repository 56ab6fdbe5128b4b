/*
 * Copies chat-evaluation images (ChatEvalMultimedia) into the temporary Tmppic table for an upload
 * session. getFormalRecord loads the evaluation's images, and copyFormalRecordToTmp saves one
 * Tmppic per image that has a file name, with state 3. preProccess finds images of the evaluation
 * that the session has not copied yet, but only once the session already has some temp rows.
 * getRefuseCase returns null.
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
import com.hc360.mmt.db.po.corpdb.ChatEvalMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：网聊天评价图片的DAO实现
 */
public class ChatEvalImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {

    /**
     * 获取聊天评价图片的SQL
     */
    private static final String SQL_CHATEVAL_IMG = "from ChatEvalMultimedia a where a.id = :id ";
    /**
     * 聊天评价图片预处理 SQL
     */
    private static final String SQL_CHATEVAL_IMG_PRE = " from ChatEvalMultimedia a where a.id = :evalid and not exists  " +
            "( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid)" +
            "  and exists (from Tmppic c where c.sessionid=:jsessionid)";

    /**
     * Filters on the record id; no order is set, so the database decides which rows fit in the
     * maxCopyNum page.
     */
    public List getFormalRecord(long evalid, int maxCopyNum) throws MmtException {
        // 查询信息封装格式
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", evalid);

        // 查询获取信息分页
        Page page = getPageQuery(SQL_CHATEVAL_IMG, params, new PageBean(1,maxCopyNum));

        // 返回查询结果
        return page.getLstResult();
    }

    /**
     * Returns null for null or empty input; otherwise returns only the rows actually saved.
     */
    public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
        if (lstFormalResult == null || lstFormalResult.size() == 0)
            return null;

        List<Tmppic> lstRet = new ArrayList<Tmppic>();

        for (int i = 0; i < lstFormalResult.size(); i++) {
            ChatEvalMultimedia chatEvalMultimedia = (ChatEvalMultimedia) lstFormalResult.get(i);

            // 没有图片名的记录跳过
            String picName = chatEvalMultimedia.getFilename();
            // Skipped rows still use up their position, so picindex stays i + 1: with three images
            // where the second has no name, the saved indexes are 1 and 3.
            if ((picName == null) || (picName.length() == 0)) continue;

            // 初始化并设定Tmppic对象的信息
            Tmppic tmppic = new Tmppic();

            tmppic.setSessionid(sessionId);
            if(CommonFileOperate.isFastDFS(picName)){
                tmppic.setPicname(picName);
            }else{
                tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picName)));
            }

            // TMP时间
            tmppic.setPubdate(DateUtils.getSysTimestamp());
            // State is always 3; copyFlg only decides below whether originid and originfilename
            // keep the link to the formal row (copyFlg 1 gives 0 and null).
            tmppic.setStates(3L);
            // 聊天评价图片信息
            tmppic.setInfotype(String.valueOf(UploadType.CHATEVAL_IMG.getIndex()));
            // 顺序
            tmppic.setPicindex(i + 1);
            // 原记录 ID
            tmppic.setOriginid(copyFlg == 1 ? 0L : chatEvalMultimedia.getId());
            // 原记录图片名
            tmppic.setOriginfilename(copyFlg == 1 ? null
                    : picName);


            // Tmppic插入记录
            save(tmppic);

            // Tmppic记录列表中记录新插入的记录
            lstRet.add(tmppic);
        }

        return lstRet;
    }

    /**
     * @param id        聊天评价ID
     * @param sessionId jsessionID
     * @return chatEvalMultimedia 聊天评价图片列表（查询到的有效图片）
     * @throws MmtException
     */
    public List<ChatEvalMultimedia> preProccess(long id, long sessionId) throws MmtException {
        // The same session id is bound twice: sessionid for the not-exists check on originid,
        // jsessionid for the exists check, so a session with no temp rows at all gets an empty
        // result.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("evalid", id);
        params.put("sessionid", sessionId);
        params.put("jsessionid", sessionId);

        List<ChatEvalMultimedia> lst = query(SQL_CHATEVAL_IMG_PRE, params);

        // 查询结果为当前 sessionid应该获取图片而未获取到临时表父图片的图片列表

        return lst;
    }

    public Map getRefuseCase(long id) throws MmtException {
        return null;
    }
}
