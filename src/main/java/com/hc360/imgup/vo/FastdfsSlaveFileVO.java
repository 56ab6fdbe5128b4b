/*
 * Holds one FastDFS slave file's id with its width and height; the id can be read back, while the
 * width and height are only set.
 */
package com.hc360.imgup.vo;

/**
 * fastdfs 从文件（主图的缩略图）：文件id及宽高；以 JSON 数组存于 MultimediaInfo.masterid
 */
public class FastdfsSlaveFileVO {

	private String fileid;
	private int width;
	private int height;

	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
