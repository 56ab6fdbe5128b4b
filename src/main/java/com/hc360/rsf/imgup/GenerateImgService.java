package com.hc360.rsf.imgup;

import java.util.Map;

/**
 * Every method returns a String map with a status code. "200" is success and "2" means the source
 * image was not found. srcBigImgPath is relative to the base path chosen by pathType, and type
 * selects the size configuration.
 */
public interface GenerateImgService {

	/**
	 * 切图<br>
	 *   1 : 大图<br>
	 *   2 : 小图<br>
	 * 
	 * @param type
	 *            尺寸配置(例如 1：110x50  填边-动态背景 2：50x50  填边-动态背景)
	 * @param pathType
	 *            图片基准路径
	 * @param srcBigImgPath
	 *            原图片相对路径（基准路径 - pathType）
	 * @return msg [EXCEPTION_OK:"200":"生成成功" EXCEPTION_UNFOUNDFILE:"2":"生成失败，无此原图：%S%s"]: [0]:状态码；[1]成功：尺寸key:尺寸value 失败：错误信息
	 */
	public Map<String, String> generateImg_cut(int type, int pathType, String srcBigImgPath);

	/**
	 * 切图<br>
	 * &nbsp;1 : 大图<br>
	 * &nbsp;2 : 小图<br>
	 * 
	 * @param type
	 *            尺寸配置(例如 1：110x50  填边-动态背景 2：50x50  填边-动态背景)
	 * @param pathType
	 *            图片基准路径
	 * @param byteArr
	 *            图片字节数组
	 * @return msg [EXCEPTION_OK:"200":"生成成功" EXCEPTION_UNFOUNDFILE:"2":"生成失败，无此原图：%S%s"]: [0]:状态码；[1]成功：尺寸key:尺寸value 失败：错误信息
	 */
	public Map<String, String> generateImg_cut(int type, int pathType, byte[] byteArr);

	/**
	 * 填边<br>
	 * &nbsp;1 : 大图<br>
	 * &nbsp;2 : 小图<br>
	 * 
	 * @param type
	 *            尺寸配置(例如 1：110x50  填边-动态背景 2：50x50  填边-动态背景)
	 * @param pathType
	 *            图片基准路径
	 * @param srcBigImgPath
	 *            原图片相对路径（基准路径 - pathType）
	 * @return msg [EXCEPTION_OK:"200":"生成成功" EXCEPTION_UNFOUNDFILE:"2":"生成失败，无此原图：%S%s"]: [0]:状态码；[1]成功：尺寸key:尺寸value 失败：错误信息
	 */
	public Map<String, String> generateImg_filler(int type, int pathType, String srcBigImgPath);
}
