/*
 * Serves image operations sent asynchronously by a browser upload widget: doUpload stores a new
 * file, doChange replaces one and doDelete removes one. Each action decrypts the serialized
 * parameter object carried in the picstr request parameter to learn the upload type, session and
 * provider. For some types it overlays plain request fields on that object, then dispatches to the
 * manager UploadFactory returns for the type. Each action then decrypts picstr again and asks the
 * manager's initPage for the current file list. That list is printed to the response as JSON with
 * the return code; on failure a short error text is printed instead.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.MultiFileParamSimple;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.SiteTools;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.AsyncService;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.NetUtils;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.io.IOException;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class SwfUploadFileAction extends ImgupUploadAction {

    @Override
    public void doPerform(RunData runData, Context context) throws Exception {

    }

    /**
     * The steps run in order: bind the request onto bo, decrypt picstr, refine the parameter
     * object by upload type, pick the form field holding the file, call the non-transactional
     * manager, and print the refreshed list as JSON.
     */
    public void doUpload(RunData runData, Context context) {
        int ret = 0;
        int picindex = 0;
        AdvertParam aParam = null;
        MultiAdvertParam multiAdvertParam = null;
        StyleParam invokeBo3 = null;
        MultiFileParam mfp = null;
        CertificateParam invokeBo2 = null;
        UploadParam bo = null;
        UploadPageBaseParam invokeBo = null;
        UploadType uploadType = null;
        boolean isSiteBg = false;
        String eleName = "upFile";
        int fileType = 0;
        long sessionid = 0L;
        long providerid = 0L;

        String index = null;
        try {
            bo = new UploadParam();
            runData.getParameters().setProperties(bo);
            // picindex is parsed only when present. A non-numeric value throws
            // NumberFormatException, which the outer catch answers with the parameter error text.
            index = runData.getRequest().getParameter("picindex");
            if (index != null && !"".equals(index)) {
                picindex = Integer.parseInt(index);
            }
            try {
                // If picstr cannot be decrypted or cast, the request is only logged, with its
                // type, id, op type, client address and picstr. The method then returns without
                // writing any response body.
                invokeBo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
            }
            catch (Exception e) {
                String msg = null;
                // Building the log text can fail itself, for example when getUploadType() returns
                // null and getDirType() throws. That is caught so the log line is still written.
                try {
                    UploadType type = bo.getUploadType();
                    UploadDirType dirType = bo.getUploadType().getDirType();
                    long id = bo.getId();
                    String opType = bo.getOpType();
                    String ip = NetUtils.getIpAddr(runData.getRequest());
                    msg = "UploadType=" + type + ",UploadDirType=" + dirType + ",id=" + id
                            + ",OpType=" + opType + ",ip=" + ip + ",picstr=" + bo.getPicstr();
                }
                catch (Exception e2) {
                    msg = "取msg时再次发生异常,e2=" + e2.toString();
                }

                logger.error("#######读取序列化对象发生异常," + msg);
                return;

            }
            sessionid = invokeBo.getSessionId();
            providerid = invokeBo.getProviderId();

            // Extra tracing is written only for this single provider id.
            if (providerid == 100001790735L)
                logger.info("flashupload, sessionid: " + sessionid + ", providerid: " + providerid);

            uploadType = invokeBo.getUploadType();
            // Advert button and banner types bind extra advert fields into their own object.
            // Binding errors are ignored, and the object is used later only when its type field is
            // 1.
            if (uploadType == UploadType.AD_BUTTON_IMG) {
                try {
                    multiAdvertParam = new MultiAdvertParam();
                    runData.getParameters().setProperties(multiAdvertParam);
                }
                catch (Exception e) {
                }
            }
            else if (uploadType == UploadType.AD_BANNER_IMG) {
                // 获取广告图像参数
                try {
                    aParam = new AdvertParam();
                    runData.getParameters().setProperties(aParam);
                }
                catch (Exception e) {
                }
            }
            else if (uploadType == UploadType.CERTIFICATE_IMG) {
                // Certificate uploads decrypt picstr into a separate object and overlay form
                // fields on it. Phone, URL, dates, note and subclass are always copied. Name,
                // credit code and publishing department replace the encrypted values only when the
                // form sends non-blank text.
                invokeBo2 = (CertificateParam) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));

                CertificateParam param = new CertificateParam();
                runData.getParameters().setProperties(param);
                invokeBo2.setDeptel(param.getDeptel());
                invokeBo2.setDepurl(param.getDepurl());
                if (param.getCrename() != null && param.getCrename().trim().length() > 0) {
                    invokeBo2.setCrename(param.getCrename());
                }
                if (param.getCreditcode() != null && param.getCreditcode().trim().length() > 0) {
                    invokeBo2.setCreditcode(param.getCreditcode());
                }
                if (param.getPublishdep() != null && param.getPublishdep().trim().length() > 0) {
                    invokeBo2.setPublishdep(param.getPublishdep());
                }
                invokeBo2.setStartdate(param.getStartdate());
                invokeBo2.setCreditNote(param.getCreditNote());
                invokeBo2.setEnddate(param.getEnddate());
                invokeBo2.setSubclassid(param.getSubclassid());
                invokeBo = invokeBo2;
            }
            else if (uploadType == UploadType.STYLE_IMG) {
                // 获取样式图像参数
                invokeBo3 = (StyleParam) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));
                // Style uploads take name and member type from the form, and the main id only when
                // the form sends a non-zero value.
                StyleParam sp = new StyleParam();
                runData.getParameters().setProperties(sp);

                invokeBo3.setName(sp.getName());
                invokeBo3.setMemType(sp.getMemType());
                if (sp.getMainId() != 0L) {
                    invokeBo3.setMainId(sp.getMainId());
                }
                invokeBo = invokeBo3;
            }
            else if (SiteTools.isSiteBgType(uploadType)) {

                // Site background types need no extra binding, only the indexed file field chosen
                // below.
                isSiteBg = true;
            }
            else if (uploadType == UploadType.SITESTYLE_IMG) {
                mfp = (MultiFileParam) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));
                // Site style uploads keep the encrypted main id unless the form supplies a
                // non-zero one.
                MultiFileParam mfp1 = new MultiFileParam();
                runData.getParameters().setProperties(mfp1);
                if (mfp1.getMainId() != 0L) {
                    mfp.setMainId(mfp1.getMainId());
                }
                invokeBo = mfp;
            }

            // Indexed types read the file from "upFile" plus the raw picindex text, so picindex
            // "2" reads upFile2. Without an index, the message template is set and nothing is
            // uploaded.
            if (isSiteBg || uploadType == UploadType.STYLE_IMG || uploadType == UploadType.SITESTYLE_IMG) {

                if (index == null || "".equals(index.trim())) {
                    setTemplate(runData, "imgup,msg.html");
                    return;
                }
                else {
                    eleName += index; // 按序号取标签值
                }
            }
            else {
                // Notice flash uploads mark the file with type 2; every other non-indexed type
                // keeps 0.
                if (uploadType == UploadType.NOTICEFLASH_IMG) {
                    fileType = 2;
                }
            }
            FileItem fi = getFileItem(runData, eleName);

            if (fi != null && providerid == 100001790735L)
                logger.info("flashupload, sessionid: " + sessionid + ", providerid: " + providerid + ", filename: " + fi.getName() + ", filesize: " + fi.getSize());

            FileInfoBean fib = new FileInfoBean(fi, fileType);
            // q is a percentage turned into a fraction: q=80 gives 0.8, and a missing q defaults
            // to 100, which gives 1.0.
            fib.setQuality((float) runData.getParameters().getFloat("q", 100f) / 100);
            bo.addLstUpFile(fib);

        }
        catch (Exception e) {
            // Any failure while reading parameters both sets the message template and prints an
            // error text, then stops before any manager call.
            logger.error("无法取得需要的参数.can not get param" + ", sessionid: " + sessionid, e);
            setTemplate(runData, "imgup,msg.html");
            ret = 2;
            try {
                runData.getResponse().getWriter().print("无法取得需要的参数");
            }
            catch (IOException ee) {
                logger.error("发生异常", ee);
            }
            return;
        }

        bo.setIsassistant("1");
        try {

            CommonImgNTManager upm = UploadFactory.getManagerNT(uploadType);
            // Only the indexed types pass the picture position on to the manager.
            if (isSiteBg || uploadType == UploadType.STYLE_IMG || uploadType == UploadType.SITESTYLE_IMG)
                bo.setPicindex(picindex);

            // 广告图片上传
            if (uploadType == UploadType.AD_BUTTON_IMG) {// 广告按键图片
                // Advert types call doUploadEx with the bound advert object only when its type
                // field is 1. Otherwise, including when binding left the object unset, they use
                // the plain doUpload.
                if (multiAdvertParam != null && 1 == multiAdvertParam.getType())
                    ret = upm.doUploadEx(bo, invokeBo, multiAdvertParam);
                else
                    ret = upm.doUpload(bo, invokeBo);
            }
            else if (uploadType == UploadType.AD_BANNER_IMG) {// 横幅图片
                if (aParam != null && 1 == aParam.getType())
                    ret = upm.doUploadEx(bo, invokeBo, aParam);
                else
                    ret = upm.doUpload(bo, invokeBo);

            }
            else {
                if (providerid == 100001790735L)
                    logger.info("starttoflashupload, sessionid: " + sessionid + ", providerid: " + providerid);

                ret = upm.doUpload(bo, invokeBo);

                if (providerid == 100001790735L)
                    logger.info("endtoflashupload, sessionid: " + sessionid + ", providerid: " + providerid + ", ret: " + ret);
            }
            // flash浏览器上传好后,记录商机图片上传日志
            if ((uploadType == UploadType.BUSIN_IMG || uploadType == UploadType.BUSIN_UPLOAD) && ret == 0) {
                try {
                    /* 添加记录的部分 */
                    AsyncService.writeLog("flash商机图片上传", 0L, "flash商机图片上传", "image id:" + bo.getId(), invokeBo.getProviderId(), invokeBo.getSessionId() + "");
                }
                catch (Exception e) {
                }
            }

            // picstr is decrypted afresh instead of reusing invokeBo. initPage therefore receives
            // the encrypted parameters without the form overlays applied above.
            UploadPageBaseParam bop = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
            MultiFileValue vo = (MultiFileValue) upm.initPage(bop);
            try {
                List<UploadFileInfoBean> list = vo.getUploadFile();
                // The JSON pairs the manager's return code with the file list initPage just
                // produced.
                String json = vo.toJson(ret, list);
                runData.getResponse().getWriter().print(json);
            }
            catch (IOException e) {
                logger.error("发生异常", e);
            }
        } catch (Exception e) {
            // A non-MmtException error is logged twice, first as unknown; an MmtException is
            // logged once. Both cases print the same error text.
            if (!(e instanceof MmtException)) {
                logger.error("未知异常", e);
            }
            logger.error("发生异常", e);

            ret = 2;
            try {
                runData.getResponse().getWriter().print("未知异常");
            }
            catch (IOException ee) {
                logger.error("发生异常", ee);
            }
        }



    }

    /**
     * Replaces a file. picstr is decrypted first as MultiFileParam and, if that fails, for example
     * on a class cast, as MultiFileParamSimple. Only when both attempts fail is the parameter
     * error printed and the method ended.
     */
    public void doChange(RunData runData, Context context) throws Exception {
        int ret = 0;
        String backUrl = "";
        Long sessionId = 0L;
        long mainId = 0L;
        UploadType uploadType = null;
        UploadParam bo = null;
        UploadPageBaseParam invokeBo = null;
        runData.getParameters().getInt("picindex", 1);
        runData.getParameters().getInt("isChange", 1);
        bo = new UploadParam();
        runData.getParameters().setProperties(bo);

        try {
            invokeBo = (MultiFileParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
            uploadType = invokeBo.getUploadType();
            backUrl = invokeBo.getBackUrl();
            sessionId = invokeBo.getSessionId();
            mainId = ((MultiFileParam) invokeBo).getMainId();

        }
        catch (Exception e) {
            try {
                invokeBo = (MultiFileParamSimple) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
                uploadType = invokeBo.getUploadType();
                backUrl = invokeBo.getBackUrl();
                sessionId = invokeBo.getSessionId();
                mainId = ((MultiFileParamSimple) invokeBo).getMainId();

            }
            catch (Exception e1) {
                logger.error("无法取得需要的参数", e);
                ret = 2;
                try {
                    runData.getResponse().getWriter().print("无法取得需要的参数");
                }
                catch (IOException ee) {
                    logger.error("发生异常", ee);
                }
                return;

            }
        }

        // The replacement file is always read from the fixed field upFile, whatever picindex is.
        bo.addLstUpFile(new FileInfoBean(getFileItem(runData, "upFile"), 0));
        bo.setIsassistant("1");
        try {

            UploadPageManager upm = UploadFactory.getManager(invokeBo.getUploadType());
            // The code returned by doChangeTmp becomes the ret value of the JSON printed below.
            ret = upm.doChangeTmp(bo, invokeBo);
            UploadPageBaseParam bop = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
            MultiFileValue vo = (MultiFileValue) upm.initPage(bop);
            try {
                List<UploadFileInfoBean> list = vo.getUploadFile();
                String json = vo.toJson(ret, list);
                runData.getResponse().getWriter().print(json);
            } catch (Exception e) {
                logger.error("发生异常", e);
                ret = 2;
                runData.getResponse().getWriter().print("{'ret':" + ret + ",'imgs':[]}");
            }
        }
        catch (Exception e) {
            logger.error("发生异常", e);
            ret = 2;
            try {
                runData.getResponse().getWriter().print("未知异常");
            }
            catch (IOException ee) {
                logger.error("发生异常", ee);
            }
        }
    }

    /**
     * Deletes a file. picstr is decrypted with the same two-type fallback as doChange. A
     * DeleteParam is then built with the raw picstr, index, session, type and main id, and the
     * manager's delete is called.
     */
    public void doDelete(RunData runData, Context context) {
        CertificateParam invokeBo2 = null;
        StyleParam invokeBo3 = null;
        UploadType uploadType = null;
        String backUrl = "";
        Long sessionId = 0L;
        long mainId = 0L;
        DeleteParam bo;
        // picindex defaults to 0 when the request does not send it.
        int picindex = runData.getParameters().getInt("picindex", 0);
        try {
            MultiFileParam invokeBo = (MultiFileParam) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));
            uploadType = invokeBo.getUploadType();
            backUrl = invokeBo.getBackUrl();
            sessionId = invokeBo.getSessionId();
            mainId = invokeBo.getMainId();

        }
        catch (Exception e) {
            try {
                MultiFileParamSimple simpleBO = (MultiFileParamSimple) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));
                uploadType = simpleBO.getUploadType();
                backUrl = simpleBO.getBackUrl();
                sessionId = simpleBO.getSessionId();
                mainId = simpleBO.getMainId();
            }
            catch (Exception e1) {
                logger.error("无法取得需要的参数", e);
                int ret = 2;
                try {
                    runData.getResponse().getWriter().print("未知异常");
                }
                catch (IOException ee) {
                    logger.error("发生异常", ee);
                }
                return;
            }
        }
        // uploadType here always comes from one of the two decryptions above, because the method
        // has already returned if both failed.
        boolean isSiteBg = SiteTools.isSiteBgType(uploadType);
        try {
            bo = new DeleteParam();
            bo.setPicstr(runData.getParameters().getString("picstr", ""));
            bo.setPicindex(picindex);
            if (uploadType == UploadType.CERTIFICATE_IMG) {// 增加证书信息的参数
                invokeBo2 = (CertificateParam) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));

                CertificateParam param = new CertificateParam();
                runData.getParameters().setProperties(param);
                invokeBo2.setDeptel(param.getDeptel());
                invokeBo2.setDepurl(param.getDepurl());
                if (param.getCrename() != null && param.getCrename().trim().length() > 0) {
                    invokeBo2.setCrename(param.getCrename());
                }
                if (param.getCreditcode() != null && param.getCreditcode().trim().length() > 0) {
                    invokeBo2.setCreditcode(param.getCreditcode());
                }
                if (param.getPublishdep() != null && param.getPublishdep().trim().length() > 0) {
                    invokeBo2.setPublishdep(param.getPublishdep());
                }
                invokeBo2.setCreditNote(param.getCreditNote());
                invokeBo2.setStartdate(param.getStartdate());
                invokeBo2.setEnddate(param.getEnddate());
                invokeBo2.setSubclassid(param.getSubclassid());
            }
            if (uploadType == UploadType.STYLE_IMG) {
                invokeBo3 = (StyleParam) ImgupEncrypt.decryptSerializeObject(runData.getParameters().getString("picstr", ""));
                StyleParam sp = new StyleParam();
                runData.getParameters().setProperties(sp);

                invokeBo3.setName(sp.getName());
                invokeBo3.setMemType(sp.getMemType());
                if (sp.getMainId() != 0L) {
                    invokeBo3.setMainId(sp.getMainId());
                }

            }
            // Session, upload type and main id come from the decrypted object; the main id is
            // passed as the info id.
            bo.setSessionId(sessionId);
            bo.setUploadType(uploadType);
            bo.setInfoId(mainId);

        }
        catch (Exception e) {
            logger.error("无法取得需要的参数", e);
            int ret = 2;
            try {
                runData.getResponse().getWriter().print("未知异常");
            }
            catch (IOException ee) {
                logger.error("发生异常", ee);
            }
            return;
        }

        try {
            int ret;
            UploadPageManager upm = UploadFactory.getManager(uploadType);
            // Style, site style and site background types delete by position through
            // doDeleteStyleTmp. All other types use doDeleteTmp.
            if (uploadType == UploadType.STYLE_IMG) {
                bo.setPicindex(picindex);
                ret = upm.doDeleteStyleTmp(bo);
            }
            else if (uploadType == UploadType.SITESTYLE_IMG) {
                bo.setPicindex(picindex);
                ret = upm.doDeleteStyleTmp(bo);
            }
            else if (isSiteBg) {

                bo.setPicindex(picindex);
                ret = upm.doDeleteStyleTmp(bo);
            }
            else {
                ret = upm.doDeleteTmp(bo);
            }
            // As in the other actions, the list is rebuilt from a fresh decryption of the picstr
            // stored on bo. It is printed as JSON with the delete code.
            UploadPageBaseParam bop = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
            MultiFileValue vo = (MultiFileValue) upm.initPage(bop);

            try {
                List<UploadFileInfoBean> list = vo.getUploadFile();
                String json = vo.toJson(ret, list);
                runData.getResponse().getWriter().print(json);
            }
            catch (IOException e) {
                logger.error("发生异常", e);
            }
        } catch (Exception e) {
            // Only non-MmtException errors are logged here. Every failure prints the same error
            // text.
            if (!(e instanceof MmtException)) {
                logger.error("未知异常", e);
            }

            int ret = 2;
            try {
                runData.getResponse().getWriter().print("未知异常");
            }
            catch (IOException ee) {
                logger.error("发生异常", ee);
            }
        }
    }
}
