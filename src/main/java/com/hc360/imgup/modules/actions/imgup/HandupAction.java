/*
 * Turbine action whose upload event methods each take every "picstr" request parameter, decrypt it
 * into a serialized parameter object, and pass it to the manager picked by that object's upload
 * type. The per-item results are joined and written back as one plain string wrapped in "%%". Each
 * token is handled on its own: a failure is logged and adds the digit 2 in place of a manager
 * result, so one bad token does not stop the others. doHandup also sends StyleParam tokens to the
 * shop style manager with a redirect. For UploadType.PERSOANLAUTHDOWN_IMG_UPLOAD and
 * PERSOANLAUTHUP_IMG_UPLOAD it follows the handup with a checked-formal step. When no picstr
 * parameter is present, nothing is written.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.impl.ShopStyleImgManagerImpl;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.j2ee.MmtForward;

import java.io.IOException;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 图片上传结果处理程序，入口程序
 */
public class HandupAction extends ImgupUploadAction {

    /**
     * Left empty; request handling lives in the do* methods below.
     */
    public void doPerform(RunData data, Context context) {
    }

    public void doHandup(RunData data, Context context) {
        // getStrings returns all values of the repeated picstr parameter, or the null default when
        // it is absent, in which case no response body is written.
        String[] picstrs = data.getParameters().getStrings("picstr", null);
        if (picstrs == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        CommonImgNTManager manager = null;
        for (String picstr : picstrs) {
            try {

                // The token is decrypted once to inspect its runtime type; the chosen branch then
                // decrypts it again into the concrete type.
                Object o = ImgupEncrypt.decryptSerializeObject(picstr);

                if(o instanceof StyleParam){
                    StyleParam bo = (StyleParam)ImgupEncrypt.decryptSerializeObject(picstr);
                    // Copies matching request parameters onto the decrypted StyleParam, so request
                    // values can override fields carried in the token.
                    data.getParameters().setProperties(bo);

                    ShopStyleImgManagerImpl smanager = new ShopStyleImgManagerImpl();

                    sb.append(smanager.doHandup(bo));
                    // Redirects the browser to the absolute forward URL carried in the decrypted
                    // StyleParam.
                    StringBuilder url = new StringBuilder( bo.getForwardUrl());
                    // 跳转到 forwardUrl
                    MmtForward.redirectAbsoluteUrl(url.toString(),data);

                } else{

                    // Any non-StyleParam token must deserialize to UploadBaseParam; otherwise the
                    // ClassCastException lands in the catch and yields 2.
                    UploadBaseParam bo = (UploadBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);

                    // The manager is looked up per token by its upload type, so one request may
                    // mix upload types.
                    manager = UploadFactory.getManagerNT(bo.getUploadType());

                    sb.append(manager.doHandup(bo));



                    // For these two upload types the same token is re-read as a HandupParam and
                    // passed to doCheckedFormal after the handup result is appended; that call's
                    // return value is not added to the result string.
                    if(bo.getUploadType() == UploadType.PERSOANLAUTHDOWN_IMG_UPLOAD || bo.getUploadType() == UploadType.PERSOANLAUTHUP_IMG_UPLOAD ){
                        logger.info("HandupAction.doHandup, time: "+ System.currentTimeMillis() + ", start to do CheckedFormal. ");

                        HandupParam handupParam = (HandupParam) ImgupEncrypt.decryptSerializeObject(picstr);

                        manager.doCheckedFormal(handupParam);
                        logger.info("HandupAction.doHandup, time: "+ System.currentTimeMillis() + ", end to do CheckedFormal. ");
                    }
                }

            } catch (Exception e) {
                logger.error("提交发生异常[picstr=" + picstr + "]", e);
                // Example: with managers returning "1", tokens ok, bad, ok produce "%%121%%".
                sb.append(2);
            }
        }
        // The result characters stay in token order, one manager result or a 2 per token.
        String retInfo = "%%" + sb + "%%";
        try {
            data.getResponse().getWriter().write(retInfo);
            // An IOException while writing or closing is only logged, together with the result
            // string that could not be sent.
            data.getResponse().getWriter().close();
        } catch (IOException e) {
            logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
        }
    }

    /**
     * Same per-token loop and %%-wrapped reply as doHandup, but each UploadBaseParam goes to the
     * UploadPageManager for its type and the doDeleteFormal result is appended.
     */
    public void doDelete(RunData data, Context context) {
        String[] picstrs = data.getParameters().getStrings("picstr", null);
        if (picstrs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String picstr : picstrs) {
            try {
                UploadBaseParam bo = (UploadBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
                UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
                sb.append(manager.doDeleteFormal(bo));
            } catch (Exception e) {
                logger.error("提交发生异常[picstr=" + picstr + "]", e);
                sb.append(2);
            }
        }
        String retInfo = "%%" + sb + "%%";
        try {
            data.getResponse().getWriter().write(retInfo);
            data.getResponse().getWriter().close();
        } catch (IOException e) {
            logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
        }
    }

    /**
     * Same loop as doDelete, appending each token's doCheckedFormal result instead.
     */
    public void doChecked(RunData data, Context context) {
        String[] picstrs = data.getParameters().getStrings("picstr", null);
        if (picstrs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String picstr : picstrs) {
            try {
                UploadBaseParam bo = (UploadBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
                UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
                sb.append(manager.doCheckedFormal(bo));
            } catch (Exception e) {
                logger.error("提交发生异常[picstr=" + picstr + "]", e);
                sb.append(2);
            }
        }
        String retInfo = "%%" + sb + "%%";
        try {
            data.getResponse().getWriter().write(retInfo);
            data.getResponse().getWriter().close();
        } catch (IOException e) {
            logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
        }
    }

    /**
     * Decrypts UploadPageBaseParam tokens, lets the manager from getManagerNT run initPageFile,
     * and replies in the same %% format; failures are also printed to standard output.
     */
    public void doInit(RunData data, Context context) {
        String[] picstrs = data.getParameters().getStrings("picstr", null);
        if (picstrs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String picstr : picstrs) {
            try {
                UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
                CommonImgNTManager manager = UploadFactory.getManagerNT(bo.getUploadType());
                sb.append(manager.initPageFile(bo));
            } catch (Exception e) {
                logger.error("提交发生异常[picstr=" + picstr + "]", e);
                sb.append(2);
                System.out.println("提交发生异常[picstr=" + picstr + "]    "+e);
            }
        }
        String retInfo = "%%" + sb + "%%";
        try {
            data.getResponse().getWriter().write(retInfo);
            data.getResponse().getWriter().close();
        } catch (IOException e) {
            logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
        }
    }

    /**
     * Decrypts UploadPageBaseParam tokens and appends the UploadPageManager's doCopy result for
     * each, replying in the same %% format.
     */
    public void doCopy(RunData data, Context context) {
        String[] picstrs = data.getParameters().getStrings("picstr", null);
        if (picstrs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String picstr : picstrs) {
            try {
                UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
                UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
                sb.append(manager.doCopy(bo));
            } catch (Exception e) {
                logger.error("提交发生异常[picstr=" + picstr + "]", e);
                sb.append(2);
            }
        }
        String retInfo = "%%" + sb + "%%";
        try {
            data.getResponse().getWriter().write(retInfo);
            data.getResponse().getWriter().close();
        } catch (IOException e) {
            logger.error("无法返回调用结果[retInfo = " + retInfo + "]", e);
        }
    }
}
