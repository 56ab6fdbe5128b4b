/*
 * Screen that decrypts the id parameter with Des and loads the matching CorView360 record through
 * View360EditManager.doEdit. It exposes the record and its picture URLs to the edit template.
 */
package com.hc360.imgup.modules.screens;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.security.Des;
import com.hc360.b2b.util.Convert;
import com.hc360.imgup.business.View360EditManager;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.db.po.corpdb.CorView360;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 修改360图片
 *
 */
public class editview360 extends VelocityScreen {

    /**
     * @see org.apache.turbine.modules.screens.VelocityScreen#doBuildTemplate(RunData,
     *      Context)
     */
    @Override
    public void doBuildTemplate(RunData data, Context context) throws Exception
    {
        String picstr = data.getParameters().getString("picstr", null);
        String strid = data.getParameters().getString("id", null);
        Des des = new Des();
        // The id arrives encrypted. After decryption, Convert.getLong turns it into a number, with
        // 0 given as the default.
        strid=des.decrypt(strid);
        long id = Convert.getLong(strid, 0L);
        View360EditManager manager = (View360EditManager) MmtBusinessFactory
                .getManager("imgup.business.View360EditManager");
        CorView360 info = manager.doEdit(id);
        context.put("picstr", picstr);
        // backUrl takes the request's Referer header, and picstr is passed to the template as
        // received.
        context.put("backUrl", data.getRequest().getHeader("referer"));
        // Without a record, only picstr and backUrl are set. With one, the source, exe and preview
        // URLs are built with picture type "14" from the record's file names.
        if(info!=null)
        {
            context.put("info", info);
            context.put("srcUrl", GetUrl.getPicUrl("14",info.getView360name()));
            context.put("exeUrl", GetUrl.getPicUrl("14",info.getExename()));
            context.put("picUrl", GetUrl.getPicUrl("14",info.getPreview360name()));
        }
    }
}
