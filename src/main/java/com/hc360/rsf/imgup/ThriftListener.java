/*
 * Starts a StartThriftServer thread when the web app starts. At shutdown it stops that thread's
 * Thrift server and interrupts the thread.
 */
package com.hc360.rsf.imgup;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class ThriftListener implements ServletContextListener {
	private final static Logger logger = Logger.getLogger(ThriftListener.class);
	static StartThriftServer st = null;

	public void contextDestroyed(ServletContextEvent arg0) {
		if (st != null) {
			try {
				logger.info("文件存储服务（Thrift版） stop ....");
				// The server can still be null if the thread has not built it yet or binding
				// failed; in that case only interrupt runs.
				if (st.server != null) {
					st.server.stop();
				}
				st.interrupt();
			} catch (Exception e) {
				logger.error("发生异常", e);
			}
		}
	}

	public void contextInitialized(ServletContextEvent arg0) {
		st = new StartThriftServer();
		st.start();
	}
}
