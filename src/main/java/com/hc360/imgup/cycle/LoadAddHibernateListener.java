/*
 * Servlet-context listener that, at startup, sets the Turbine application root and then makes one
 * lookup through MultimeDiaInfoManager with the file id "temp", discarding the result. That call
 * forces the manager and what it initialises to load during startup rather than on first use.
 */
package com.hc360.imgup.cycle;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.business.MultimeDiaInfoManager;
import com.hc360.mmt.business.MmtBusinessFactory;

import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.turbine.Turbine;

/**
 * 启动时预加载hibernate信息
 * 
 */
public class LoadAddHibernateListener implements ServletContextListener
{
	static Log logger = LogFactory.getLog(LoadAddHibernateListener.class);

    private ServletContext servletContext;

    private Timer time = new Timer(true);


    public void contextInitialized(ServletContextEvent sce) {
     
    	this.servletContext = sce.getServletContext();
        // The root is set before the manager is obtained.
        Turbine.setApplicationRoot(this.servletContext.getRealPath("/"));
        logger.info("启动加载hibernate配置信息  开始");
        try
        {
        	MultimeDiaInfoManager   manager = (MultimeDiaInfoManager) MmtBusinessFactory.getManager("imgup.business.MultimeDiaInfoManager");   
        	 // The return value is ignored, and only MmtException is caught, so any other runtime
        	 // exception from this call propagates out of contextInitialized.
        	 manager.findMasterIdByFileId("temp");		 
        }
        catch (MmtException e)
        {
            logger.error("启动加载hibernate 出错了", e);
        }
        logger.info("启动加载hibernate配置信息  完成 ");

    }

    public void contextDestroyed(ServletContextEvent event) {
        // cancel stops the timer's daemon thread.
        time.cancel();
    }
}
