/*
 * Holds one group of image-edit settings: the canvas size, the size of the editing box and the
 * size of the generated image. It also keeps a map from the upload type ids that share these
 * settings to a string value. typeName and description have setters only.
 */
package com.hc360.imgup.common.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片编辑（缩放、裁剪）参数（ZoomImage.xml 中的一个 zoomtype）
 */
public class ZoomImageBean {

	/**
	 * 共用本参数的上传类型
	 */
	private Map<Long, String> id;
	private String typeName;
	private String description;
	private int canvasWidth;//画布宽
	private int canvasHeight;//画布高
	private int iconWidth;//编辑框宽
	private int iconHeight;//编辑框高
	private int realWidth;//生成图片宽
	private int realHeight;//生成图片高

	/**
	 * Creates the map on the first call, so id stays null until at least one entry is added.
	 * Adding a key that is already present replaces its earlier value.
	 */
	public void putId(long key, String value) {
		if (id == null)
			id = new HashMap<Long, String>();
		id.put(key, value);
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCanvasWidth() {
		return canvasWidth;
	}
	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
	}
	public int getCanvasHeight() {
		return canvasHeight;
	}
	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
	}
	public int getIconWidth() {
		return iconWidth;
	}
	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}
	public int getIconHeight() {
		return iconHeight;
	}
	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}
	public int getRealWidth() {
		return realWidth;
	}
	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}
	public int getRealHeight() {
		return realHeight;
	}
	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}
}
