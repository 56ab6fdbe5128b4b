/*
 * Screen that runs MmtCertificateManagerImpl's certificate cycle when id is 256 and a marker file
 * exists. It reports the outcome under valid and echoes id back to the template.
 */
package com.hc360.imgup.modules.screens;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.business.CycleManager;
import com.hc360.imgup.business.impl.MmtCertificateManagerImpl;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 买卖通商家认证入口
 * 
 * 
 */
public class mmtcertificate extends VelocityScreen {

    /**
     * the system logger.
     */
    private final Logger logger = Logger.getLogger(this.getClass());

    @Override
    protected void doBuildTemplate(RunData data, Context context)
            throws Exception {
        int id = data.getParameters().getInt("id", 0);
        // valid2 joins the id with whether the debug marker is a file. Example: id 256 with the
        // marker present gives "256true".
        context.put("valid2", String.valueOf(id)
                + new File("/mmtcert/certificate.debug").isFile());
        // valid is "3" for any other id, "2" when none of the three marker paths is a regular
        // file, and "1" when the run starts. An MmtException from run is logged, and valid stays
        // "1".
        if (id == 256) {
            File f = new File("/mmtcert/certificate");
            File fd = new File("D:/MmtCertificate");
            File fDebug = new File("/mmtcert/certificate.debug");
            if (!f.isFile() && !fd.isFile() && !fDebug.isFile()) {
                context.put("valid", "2");
            } else {
                context.put("valid", "1");
                CycleManager manager = new MmtCertificateManagerImpl();
                try {
                    manager.run();
                } catch (MmtException e) {
                    logger.error("生成买卖通证书发生异常", e);
                }
            }
        } else {
            context.put("valid", "3");
        }
        context.put("id", id);
    }
}
