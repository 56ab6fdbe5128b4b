/*
 * Timer task that requests the mmtcertificate.html template with id=256 on this node's own IP at
 * port 9080 and closes the response stream unread. It keeps no running flag, so runs are not
 * guarded against overlap. A connection failure is logged, and the stream is closed whenever it
 * was opened.
 */
package com.hc360.imgup.cycle;

import com.hc360.mmtlogutils.monitor.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class MmtCertificate extends TimerTask {

    private static final Logger logger = Logger.getLogger(MmtCertificate.class);

	private static final String MMT_CERTIFICATE_URL ="/imgup/turbine/template/mmtcertificate.html?id=256";

    private static final String IMGUP_PORT = "9080";
		
	public void run() {
		
		BufferedReader bw = null;
		String checkurl = "";

		// The host is resolved through LogHelper on every run, so the request always goes to the
		// node executing the task.
		checkurl = "http://" + LogHelper.getNodeIp() + ":" + IMGUP_PORT + MMT_CERTIFICATE_URL;

		try {
            URL url = new URL(checkurl);
            URLConnection urlConn = url.openConnection();
            // Opening the input stream performs the request; nothing is read from it.
            bw = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "ISO-8859-1"));

		} catch (Exception e) {
			logger.error("无法连接买卖通证书服务器", e);
		}
		finally {
	        try {
	        	if (bw != null) {
	        		bw.close();
	        		bw = null;
	        	}
	        } catch (IOException e) {
	            logger.error("关闭连接流发生异常", e);
	        }
		}
	}

}
