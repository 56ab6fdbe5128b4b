/* Stand-in for the JDK's removed com.sun.image.codec.jpeg API (gone since Java 7), backed by ImageIO. */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	/**
	 * 压缩质量 0-1；forceBaseline 不用（ImageIO 总是写 baseline）
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
