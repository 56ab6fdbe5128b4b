/*
 * Servlet-context listener that, on hosts carrying a marker file, starts a daemon timer running
 * ProAndBusinCheckTask once a minute and cancels that timer when the context is destroyed. Before
 * scheduling, it sets the Turbine application root and builds a composite configuration from
 * AppConfig.properties and the servlet context parameters.
 */
package com.hc360.imgup.cycle;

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

/**
 * 启动定时任务
 * 1、图片审核
 * 
 */
public class AsyncCheckListener implements ServletContextListener
{
	private final Logger logger = Logger.getLogger(this.getClass());

    private ServletContext servletContext;

    private Timer time = new Timer(true);

    private CompositeConfiguration cc;

    public void contextInitialized(ServletContextEvent sce) {
    	
    	// Startup stops here unless /mmtcheck/check or D:/mmtcheck exists as a regular file, so on
    	// other machines nothing is scheduled; a directory with that name does not count, because
    	// isFile is used.
    	if(!new File("/mmtcheck/check").isFile() && !new File("D:/mmtcheck").isFile())
    	{
    		return;
    	}

        this.servletContext = sce.getServletContext();
        Turbine.setApplicationRoot(this.servletContext.getRealPath("/"));
        this.cc = new CompositeConfiguration();

        try {
            cc.addConfiguration(new PropertiesConfiguration(servletContext.getRealPath("/WEB-INF/conf/AppConfig.properties")));
        } catch (ConfigurationException ex) {
            ex.printStackTrace();
        }

        cc.addConfiguration(new ServletContextConfiguration(servletContext));

        try {
            // Delay and period are both in milliseconds: 60000 gives a first run one minute after
            // startup and one run each minute after that.
            time.schedule(new ProAndBusinCheckTask(), 60000, 60000);
        } catch (Exception e) {
            logger.error("发生异常", e);
        }

    }

    public void contextDestroyed(ServletContextEvent event) {
        // Stops the daemon timer so no further runs start; this is also called when startup
        // returned early and nothing was scheduled.
        time.cancel();
    }
}
