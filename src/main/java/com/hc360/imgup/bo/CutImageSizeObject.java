/*
 * Holds a crop rectangle, with cutLeft and cutTop as the top-left corner and dropWidth and
 * dropHeight as the size of the region kept. The values are stored as given, with no range checks
 * against the image.
 */
package com.hc360.imgup.bo;

/**
 * 图片裁剪区域：左上角坐标及裁剪宽高
 */
public class CutImageSizeObject {

	private int cutLeft;
	private int cutTop;
	private int dropWidth;
	private int dropHeight;

	public int getCutLeft() {
		return cutLeft;
	}
	public void setCutLeft(int cutLeft) {
		this.cutLeft = cutLeft;
	}
	public int getCutTop() {
		return cutTop;
	}
	public void setCutTop(int cutTop) {
		this.cutTop = cutTop;
	}
	public int getDropWidth() {
		return dropWidth;
	}
	public void setDropWidth(int dropWidth) {
		this.dropWidth = dropWidth;
	}
	public int getDropHeight() {
		return dropHeight;
	}
	public void setDropHeight(int dropHeight) {
		this.dropHeight = dropHeight;
	}
}
