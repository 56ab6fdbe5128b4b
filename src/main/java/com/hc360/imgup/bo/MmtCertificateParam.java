/*
 * Holds the fixed directory and file names for certificate images, templates and logs, and joins
 * the directories onto one shared application root. The root is the only value that changes.
 * setApplicationRoot stores it in a static field seen by every caller, and the directory getters
 * prepend it, so it must be set before those getters are used. The file-name getters return bare
 * names with no directory.
 */
package com.hc360.imgup.bo;

public class MmtCertificateParam {
	
    private static String logFilePath = "WEB-INF/logs";
	
	private static String successLogFileName = "success.log";
	
	private static String failLogFileName = "fail.log";
	
	private static String picRootPath = "pic";
	
	private static String templatePath = "WEB-INF/MmtCertificate";
	
	private static String intermediatePath = "/Intermediate";
	
	private static String templateDENGCertificateName = "MmtCertificate.jpg";
	
	private static String templateHXDENGCertificateName = "MmtCertificate_hx.jpg";
	
	private static String templateHXDENGNOCODECertificateName = "MmtCertificate_hx_nocode.jpg";

	private static String templateXHXCertificateName = "MmtCertificate_xhx.jpg";
	
	private static String templateSealName = "seal.gif";
	
	private static String applicationRoot  = null; 
	
	private static String scheduleLogFileName = "schedule.log";
	
	private static String weiboPath = "/weibo";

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
		// Plain concatenation with no separator added here, which is why setApplicationRoot forces
		// a trailing slash; while the root is still null the result begins with the text "null".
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
	 * @return templateDENGCertificateName
	 */
	public static String getTemplateDENGCertificateName() {
		return templateDENGCertificateName;
	}
	
	/**
	 * @return templateHXDENGCertificateName
	 */
	public static String getTemplateHXDENGCertificateName() {
		return templateHXDENGCertificateName;
	}

	/**
	 * @return templateXHXCertificateName
	 */
	public static String getTemplateXHXCertificateName() {
		return templateXHXCertificateName;
	}

	/**
	 * @return templatePath
	 */
	public static String getTemplatePath() {
		return applicationRoot + templatePath;
	}
	
	public static String getTemplateIntermediatePath() {
		// With root "/data/app/" this gives "/data/app/WEB-INF/MmtCertificate/Intermediate"; the
		// leading slash of the sub-path supplies the separator after the template directory.
		return applicationRoot + templatePath + intermediatePath;
	}

	/**
	 * @return templateSealName
	 */
	public static String getTemplateSealName() {
		return templateSealName;
	}

	/**
	 * @return templateHXDENGNOCODECertificateName
	 */
	public static String getTemplateHXDENGNOCODECertificateName() {
		return templateHXDENGNOCODECertificateName;
	}

	/**
	 * @return applicationRoot
	 */
	public static String getApplicationRoot() {
		// Unlike the directory getters, this maps an unset root to an empty string.
		return applicationRoot == null ? "" : applicationRoot;
	}

	/**
	 * @param applicationRoot 要设置的 applicationRoot
	 */
	public static void setApplicationRoot(String applicationRoot) {
		// Appends "/" unless the value already ends in "/" or "\": "/data/app" becomes
		// "/data/app/", while "C:\app\" is kept as it is. A null argument throws
		// NullPointerException from endsWith.
		if(!applicationRoot.endsWith("/") && !applicationRoot.endsWith("\\")){
			applicationRoot += "/";
		}
		MmtCertificateParam.applicationRoot = applicationRoot;
	}
	
	/**
	 * @return scheduleLogFileName
	 */
	public static String getScheduleLogFileName() {
		return scheduleLogFileName;
	}

	public static String getTemplateWeiboPath() {
		return applicationRoot + templatePath + weiboPath;
	}
}
