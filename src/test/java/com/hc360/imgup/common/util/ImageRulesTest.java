/*
 * Checks that the Arith helpers round half-up in decimal, and that ImageIOUtil names a picture's
 * format from its bytes alone.
 */
package com.hc360.imgup.common.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The rules that the image jobs size and identify pictures with.
 */
public class ImageRulesTest {

	@Test
	public void arithmeticRoundsHalfUpOnDecimalValues() {
		// With a delta of 0 the values must match exactly: 2/3 = 0.666… becomes 0.67.
		assertEquals(0.67, Arith.div(2, 3, 2), 0);
		assertEquals(2.68, Arith.round(2.675, 2), 0); // 2.675 as a double is below 2.675
		// Plain double multiplication gives 0.020000000000000004, so the exact 0.02 shows the
		// product is taken in decimal.
		assertEquals(0.02, Arith.mul(0.1, 0.2), 0);
	}

	@Test
	public void imageFormatComesFromTheBytes() throws Exception {
		for (String format : new String[] { "png", "jpeg", "gif", "bmp" }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, out);
			// The name matches the ImageIO writer's name, so a JPEG gives "jpeg".
			assertEquals(format, ImageIOUtil.getImageTypeSupport(out.toByteArray()));
		}
		// Unrecognised bytes give an empty string, not null.
		assertEquals("", ImageIOUtil.getImageTypeSupport("not an image".getBytes(StandardCharsets.UTF_8)));
	}
}
