/*
 * Handles a batch submission of album images from numbered form fields. Album fields are copied
 * from the request into a fresh AlbumParam. Each numbered slot is passed to the upload manager for
 * the site-album upload type, and one result record per slot is added to a StringBuffer. After the
 * loop the action picks the success or failure return URL, depending on whether any file produced
 * a numeric result. It then redirects there with the album id, provider id and encoded result
 * string, or renders the message template when that URL is missing or rejected.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.StringUtils;
import com.hc360.mmt.j2ee.MmtForward;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 相册图片批量提交
 */
public class SiteAlbumBatchHandupAction extends ImgupUploadAction {

    public void doPerform(RunData runData, Context context) {
    }

    public void doHandup(RunData runData, Context context) {
        UploadPageManager upm = null;
        int fileType = 0;// 默认文件
        String ip = StringUtils.getClientAddress(runData.getRequest());
        StringBuffer sb = new StringBuffer();
        boolean bSuccess = false;
        long albumid = 0L;

        long providerid = 0L;
        try {
            AlbumParam uploadDownParam = new AlbumParam();
            // Request parameters are bound onto uploadDownParam by property name. Only the fields
            // copied below reach the manager through param.
            runData.getParameters().setProperties(uploadDownParam);

            AlbumParam param = new AlbumParam();
            param.setAlbumid(uploadDownParam.getAlbumid());
            albumid = uploadDownParam.getAlbumid();
            providerid = uploadDownParam.getProviderId();
            param.setProviderId(uploadDownParam.getProviderId());
            param.setMaxCount(uploadDownParam.getMaxCount());
            param.setUserName(uploadDownParam.getUserName());
            param.setIp(ip);
            // The upload type is fixed, so every file in the batch goes to the same kind of
            // manager returned by UploadFactory.
            param.setUploadType(UploadType.SITEALBUM_IMG_UPLOAD);
            String filename = "0";
            // Slots run from 1 to the filesize parameter inclusive, so filesize 3 reads upFile1,
            // upFile2 and upFile3. A value of 0 or less skips the loop, leaving bSuccess false and
            // the message empty.
            for (int i = 1; i <= uploadDownParam.getFilesize(); i++) {
                try {
                    // Reset for each slot so that a missing file, or an exception before the name
                    // is read, is reported as "0" rather than the previous slot's name.
                    filename = "0";

                    UploadParam bo = new UploadParam();
                    String elename = "upFile" + i;
                    FileItem fi = getFileItem(runData, elename);

                    // An empty slot still adds a record, so the result string keeps one entry per
                    // slot.
                    if (fi == null) { // 没有图像
                        sb = appendMessage("nf", filename, sb);
                        continue;
                    }
                    filename = CommonFileOperate.getFileName(fi.getName());

                    if (filename == null || filename.length() == 0) {
                        sb = appendMessage("nf", filename, sb);
                        continue;
                    }
                    // param is shared by all iterations; only its filename changes from file to
                    // file.
                    param.setFilename(filename);

                    FileInfoBean fib = new FileInfoBean(fi, 0);
                    bo.addLstUpFile(fib);
                    bo.setIsAddWater(uploadDownParam.getIsAddWater());
                    upm = UploadFactory.getManager(param.getUploadType());
                    // 提交操作
                    String ret = upm.doHandup(bo, param);
                    // A numeric return counts as a success. One success anywhere in the batch is
                    // enough to choose the success URL.
                    if (com.hc360.b2b.util.StringUtils.isNumber(ret))
                        bSuccess = true;
                    sb = appendMessage(ret, filename, sb);
                } catch (Exception ex) {
                    logger.error("提交发生异常", ex);
                    sb = appendMessage("error", filename, sb);
                }
            }
        } catch (Exception ex) {
            logger.error("提交发生异常", ex);
            sb = appendMessage("error", "", sb);
        }

        String backUrl = "";
        if (bSuccess) {
            backUrl = runData.getParameters().getString("returnurl_success");
        }
        else {

            backUrl = runData.getParameters().getString("returnurl_fail");
        }

        // Without a return URL, or when isRefererHost rejects it, no redirect is made and the
        // message template is shown instead.
        if (backUrl == null || !isRefererHost(runData, backUrl)) {
            setTemplate(runData, "imgup,msg.html");
            return;
        }
        StringBuilder url = new StringBuilder(backUrl);
        url.append("?albumid=" + albumid).append("&providerid=" + providerid);
        String infomsg = sb.toString();
        if (infomsg != null && infomsg.length() > 0) {
            try {
                // The result string is URL-encoded with GB2312. If that charset were unavailable,
                // the exception is only logged and the raw text is appended.
                infomsg = URLEncoder.encode(infomsg, "GB2312");
            }
            catch (UnsupportedEncodingException e) {
                logger.error("发生异常", e);
            }
        }
        url.append("&infomsg=" + infomsg);
        MmtForward.redirectAbsoluteUrl(url.toString(), runData);

    }

    /**
     * Appends one record "filename,id,ret;" and returns the same buffer. A non-numeric ret gives
     * id 0: ret "nf" with name "a,b.jpg" yields "a*b.jpg,0,nf;". Commas and semicolons in the name
     * become '*' so they cannot be confused with the separators.
     */
    public static StringBuffer appendMessage(String ret, String filename, StringBuffer sb) {
        String pmid = ret;
        if (!com.hc360.b2b.util.StringUtils.isNumber(ret) || ret == null || ret.length() == 0) {
            pmid = "0";
        }
        if (filename == null)
            filename = "";
        filename = filename.replaceAll(",", "*");
        filename = filename.replaceAll(";", "*");
        sb.append(filename + "," + pmid + "," + ret + ";"); // 文件名,图像编号(等于0时失败),返回信息;
        return sb;
    }
}
