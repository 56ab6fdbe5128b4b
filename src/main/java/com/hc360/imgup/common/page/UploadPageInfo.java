/*
 * Builds the encrypted "picstr" tokens that hand an upload request to the imgup server, and calls
 * that server to get status codes per item. Each entry point sets the upload type and/or a new
 * suffix on the caller's param object, then serializes and encrypts it with ImgupEncrypt.
 * getUploadInfo chooses the action URL from the upload type through getServerUrl. It sends one
 * token as a GET query, or many as a POST body of repeated picstr fields. Both invokeUploadServer
 * variants read the digits between the first two "%%" markers of the reply, one code per item, and
 * turn failures into codes 3 or 2 rather than throwing.
 */
package com.hc360.imgup.common.page;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.StringUtils;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.common.util.GetServerUrl;
import com.hc360.imgup.common.util.ImgupEncrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.log4j.Logger;

public class UploadPageInfo {
    private static final Logger logger = Logger
            .getLogger(UploadPageInfo.class);

    /**
     * In these templates, getServerUrl replaces %%1%% with the lower-cased event name and %%2%%
     * with the event name itself.
     */
    private final static String HANDUP_URL = GetServerUrl.getImgupUrl()
            + "turbine/action/imgup.HandupAction/eventSubmit_%%1%%/%%2%%";

    private final static String CREATE_URL = GetServerUrl.getImgupUrl()
            + "turbine/action/CreateAwardCreditAction/eventSubmit_%%1%%/%%2%%";

    private final static String CONVERT_URL = GetServerUrl.getImgupUrl()
            + "turbine/action/ConvertBusinChanceAction/eventSubmit_%%1%%/%%2%%";

    private UploadPageInfo() {
    };

    /**
     * Returns "picstr=" plus the token, ready to append as a query or form field. getImgupString2
     * returns the bare token after the same steps.
     */
    public static String getImgupString(UploadType type, UploadPageBaseParam bo)
            throws MmtException {
        if (bo == null) {
            throw new MmtException("错误的BO对象[null]");
        }
        bo.setUploadType(type);
        // A new suffix is set on every call, overwriting any earlier one, before serialization, so
        // the suffix is part of the encrypted token.
        bo.setSuffix(StringUtils.randomString(4));
        String pic = ImgupEncrypt.encryptSerializeObject(bo);
        return "picstr=" + pic;
    }

    public static String getImgupString2(UploadType type, UploadPageBaseParam bo)
            throws MmtException {
        if (bo == null) {
            throw new MmtException("错误的BO对象[null]");
        }
        bo.setUploadType(type);
        bo.setSuffix(StringUtils.randomString(4));
        String pic = ImgupEncrypt.encryptSerializeObject(bo);
        return pic;
    }

    public static int getUploadInfo(UploadType type, BaseParam bo)
            throws MmtException {
        return getUploadInfo(type, bo, false);
    }

    public static int getUploadInfo(UploadType type, BaseParam bo,
            boolean longTime) throws MmtException {
        // There is no null check here: a null bo fails with NullPointerException.
        bo.setUploadType(type);
        StringBuilder url = new StringBuilder(getServerUrl(type));
        // The token is appended to the query exactly as ImgupEncrypt returns it. The request uses
        // URLConnection's default GET.
        url.append("?picstr=" + ImgupEncrypt.encryptSerializeObject(bo));

        return invokeUploadServer(url.toString(), 1, longTime)[0];
    }

    public static int getUploadInfoLongTime(UploadType type, BaseParam bo)
            throws MmtException {
        return getUploadInfo(type, bo, true);
    }

    /**
     * Batch call: every bo goes to the URL chosen by the first element's upload type, so items of
     * other action types still go there. An empty list throws IndexOutOfBoundsException from
     * get(0). Returns one code per element, in list order.
     */
    public static int[] getUploadInfo(List<BaseParam> lstBo)
            throws MmtException {
        StringBuilder url = new StringBuilder(getServerUrl(lstBo.get(0)
                .getUploadType()));

        StringBuilder lpicstr = new StringBuilder();
        boolean firstFlg = true;
        for (BaseParam bo : lstBo) {
            // Builds picstr=A&picstr=B&... with no separator before the first token, forming the
            // POST body.
            lpicstr.append(firstFlg ? "" : "&");
            firstFlg = false;
            lpicstr.append("picstr="
                    + ImgupEncrypt.encryptSerializeObject(bo));
        }

        logger.info("调用批量处理新接口 getUploadInfo方法");
        return invokeUploadServer(url.toString(), lstBo.size(), lpicstr
                .toString());
    }

    /**
     * Example: action type 1 gives HANDUP_URL ending in eventSubmit_dohandup/doHandup. Action type
     * 5, and any other unlisted value, throws MmtException.
     */
    private static String getServerUrl(UploadType uploadType)
            throws MmtException {
        String eventName = null;
        String url = null;
        switch (uploadType.getActionType()) {
        case 0:
            eventName = "doInit";
            url = HANDUP_URL;
            break;
        case 1:
            eventName = "doHandup";
            url = HANDUP_URL;
            break;
        case 2:
            eventName = "doDelete";
            url = HANDUP_URL;
            break;
        case 3:
            eventName = "doChecked";
            url = HANDUP_URL;
            break;
        case 4:
            eventName = "doCreate";
            url = CREATE_URL;
            break;
        case 6:
            eventName = "doConvert";
            url = CONVERT_URL;
            break;
        case 7:
            eventName = "doCopy";
            url = HANDUP_URL;
            break;
        default:
            throw new MmtException("错误的提交类型[" + uploadType + "]");
        }
        return url.replaceAll("%%1%%", eventName.toLowerCase()).replaceAll(
                "%%2%%", eventName);
    }

