/*
 * Base for upload actions that helps subclasses do three things: read an uploaded file field,
 * check that a return URL is on the Referer's host, and redirect there. getFileItem initializes
 * the upload service on the request before it asks the parameters for the file item.
 */
package com.hc360.imgup.common.j2ee.secure;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.j2ee.turbine.base.BaseLogAction;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.fileupload.FileItem;
import org.apache.turbine.services.InitializationException;
import org.apache.turbine.services.upload.TurbineUploadService;
import org.apache.turbine.util.RunData;

public abstract class ImgupUploadAction extends BaseLogAction {
    
    /**
     * Sets the inherited isLog flag to false for every upload action.
     */
    protected void setState() {
        super.isLog = false;
    }
    
    protected FileItem getFileItem(RunData data, String propName) throws MmtException {
        TurbineUploadService fu = new TurbineUploadService(); 
        try {
            // A failed initialization is rethrown as MmtException, so no file item is read from an
            // uninitialized service.
            fu.init(data);
        } catch (InitializationException e1) {
            throw new MmtException("无法初始化文件上传服务", e1);
        } 
        return data.getParameters().getFileItem(propName);
    }
    
    /**
     * 返回地址须与提交表单的页面(Referer)同一主机
     */
    protected boolean isRefererHost(RunData data, String url) {
        try {
            String host = new URI(url).getHost();
            String referer = data.getRequest().getHeader("Referer");
            // Hosts are compared case-insensitively. A relative url (which has no host), a missing
            // Referer, or any parse error gives false.
            return host != null && referer != null && host.equalsIgnoreCase(new URI(referer).getHost());
        } catch (Exception e) {
            return false;
        }
    }
    
    protected void redirect(RunData data, String url) {
        try {
            // An IOException is only logged, so the caller cannot tell whether the redirect went
            // out.
            data.getResponse().sendRedirect(url);
        } catch (IOException e) {
            logger.error("无法重定向到页面[" + url + "]", e);
        }
    }
}
