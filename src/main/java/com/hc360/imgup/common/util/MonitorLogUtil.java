package com.hc360.imgup.common.util;

public class MonitorLogUtil {
	/**
	 * 
	 * @Description   错误监控记录，当前不做任何记录
	 * @methodName    LogError
	 * @return        void
	 * @param         int fid 监控类型
	 * @param         String paramInfo 参数信息
	 * @param         String exception 错误详细描述
	 * @param         String name 名称
	 */
	public static void LogError(int fid, String paramInfo, String exception, String name) {
	}
	
	/**
	 * 
	 * @Description   记录关键点执行耗时，当前不做任何记录
	 * @methodName    LogCostTime
	 * @return        void
	 * @param         int fid 监控类型
	 * @param         String paramInfo 参数信息
	 * @param         String name 名称
	 * @param         long costTime 毫秒
	 */
	public static void LogCostTime(int fid, String paramInfo, String name, long costTime) {
	}
}
