/*
 * Timer task that triggers image review by requesting check.html on this node's own IP at port
 * 9080 and closing the response unread. A static flag shared across instances skips a run while a
 * previous one is still marked as running. All exceptions are caught, so the Timer thread keeps
 * running.
 */
package com.hc360.imgup.cycle;

import com.hc360.mmtlogutils.monitor.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProAndBusinCheckTask extends TimerTask {

	static Log log = LogFactory.getLog(ProAndBusinCheckTask.class);

	/**
	 * Static, so every instance scheduled anywhere in the JVM shares this one flag.
	 */
	private static boolean isRunning = false;

	private static final String MMT_CHECK_URL ="/imgup/turbine/template/check.html";

    private static final String IMGUP_PORT = "9080";
	
	public void run() {
		try {
			if (!isRunning) {
				isRunning = true;
				BufferedReader bw = null;
				String checkurl = "";
				
				// The URL is rebuilt on each run from the node IP, the fixed port and the template
				// path.
				checkurl = "http://" + LogHelper.getNodeIp() + ":"
						+ IMGUP_PORT + MMT_CHECK_URL;

				try {
					URL url = new URL(checkurl);
					URLConnection urlConn = url.openConnection();
					bw = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "ISO-8859-1"));
				} catch (Exception e) {
					log.error("无法连接图片审核服务器,checkurl:" + checkurl, e);
				} finally {
					try {
						if (bw != null) {
							bw.close();
							bw = null;
						}
					} catch (IOException e) {
						log.error("关闭连接流发生异常", e);
					}
				}
				// The reset sits outside the inner try, so the flag clears whether or not the
				// connection succeeded.
				isRunning = false;

			}
		} catch (Exception e0) {
			log.error("ProAndBusinCheckTask.run(): " + e0);
		}
	}

}
