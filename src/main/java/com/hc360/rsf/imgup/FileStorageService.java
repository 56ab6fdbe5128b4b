package com.hc360.rsf.imgup;

import java.util.Map;

/**
 * 分布式文件操作服务接口
 */
public interface FileStorageService {

	/**
	 * 写入
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param fileType
	 *            文件类型,0:临时|1:正式|2:业务删除|3:系统删除
	 * @param survivalTime
	 *            临时文件存活时间(单位s),默认:长存;注:只对临时文件且不为0的时候起作用
	 * @param isForUser
	 *            是否为用户上传
	 * @return 文件ID
	 */
	public String write(byte[] data, String extend, String fileType, long survivalTime, boolean isForUser);

	/**
	 * 写入
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param fileType
	 *            文件类型,0:临时|1:正式|2:业务删除|3:系统删除
	 * @param survivalTime
	 *            临时文件存活时间(单位s),默认:长存;注:只对临时文件且不为0的时候起作用
	 * @return 文件ID
	 */
	public String write(byte[] data, String extend, String fileType, long survivalTime);

	/**
	 * 写入
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param fileType
	 *            文件类型,0:临时|1:正式|2:业务删除|3:系统删除
	 * @return 文件ID
	 */
	public String write(byte[] data, String extend, String fileType);

	/**
	 * 写入
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param survivalTime
	 *            临时文件存活时间,默认:长存;注:只对临时文件且不为0的时候起作用
	 * @return 文件ID
	 */
	public String write(byte[] data, String extend, long survivalTime);

	/**
	 * 写入
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @return 文件ID
	 */
	public String write(byte[] data, String extend);

	/**
	 * 读取
	 * 
	 * @param fileId
	 *            文件ID
	 * @return 文件内容
	 */
	public byte[] read(String fileId);

	/**
	 * 删除
	 * 
	 * @param fileId
	 *            文件ID
	 * @return 操作结果
	 */
	public boolean delete(String fileId);

	/**
	 * 修改
	 * 
	 * @param fileId
	 *            文件ID
	 * @param data
	 *            文件内容
	 * @return 操作结果
	 */
	public boolean modify(String fileId, byte[] data);

	/**
	 * 临时文件永久化
	 * 
	 * @param fileId
	 *            文件ID
	 * @return 操作结果
	 */
	public boolean permanent(String fileId);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param mime
	 *            MIME
	 * @param survivalTime
	 *            临时文件存活时间(单位s),默认:长存;注:只对临时文件且不为0的时候起作用
	 * @param styles
	 *            图片宽，高数组(例如{"120","120","80","80"}代表宽，高都是120及缩略图都是80)
	 * @return 文件ID数组
	 */
	public String[] uploadImage(byte[] data, String extend, String mime, long survivalTime, String[] styles);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param mime
	 *            MIME
	 * @param styles
	 *            图片宽，高数组(例如{"120","120","80","80"}代表宽，高都是120及缩略图都是80)
	 * @return 文件ID数组
	 */
	public String[] uploadImage(byte[] data, String extend, String mime, String[] styles);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param survivalTime
	 *            临时文件存活时间(单位s),默认:长存;注:只对临时文件且不为0的时候起作用
	 * @param fileStores
	 *            图片尺寸配置
	 * @return 文件ID数组
	 */
	public String[] uploadImage(byte[] data, String extend, long survivalTime, String[] fileStores);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param fileStores
	 *            图片尺寸配置
	 * @return 文件ID数组
	 */
	public String[] uploadImage(byte[] data, String extend, String[] fileStores);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @return 文件ID数组
	 */
	public String[] uploadImage(byte[] data, String extend);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param mime
	 *            MIME
	 * @param survivalTime
	 *            临时文件存活时间(单位s),默认:长存;注:只对临时文件且不为0的时候起作用
	 * @param styles
	 *            图片宽，高数组(例如{"120","120","80","80"}代表宽，高都是120及缩略图都是80)
	 * @return 文件ID数组
	 */
	public Map<String, Object> uploadImage2(byte[] data, String extend, String mime, long survivalTime, String[] styles);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param mime
	 *            MIME
	 * @param styles
	 *            图片宽，高数组(例如{"120","120","80","80"}代表宽，高都是120及缩略图都是80)
	 * @return 文件ID数组
	 */
	public Map<String, Object> uploadImage2(byte[] data, String extend, String mime, String[] styles);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param survivalTime
	 *            临时文件存活时间(单位s),默认:长存;注:只对临时文件且不为0的时候起作用
	 * @param styles
	 *            图片宽，高数组(例如{"120","120","80","80"}代表宽，高都是120及缩略图都是80)
	 * @return 文件ID数组
	 */
	public Map<String, Object> uploadImage2(byte[] data, String extend, long survivalTime, String[] styles);

	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param styles
	 *            图片宽，高数组(例如{"120","120","80","80"}代表宽，高都是120及缩略图都是80)
	 * @return 文件ID数组
	 */
	public Map<String, Object> uploadImage2(byte[] data, String extend, String[] styles);
	
	/**
	 * 写入若干尺寸的图片
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * 
	 * @return 文件ID+生成尺寸等信息(带型号)Map
	 */
	public Map<String, Object> uploadImage2(byte[] data, String extend);
	
	/**
	 * 写入文件
	 * 
	 * @param data
	 *            文件内容
	 * @param extend
	 *            文件后缀名
	 * @param fileId
	 *            主文件ID
	 * @return 文件ID
	 */
	public String writeSlaveFile(byte[] data, String extend, String fileId);

	/**
	 * Takes no extension, file type or survival time, unlike write. The boolean reports the
	 * outcome, as delete and modify do.
	 */
	public boolean writeAppend(String fileID, byte[] data);

	/**
	 * Returns int, so it can report sizes only up to 2,147,483,647 bytes. The ranged read above
	 * takes long offsets, and an int passed there widens without loss.
	 */
	public int getFileSize(final String fileID);

	/**
	 * The result is a byte array, so at most Integer.MAX_VALUE bytes come back whatever long start
	 * and fileSize are passed.
	 */
	public byte[] read(String fileID, long start, long fileSize);

	/**
	 * 读取图片文件
	 * 
	 * @return msg
	 */
	public Map<String, Object> readImgFile(String fileID) throws Exception;

	/**
	 * 读取指定尺寸的图片文件
	 * 
	 * @return msg
	 */
	public Map<String, Object> readImgFile(String fileID, int sizeID) throws Exception;
}
