/*
 * Copies a website image record into temporary picture rows for an upload session, splitting each
 * CorWebsiteImg into up to three Tmppic rows: the main picture, the thumbnail and the store
 * thumbnail. getFormalRecord loads the record by its primary key. copyFormalRecordToTmp uses
 * SiteTools to choose one upload type for the main picture and another for the two thumbnails,
 * saves each row, and commits once at the end.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.SiteToolBean;
import com.hc360.imgup.common.bean.SiteTools;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.siteconfigdb.CorWebsiteImg;
import com.hc360.mmt.db.po.siteconfigdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 继承SiteUploadBaseDao类，实现UploadDao接口
 */
public class BackgroundImgDaoImpl extends SiteUploadBaseDao implements UploadDao
{

    /**
     * 
     * 将图片信息表中的正式图片复制到临时图片信息表中
     * @param lstFormalResult 正式图片信息
     * @param copyFlg 复制标志
     * @param sessionId 会话ID
     * @param uploadType 上传类型
     * @exception MmtException
     * @return 图片信息List
     */
    public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId, UploadType uploadType) throws MmtException{
        long id = 0;
        Tmppic tmppic = null;
        CorWebsiteImg cwi = null;
        String picpath= null;
        String breviarypicpath= null;
        String shoppicpath = null;
        UploadType uploadType2= null;
        List<Tmppic> tmppics= null;
        // SiteTools maps the incoming type to a partner type. If the incoming type is a thumbnail
        // type, it stays with the thumbnails and the main picture takes the partner type;
        // otherwise the main picture keeps the incoming type and the thumbnails take the partner.
        SiteToolBean stb=  SiteTools.matchSiteType(uploadType);               
        if(stb.isThumb())
        {
            uploadType2= uploadType;
            uploadType= stb.getUploadType();
        }
        else{
            uploadType2= stb.getUploadType();
        }
        
        // A null or empty input list leaves tmppics null, so the caller gets null and nothing is
        // committed.
        if(lstFormalResult != null && lstFormalResult.size() > 0 ){
            tmppics= new ArrayList<Tmppic>();
            for (int i = 0; i < lstFormalResult.size(); i++) {
                cwi = (CorWebsiteImg)lstFormalResult.get(i);
                picpath= cwi.getPicpath();
                breviarypicpath= cwi.getBreviarypicpath();
                shoppicpath= cwi.getStorethumbpicpath();
                id= cwi.getId();
                // A path that is null, empty or only spaces is skipped, so one record may produce
                // anywhere from zero to three rows.
                if(null!=picpath&&!"".equals(picpath.trim()))
                {
                    tmppic = new Tmppic();                
                    tmppic.setSessionid(sessionId);                    
                    if(CommonFileOperate.isFastDFS(picpath))
                    {
                        tmppic.setPicname(picpath);
                    }
                    else {
                        // The pic_ prefix, also stored in filenotes, marks the main picture among
                        // the temp names built for one record.
                        tmppic.setPicname(new StringBuilder().append("pic_").append(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picpath))).toString());
                    }                    
                    tmppic.setPubdate(DateUtils.getSysTimestamp());
                    tmppic.setStates(3L);
                    tmppic.setInfotype(String.valueOf(uploadType.getIndex()));
                    // picindex fixes the slot whatever the record's position in the list: 1 is the
                    // main picture, 2 the thumbnail and 3 the store thumbnail.
                    tmppic.setPicindex(1L);
                    tmppic.setOriginid(copyFlg == 1 ? 0 : id);
                    tmppic.setOriginfilename(copyFlg == 1 ? null : picpath);
                    tmppic.setFilenotes("pic_");
                    save(tmppic);
                    tmppics.add(tmppic);
                }
               if(null!=breviarypicpath&&!"".equals(breviarypicpath.trim()))
               {
                   tmppic = new Tmppic();                
                   tmppic.setSessionid(sessionId);                   
                   if(CommonFileOperate.isFastDFS(breviarypicpath))
                   {
                       tmppic.setPicname(breviarypicpath);
                   }
                   else {
                       tmppic.setPicname(new StringBuilder().append("thumb_").append(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(breviarypicpath))).toString());    
                   }
                                  		
                   tmppic.setPubdate(DateUtils.getSysTimestamp());
                   tmppic.setStates(3L);
                   // Both thumbnail rows use uploadType2, the thumbnail type chosen above, while
                   // the main picture uses uploadType.
                   tmppic.setInfotype(String.valueOf(uploadType2.getIndex()));
                   tmppic.setPicindex(2L);
                   tmppic.setOriginid(copyFlg == 1 ? 0 : id);
                   // As for the main picture, copyFlg 1 clears the origin link; otherwise the
                   // origin file name is the thumbnail path itself.
                   tmppic.setOriginfilename(copyFlg == 1 ? null : breviarypicpath);
                   tmppic.setFilenotes("thumb_");
                   save(tmppic);
                   tmppics.add(tmppic);
               }
               if(null!=shoppicpath&&!"".equals(shoppicpath.trim()))
               {
                   tmppic = new Tmppic();                
                   tmppic.setSessionid(sessionId);                   
                   if(CommonFileOperate.isFastDFS(shoppicpath))
                   {
                       tmppic.setPicname(shoppicpath);
                   }
                   else {
                    tmppic.setPicname(new StringBuilder().append("shop_").append(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(shoppicpath))).toString());
                   }                
                   tmppic.setPubdate(DateUtils.getSysTimestamp());
                   tmppic.setStates(3L);
                   tmppic.setInfotype(String.valueOf(uploadType2.getIndex()));
                   tmppic.setPicindex(3L);
                   tmppic.setOriginid(copyFlg == 1 ? 0 : id);
                   tmppic.setOriginfilename(copyFlg == 1 ? null : shoppicpath);
                   tmppic.setFilenotes("shop_");
                   save(tmppic);
                   tmppics.add(tmppic);
               }
            }
            // A single commit after the loop makes the rows saved for every record durable
            // together.
            commit();
        }
        return tmppics;
    }

    /**
     * 
     * 获取网站图片的正式图片信息
     * 
     * @param mainId
     *            主键ID
     * @return 正式图片信息
     * @exception MmtException
     */
    public List getFormalRecord(long mainId, int maxCopyNum) throws MmtException {
        // The lookup is by primary key, so the list holds at most one record.
        Map params = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append("from CorWebsiteImg a where ");
        sb.append(" a.id = :id ");
        params.put("id", mainId);
        return query(sb.toString(), params);
    }
}
