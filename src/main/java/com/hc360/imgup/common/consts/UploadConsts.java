package com.hc360.imgup.common.consts;

/**
 * 
 * @className : UploadConsts 
 * @packageName:com.hc360.imgup.common.consts
 * @description ：图片上传相关静态变量
 *
 */
public class UploadConsts {
	
	/** 新增提交 */
	public static final String OPTYPE_ADD = "0";
	/** 修改 */
	public static final String OPTYPE_MODIFY = "1";

}
