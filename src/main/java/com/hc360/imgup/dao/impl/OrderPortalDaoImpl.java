/*
 * Copies the images of one PortalKeyword record into session Tmppic rows. getFormalRecord loads
 * the record by id and ignores maxCopyNum. copyFormalRecordToTmp then saves a row for the picname
 * image and another for the spicname image, each only when set, and commits. preProccess,
 * getRefuseCase and getMaxSort return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.PortalKeyword;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 说明：外贸门户
 * 
 */
public class OrderPortalDaoImpl extends UploadBase4CorpDao implements UploadDao {

    public static final String SQL_STYLE_IMG = "from PortalKeyword a where a.id = :id";

    @SuppressWarnings("unchecked")
    @Override
    public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
        Tmppic tmppic = null;
        PortalKeyword tl = null;
        String picpath = null;
        String picpath_mm = null;
        String picpath_bb = null;
        String csspath = null;
        String jspath = null;
        long id = 0;
        List<Tmppic> tmppics = null;
        // A null or empty list skips the loop and reaches the final return with tmppics still
        // null.
        if (lstFormalResult != null && lstFormalResult.size() > 0) {
            tmppics = new ArrayList<Tmppic>();
            for (int i = 0; i < lstFormalResult.size(); i++) {
                tl = (PortalKeyword) lstFormalResult.get(i);
                picpath = tl.getPicname();
                picpath_mm = tl.getSpicname();

                // Both images of a record share this id as their origin when copyFlg is not 1.
                id = tl.getId();

                // Null or empty picname adds no row. When present, it becomes picindex 1 marked
                // "pic_oo_" with its path stored unchanged.
                if (picpath != null && !"".equals(picpath)) {
                    tmppic = new Tmppic();
                    tmppic.setSessionid(sessionId);
                    tmppic.setPicname(picpath);
                    tmppic.setPubdate(DateUtils.getSysTimestamp());
                    // State is 3 whatever copyFlg is; the flag only decides whether the origin id
                    // and name are recorded.
                    tmppic.setStates(3);
                    tmppic.setInfotype(String.valueOf(UploadType.ORDERPORTAL_IMG.getIndex()));
                    tmppic.setPicindex(1);
                    tmppic.setFilenotes("pic_oo_");
                    tmppic.setOriginid(copyFlg == 1 ? 0 : id);
                    tmppic.setOriginfilename(copyFlg == 1 ? null : picpath);
                    // 临时表保存新纪录
                    save(tmppic);
                    tmppics.add(tmppic);
                }
                // The spicname image becomes picindex 2 marked "pic_mm_", so a record with both
                // images yields two rows.
                if (picpath_mm != null && !"".equals(picpath_mm)) {
                    tmppic = new Tmppic();
                    tmppic.setSessionid(sessionId);
                    tmppic.setPicname(picpath_mm);
                    tmppic.setPubdate(DateUtils.getSysTimestamp());
                    tmppic.setStates(3);
                    tmppic.setInfotype(String.valueOf(UploadType.ORDERPORTAL_IMG.getIndex()));
                    tmppic.setPicindex(2);
                    tmppic.setOriginid(copyFlg == 1 ? 0 : id);
                    tmppic.setOriginfilename(copyFlg == 1 ? null : picpath_mm);
                    tmppic.setFilenotes("pic_mm_");
                    // 临时表保存新纪录
                    save(tmppic);
                    tmppics.add(tmppic);
                }
            }
            // A single commit after the loop covers every row saved for the list.
            commit();
            return tmppics;
        }
        return tmppics;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List getFormalRecord(long id, int maxCopyNum) throws MmtException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // Returns a list even though the id match normally yields at most one record.
        List lst = query(SQL_STYLE_IMG, params);
        return lst;
    }

    @Override
    public List preProccess(long id, long SessionId) throws MmtException {
        return null;
    }

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		
		return null;
	}

	@SuppressWarnings("unchecked")
	public Object getMaxSort() throws MmtException {
		
	    return null;

	}
}
