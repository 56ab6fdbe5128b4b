/* Stand-in for the maker's imgproc service interface (a remote image service). */
package com.hc360.rsf.imgproc;

import com.hc360.imgproc.bean.ImgThumbnailParam;

public interface ImageOperatorService {
	/**
	 * 按参数处理图片，返回新图片数据
	 */
	byte[] operator(byte[] data, ImgThumbnailParam param);
}
