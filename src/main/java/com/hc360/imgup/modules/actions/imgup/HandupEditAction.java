/*
 * Handles the submit of a second-round image edit. Request parameters are bound onto a fresh
 * ImgEditParam, whose encrypted picstr is decrypted to recover the upload type and watermark flag.
 * The edit manager for that type then performs the handup. The browser is redirected to the
 * token's back URL: with step=3 and a new imgup string on success, or with step=2 and the error
 * message on a RuntimeException. Four front-end parameters are passed through URL-encoded in both
 * cases.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 图片二次编辑前端入口程序
 *
 */
public class HandupEditAction extends ImgupUploadAction {

    public void doPerform(RunData data, Context context) {
    }

    public void doHandup(RunData data, Context context) {
        try {
            
            ImgEditParam param = new ImgEditParam();
            // Binds request parameters onto param, which is how picstr arrives; a missing or empty
            // picstr ends the request with no response written.
            data.getParameters().setProperties(param);
            String theObj = data.getParameters().getString("theObj"); 
            String urlObj = data.getParameters().getString("urlObj"); 
            String hcwebObj = data.getParameters().getString("hcwebObj"); 
            String initFunc = data.getParameters().getString("initFunc"); 
                       
            ImgEditParam bo = null;
            if (param.getPicstr() == null || param.getPicstr().length() == 0) {
                return;
            }
            bo = (ImgEditParam) ImgupEncrypt.decryptSerializeObject(param.getPicstr());
            // Upload type and watermark flag come from the decrypted token, not from the request.
            param.setUploadType(bo.getUploadType());
            param.setIsShowWater(bo.getIsShowWater());
            
            UploadImgEditManager manager = UploadFactory.getImgEditManager(bo.getUploadType());
            
            try {
                ImgEditParam obj = manager.doHandup(param,bo.getUploadType());
                String picstr = UploadPageInfo.getImgupString(bo.getUploadType(), obj);
                data.getResponse().sendRedirect(bo.getBackUrl() + "?step=3&" + picstr + "&theObj=" + enc(theObj) + "&urlObj=" + enc(urlObj) + "&hcwebObj=" + enc(hcwebObj) + "&initFunc=" + enc(initFunc));
            } catch (RuntimeException ee) {
                bo.setErrorStr(ee.getMessage());
                data.getResponse().sendRedirect(bo.getBackUrl() + "?step=2&" + UploadPageInfo.getImgupString(bo.getUploadType(), bo) + "&theObj=" + enc(theObj) + "&urlObj=" + enc(urlObj) + "&hcwebObj=" + enc(hcwebObj) + "&initFunc=" + enc(initFunc));
            }
            
        } catch (Exception e) {
            logger.error("发生异常", e);
        }
    }

    /**
     * URL-encodes as UTF-8; null stays null, and string concatenation then puts the text "null"
     * into the redirect URL.
     */
    static String enc(String s) throws UnsupportedEncodingException {
        return s == null ? null : URLEncoder.encode(s, "UTF-8");
    }

}
