package com.hc360.rsf.imgup;

/**
 * 分布式文件库常量定义
 */
public class FileStorageServiceConstant{
	/** 文件类型-临时 */
	public static final String FILE_TYPE_TEMP="0";
	/** 文件类型-正式 */
	public static final String FILE_TYPE_PRAME="1";
	/** 文件类型-业务删除 */
	public static final String DELETE_BUSINESS_OPERATE="2";
	/** 文件类型-系统删除 */
	public static final String DELETE_DELAY_OPERATE="3";
	
	/** 临时文件生存时间 */
	public static final long SURVIAL_TIME=86400;
	/** 历史文件转迁日志 */
	public static final String FILE_FROM_HISTORY_TO_MEDIAUTIL_INFO="his2day";
}
