/*
 * Servlet-context listener that starts the FastDFS temporary-file cleanup. At startup it sets the
 * Turbine application root, builds a composite configuration from AppConfig.properties and the
 * context parameters, and schedules FastDFSTempCheck on a daemon timer. There is no marker-file
 * check here, so the timer starts on every host; the task checks its own marker on each run.
 */
package com.hc360.imgup.cycle;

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
 * 1、删除fastdfs  临时文件
 * 
 */
public class TempFileCheckListener implements ServletContextListener
{
	private final static Logger logger = Logger.getLogger(TempFileCheckListener.class);
	

    private ServletContext servletContext;

    private Timer time = new Timer(true);

    private CompositeConfiguration cc;

    public void contextInitialized(ServletContextEvent sce) {
     
    	this.servletContext = sce.getServletContext();
        Turbine.setApplicationRoot(this.servletContext.getRealPath("/"));

        this.servletContext = sce.getServletContext();
        Turbine.setApplicationRoot(this.servletContext.getRealPath("/"));
        this.cc = new CompositeConfiguration();

        try {
            cc.addConfiguration(new PropertiesConfiguration(servletContext.getRealPath("/WEB-INF/conf/AppConfig.properties")));
        } catch (ConfigurationException ex) {
            // A missing properties file is logged, and startup continues to the scheduling step.
            logger.error("定时删除fastdfs 临时文件错误", ex);
        }

        // The servlet context parameters are added after the properties file, so the file's values
        // take precedence for keys defined in both.
        cc.addConfiguration(new ServletContextConfiguration(servletContext));

        try {
            // One FastDFSTempCheck instance is reused for every run, so its isRun flag persists
            // between runs.
            time.schedule(new FastDFSTempCheck(), 5000, 1800000);// 延迟5秒启动，每30分钟执行一次
        } catch (Exception e) {
            logger.error("定时删除fastdfs  临时文件错误", e);
        }

    }
    

    public void contextDestroyed(ServletContextEvent event) {
        // Cancelling stops future cleanup runs after shutdown; a run already in progress
        // completes.
        time.cancel();
    }
}
