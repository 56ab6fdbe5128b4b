/* Stand-in for the maker's imgproc service: the parameters of an image operation. */
package com.hc360.imgproc.bean;

import java.io.Serializable;

public class ImgThumbnailParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;		// 操作类型，0 常规缩放
	private int weight;		// 宽度
	private int height;		// 高度
	private int quality;	// 质量 1-100
	private String imgtype;	// 输出格式，如 jpg

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getImgtype() {
		return imgtype;
	}

	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}
}
