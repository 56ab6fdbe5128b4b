/*
 * Timer task that triggers business-card generation by opening an HTTP connection to the
 * budcard.html template on this node's own IP at port 9080, then closing the response stream
 * without reading it. A static flag skips a run while an earlier one is still marked as running.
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

public class CreateBusinessCardTask  extends TimerTask {
    static Log log = LogFactory.getLog(CreateBusinessCardTask.class);

    /**
     * Static, so the flag is shared by every instance; it is reset after the request attempt even
     * when the connection fails, because that failure is caught inside.
     */
    private static boolean isRunning = false;

    private static final String MMT_CHECK_URL ="/imgup/turbine/template/budcard.html";

    private static final String IMGUP_PORT = "9080";
	
	public void run() {
		try {
			if (!isRunning) {
				isRunning = true;
				BufferedReader bw = null;
				String createurl = "";
				
				createurl = "http://" + LogHelper.getNodeIp() + ":"	+ IMGUP_PORT + MMT_CHECK_URL;

				try {
					URL url = new URL(createurl);
					URLConnection urlConn = url.openConnection();
					// Opening the input stream is what sends the request and waits for the
					// response; the body is closed without being read.
					bw = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "ISO-8859-1"));
				} catch (Exception e) {
					log.error("无法连接生成名片服务器,createurl:" + createurl, e);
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
				isRunning = false;
			}
		} catch (Exception e0) {
			// Catching everything here keeps an exception from escaping run, which would end the
			// Timer thread and every task scheduled on it.
			log.error("CreateBusinessCardTask.run(): " + e0);
		}
	}

}
