/*
 * On web-app startup, sets the application root for MmtCertificateParam and Turbine, opens the
 * schedule log, creates a daemon Timer and schedules MmtCertificate tasks according to marker
 * files on disk. On shutdown, it cancels the timer and logs the stop. Startup failures are only
 * logged, and the log is closed whether or not startup succeeded.
 */
package com.hc360.imgup.cycle;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.MmtCertificateParam;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.turbine.Turbine;

public class UploadCycleFactory implements ServletContextListener{
	private static final Logger logger = Logger.getLogger(UploadCycleFactory.class);
	private Timer timer;
	
	LogWriter scheduleLog;
	
	public void contextInitialized(ServletContextEvent event) {
		try{
		/*
		 * 设置项目根目录
		 */
		MmtCertificateParam.setApplicationRoot(event.getServletContext().getRealPath("/"));
		Turbine.setApplicationRoot(event.getServletContext().getRealPath("/"));
		
		scheduleLog = LogWriter.getInstance(MmtCertificateParam.getLogFilePath(),MmtCertificateParam.getScheduleLogFileName());
		
		scheduleLog.writeFileRem("添加任务计划…………");
		
		timer = new Timer(true);
		
		createMmtCertificateSchedule();
		
		scheduleLog.writeFileRem("任务计划添加成功…………");
		
		}catch(Exception e){
			logger.fatal("添加任务计划发生异常", e);
		}finally{
			if(scheduleLog != null){
				try {
					scheduleLog.closeFile();
				} catch (MmtException e) {
					logger.error("无法关闭日志文件", e);
				}
			}
		}
	}
	
	/**
	 * @throws MmtException
	 * 添加买卖通证书任务计划
	 */
	private void createMmtCertificateSchedule() throws MmtException{
			// Schedules only if at least one marker path exists as a regular file; a directory or
			// a missing path counts as absent.
			if(new File("/mmtcert/certificate").isFile()
					|| new File("D:/MmtCertificate").isFile()
					|| new File("/mmtcert/certificate.debug").isFile()){
				if(new File("/mmtcert/certificate").isFile()){
					Calendar cal = Calendar.getInstance();
					
					// At 03:30 the first run is 04:00 today, while at 04:00 or later, for example
					// 10:15, it moves to 04:00 tomorrow.
					if(cal.get(Calendar.HOUR_OF_DAY) >= 4){
						cal.add(Calendar.DAY_OF_MONTH, 1);
					}
					
					cal.set(Calendar.HOUR_OF_DAY, 4);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					
					// Repeats every 86400000 ms, which is 24 hours, using fixed-delay timing.
					timer.schedule(new MmtCertificate(), cal.getTime(), 86400000L);
					
					scheduleLog.writeFileRem("添加买卖通证书计划成功");
				}
				if(new File("D:/MmtCertificate").isFile()
						|| new File("/mmtcert/certificate.debug").isFile()){
					// The debug markers start a run after 30 seconds and then one every 10
					// seconds, sharing the single timer thread with any daily task.
					timer.schedule(new MmtCertificate(), 30000L, 10000L);
				}
						
				scheduleLog.writeFileRem("添加买卖通证书计划成功");
			}else{
				scheduleLog.writeFileRem("当前服务器不需要启动买卖通证书生成工具");
			}			
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent event) {
		// The timer is null when startup failed before it was created; cancel stops all future
		// runs.
		if(timer != null) timer.cancel();
		try {
			scheduleLog = LogWriter.getInstance(MmtCertificateParam.getLogFilePath(),MmtCertificateParam.getScheduleLogFileName());
			scheduleLog.writeFileRem("停止任务计划成功…………");
			scheduleLog.closeFile();
		} catch (MmtException e) {
			logger.error("无法记录停止任务计划日志", e);
		}
	}
}
