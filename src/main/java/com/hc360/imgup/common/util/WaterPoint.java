/*
 * Supplies pixel offsets for a watermark and a company-name text line by corner name.
 * getCompanyNamePoint adds 5 to the given y for "southeast", "southwest" or null, and 25 for the
 * two northern names; for example "northeast" with y 20 gives (5, 45). Unrecognized names leave
 * both coordinates 0.
 */
package com.hc360.imgup.common.util;

public class WaterPoint {

	private int x;

	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Instances come only from the two static factories.
	 */
	private WaterPoint() {
	}

	public static WaterPoint getHcWaterPoint(String location) {
		WaterPoint wp = new WaterPoint();

		if (location == null || "southeast".equals(location)) {
			// 默认,水印在右下角
			wp.x = 5;
			wp.y = 5;
		} else if ("southwest".equals(location)) {
			// 水印在左下
			wp.x = 5;
			wp.y = 5;
		} else if ("northeast".equals(location)) {
			// 水印在右上
			wp.x = 5;
			wp.y = 20;
		} else if ("northwest".equals(location)) {
			// 水印在左上
			wp.x = 5;
			wp.y = 20;
		}

		return wp;
	}

	public static WaterPoint getCompanyNamePoint(String location, int y) {
		WaterPoint wp = new WaterPoint();

		if (location == null || "southeast".equals(location)) {
			// 右下角，添加一行文字
			wp.x = 5;
			wp.y = y + 5;
		} else if ("southwest".equals(location)) {
			// 左下角
			wp.x = 5;
			wp.y = y + 5;
		} else if ("northeast".equals(location)) {
			// 右上角
			wp.x = 5;
			wp.y = y + 25;
		} else if ("northwest".equals(location)) {
			// 左上角
			wp.x = 5;
			wp.y = y + 25;
		}

		return wp;
	}

}
