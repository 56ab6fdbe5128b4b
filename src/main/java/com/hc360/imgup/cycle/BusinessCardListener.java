/*
 * Servlet-context listener that, only on hosts with a marker file, schedules
 * CreateBusinessCardTask on a daemon timer and cancels the timer when the context stops. Startup
 * records the web application root with both MmtCertificateParam and Turbine, then builds a
 * composite configuration from AppConfig.properties and the context parameters before scheduling.
 * A missing or unreadable properties file only prints a stack trace, and scheduling still goes
 * ahead.
 */
package com.hc360.imgup.cycle;

import com.hc360.imgup.bo.MmtCertificateParam;

import java.io.File;
import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.web.ServletContextConfiguration;
import org.apache.log4j.Logger;
import org.apache.turbine.Turbine;

public class BusinessCardListener implements ServletContextListener {

	private final Logger logger = Logger.getLogger(this.getClass());

	private ServletContext servletContext;

	private Timer time = new Timer(true);

	private CompositeConfiguration cc;

    public void contextDestroyed(ServletContextEvent sce) {
        // Cancelling prevents further runs after shutdown; a run already executing is not
        // interrupted.
        time.cancel();
    }

    public void contextInitialized(ServletContextEvent sce) {
    	// 仅在存在标记文件的机器上启动此定时任务
    	if(!new File("/mmtcheck/check").isFile() && !new File("D:/mmtcheck").isFile())
    	{
    		return;
    	}
       

        this.servletContext = sce.getServletContext();
        // getRealPath("/") resolves the deployed web application directory on disk, and both
        // static holders receive that same value.
        MmtCertificateParam.setApplicationRoot(sce.getServletContext().getRealPath("/"));
        Turbine.setApplicationRoot(this.servletContext.getRealPath("/"));
        this.cc = new CompositeConfiguration();

        try {
            cc.addConfiguration(new PropertiesConfiguration(servletContext.getRealPath("/WEB-INF/conf/AppConfig.properties")));
        } catch (ConfigurationException ex) {
            ex.printStackTrace();
        }

        cc.addConfiguration(new ServletContextConfiguration(servletContext));

        try {
            // 120000 ms for both delay and period gives a first run two minutes after startup,
            // then one run every two minutes.
            time.schedule(new CreateBusinessCardTask(), 120000, 120000);
        } catch (Exception e) {
            logger.error("发生异常", e);
        }

    }
}
