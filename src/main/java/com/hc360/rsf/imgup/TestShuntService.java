/*
 * Single method that takes image bytes, width, height, dpi and scale type, and returns bytes.
 */
package com.hc360.rsf.imgup;

public interface TestShuntService {
	public byte[] resize(byte[] data, int width, int height, int dpi, String scaleType);
}
