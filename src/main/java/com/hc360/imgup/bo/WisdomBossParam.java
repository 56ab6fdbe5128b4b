/*
 * Fixed log, picture and template names and directories, with the directories joined onto one
 * static application root shared by all callers; the certificate template file name comes back
 * with no directory attached.
 */
package com.hc360.imgup.bo;

import org.apache.turbine.Turbine;

public class WisdomBossParam {

   private static String logFilePath = "WEB-INF/logs";
	
	private static String successLogFileName = "bosssuccess.log";
	
	private static String failLogFileName = "bossfail.log";
	
	private static String picRootPath = "pic";
	
	private static String templatePath = "WEB-INF/wisdom";
	
	private static String templateCertificateName = "有字证书.GIF";
	
	/**
	 * Read from Turbine once, when this class is first initialized, and not passed through the
	 * trailing-slash rule of setApplicationRoot. Until that setter runs, the directory getters
	 * rely on Turbine's root already ending in a separator.
	 */
	private static String applicationRoot  = Turbine.getApplicationRoot(); 
	
	private static String scheduleLogFileName = "bossschedule.log";

	/**
	 * @return failLogFileName
	 */
	public static String getFailLogFileName() {
		return failLogFileName;
	}

	/**
	 * @return logFilePath
	 */
	public static String getLogFilePath() {
		return applicationRoot + logFilePath;
	}

	/**
	 * @return picRootPath
	 */
	public static String getPicRootPath() {
		return applicationRoot + picRootPath;
	}

	/**
	 * @return successLogFileName
	 */
	public static String getSuccessLogFileName() {
		return successLogFileName;
	}

	/**
	 * @return templateCertificateName
	 */
	public static String getTemplateCertificateName() {
		return templateCertificateName;
	}

	/**
	 * @return templatePath
	 */
	public static String getTemplatePath() {
		return applicationRoot + templatePath;
	}

	/**
	 * @return applicationRoot
	 */
	public static String getApplicationRoot() {
		return applicationRoot == null ? "" : applicationRoot;
	}

	/**
	 * @param applicationRoot 要设置的 applicationRoot
	 */
	public static void setApplicationRoot(String applicationRoot) {
		// "/srv/web" is stored as "/srv/web/", a value ending in "/" or "\" is kept unchanged, and
		// null throws NullPointerException.
		if(!applicationRoot.endsWith("/") && !applicationRoot.endsWith("\\")){
			applicationRoot += "/";
		}
		WisdomBossParam.applicationRoot = applicationRoot;
	}
	
	/**
	 * @return scheduleLogFileName
	 */
	public static String getScheduleLogFileName() {
		return scheduleLogFileName;
	}
}