    /**
     * POSTs lpicstr as ISO-8859-1 bytes, always with the long timeouts. If the connection or the
     * request cannot be made, every item gets code 3.
     */
    private static int[] invokeUploadServer(String url, int size,
            String lpicstr) throws MmtException {
        int[] ret = new int[size];

        HttpURLConnection urlConn = null;
        logger.info("调用批量处理新接口 invokeUploadServer方法");
        BufferedReader bw = null;
        try {
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            urlConn.setConnectTimeout(AppConstants.connectLongTimeout);
            urlConn.setReadTimeout(AppConstants.readLongTimeout);
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);

            OutputStream os = urlConn.getOutputStream();
            os.write(lpicstr.toString().getBytes("ISO-8859-1"));
            os.close();
            bw = new BufferedReader(new InputStreamReader(urlConn
                    .getInputStream(), "ISO-8859-1"));
            urlConn.connect();
        } catch (Exception e) {
            logger.error("无法连接imgup服务器", e);
            for (int i = 0; i < size; i++) {
                ret[i] = 3;
            }
            if (urlConn != null)
                urlConn.disconnect();
            return ret;
        }

        try {
            String tmp, line;
            StringBuilder sb = new StringBuilder();
            while ((line = bw.readLine()) != null) {
                sb.append(line + "\n");
            }
            tmp = sb.toString();
            // The reply must contain two "%%" markers. Example: for body "x%%10%%" with size 3,
            // tmp becomes "10", so ret is [1, 0, 2], and the missing third digit defaults to 2.
            int idx = tmp.indexOf("%%");
            if (idx == -1)
                throw new MmtException("无法取得IMGUP服务器返回结果");
            int idx2 = tmp.indexOf("%%", idx + 2);
            if (idx2 == -1)
                throw new MmtException("无法取得IMGUP服务器返回结果");

            tmp = tmp.substring(idx + 2, idx2);
            for (int i = 0; i < ret.length; i++) {
                // Each character must be one digit. Anything else throws NumberFormatException,
                // which the catch below handles.
                ret[i] = tmp.length() > i ? Integer.parseInt(tmp.substring(i,
                        i + 1)) : 2;
            }
        } catch (Exception e) {
            logger.error("调用切图服务器处理程序发生异常[url = " + url + "]", e);
            // On a missing marker or a bad digit, every entry still 0 becomes 2, including a real
            // 0 parsed before the failure. Entries already set to other codes are kept.
            for (int i = 0; i < size; i++)
                if (ret[i] == 0)
                    ret[i] = 2;
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
                logger.error("关闭连接流发生异常", e);
            }
            urlConn.disconnect();
        }
        urlConn.disconnect();
        return ret;
    }

    /**
     * Single-request variant: the token is already in url, so this only opens the connection, with
     * short or long timeouts chosen by longTime. It then parses the reply the same way as the
     * batch variant.
     */
    private static int[] invokeUploadServer(String url, int size,
            boolean longTime) throws MmtException {
        int[] ret = new int[size];

        BufferedReader bw = null;
        try {
            URLConnection urlConn = new URL(url).openConnection();

            urlConn.setConnectTimeout(longTime ? AppConstants.connectLongTimeout : AppConstants.connectTimeout);
            urlConn.setReadTimeout(longTime ? AppConstants.readLongTimeout : AppConstants.readTimeout);

            bw = new BufferedReader(new InputStreamReader(urlConn
                    .getInputStream(), "ISO-8859-1"));
        } catch (Exception e) {
            logger.error("无法连接imgup服务器", e);
            for (int i = 0; i < size; i++) {
                ret[i] = 3;
            }
            return ret;
        }
        try {
            String tmp, line;
            StringBuilder sb = new StringBuilder();
            while ((line = bw.readLine()) != null) {
                sb.append(line + "\n");
            }
            tmp = sb.toString();
            int idx = tmp.indexOf("%%");
            if (idx == -1)
                throw new MmtException("无法取得IMGUP服务器返回结果");
            int idx2 = tmp.indexOf("%%", idx + 2);
            if (idx2 == -1)
                throw new MmtException("无法取得IMGUP服务器返回结果");

            tmp = tmp.substring(idx + 2, idx2);
            for (int i = 0; i < ret.length; i++) {
                ret[i] = tmp.length() > i ? Integer.parseInt(tmp.substring(i,
                        i + 1)) : 2;
            }
        } catch (Exception e) {
            logger.error("调用切图服务器处理程序发生异常[url = " + url + "]", e);
            for (int i = 0; i < size; i++)
                if (ret[i] == 0)
                    ret[i] = 2;
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
                logger.error("关闭连接流发生异常", e);
            }
        }

        return ret;
    }

    /**
     * Unlike the getImgupString overload for ImgEditParam, this leaves the upload type as it is
     * and returns the bare token. Only the suffix is renewed.
     */
    public static String getImgupString_OnlineEdit(ImgEditParam bo)
            throws MmtException {
        if (bo == null) {
            throw new MmtException("错误的BO对象[null]");
        }

        bo.setSuffix(StringUtils.randomString(4));
        String pic = ImgupEncrypt.encryptSerializeObject(bo);
        return pic;
    }
    
    /**
     * Same steps as the UploadPageBaseParam overload, applied to an ImgEditParam.
     */
    public static String getImgupString(UploadType type, ImgEditParam bo)
            throws MmtException {
        if (bo == null) {
            throw new MmtException("错误的BO对象[null]");
        }
        bo.setUploadType(type);
        bo.setSuffix(StringUtils.randomString(4));
        String pic = ImgupEncrypt.encryptSerializeObject(bo);
        return "picstr=" + pic;
    }
}
