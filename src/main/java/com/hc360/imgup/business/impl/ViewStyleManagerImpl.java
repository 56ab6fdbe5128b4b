/*
 * Resolves preview URLs for shop style CSS files. doViewTmp scans a session's temporary records
 * and returns a FastDFS URL or the temporary-upload URL for a name containing "css". doViewFormal
 * loads a saved ShopStyle by id and returns the StyleUrl address of its CSS name. Both return an
 * empty string when no CSS name is found.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.StyleUrl;
import com.hc360.imgup.business.ViewStyleManager;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.ViewStyleDaoImpl;
import com.hc360.mmt.db.po.corpdb.ShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.List;

public class ViewStyleManagerImpl extends UploadBaseManagerImpl implements
        ViewStyleManager {

    public String doViewTmp(long sessionId) throws MmtException {
        UploadDao dao = new ViewStyleDaoImpl();
        List<Tmppic> lst = dao.getTmpRecord(sessionId);
        String url = "";
        // Every record is checked, so when several names contain "css" the last one in list order
        // decides the URL.
        for (Tmppic tmppic : lst) {
            if (tmppic.getPicname().contains("css")) {
                url = CommonFileOperate.isFastDFS(tmppic.getPicname()) ? UploadUrlInfo.getFastDFSUrl(tmppic.getPicname())
                        : UploadUrlInfo.getTmpUploadUrl() + tmppic.getPicname();
            }
        }
        return url;
    }

    public String doViewFormal(long id) throws MmtException {
        UploadDao dao = new ViewStyleDaoImpl();
        ShopStyle ss = (ShopStyle) dao.find(ShopStyle.class, id);
        String url = "";
        // A null cssname or one without "css" leaves the empty string as the result.
        if (ss.getCssname() != null && ss.getCssname().contains("css")) {
            url = StyleUrl.getUrl("3", "1", 0, "0", ss.getCssname());
        }
        return url;
    }

}
