package com.hc360.rsf.imgup;

/**
 * 分布式文件操作服务接口 (上传不包含图片)
 */
public interface SimpleFileStorageService {

	/**
	 * 写入
	 * 
	 * @param data
	 *            文件内容
	 * @param extend 文件后缀名
	 * @param userId 用户名
	 * @return 文件ID
	 */
	public String write(byte[] data, String extend, String userId) throws Exception;

	/**
	 * 读取
	 * 
	 * @param fileId
	 *            文件ID
	 * @param userId 
	 *   		  用户名
	 * @return 文件内容
	 */
	public byte[] read(String fileId, String userId) throws Exception;

	/**
	 * 删除
	 * 
	 * @param fileId
	 *            文件ID
	 * @param userId 
	 * 			  用户名
	 * @return 操作结果
	 */
	public boolean delete(String fileId, String userId) throws Exception;

	/**
	 * 修改
	 * 
	 * @param fileId
	 *            文件ID
	 * @param data
	 *            文件内容
	 * @param userId 
	 * 			  用户名
	 * @return 操作结果
	 */
	public boolean modify(String fileId, byte[] data, String userId) throws Exception;
}
