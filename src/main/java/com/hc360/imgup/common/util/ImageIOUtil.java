/*
 * Reads images and detects image formats with javax.imageio. Both format methods wrap their input
 * in an ImageInputStream and hand it to one private method. That method takes the first matching
 * reader, reduces its format name to gif, png, bmp or jpeg (an empty string otherwise) and closes
 * the stream. The last method copies the content of a URL into a byte array.
 */
package com.hc360.imgup.common.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * 用 javax.imageio 读图片及其格式
 */
public class ImageIOUtil {

	private ImageIOUtil() {
	}

	/**
	 * 读图片文件；不是可识别的图片时返回 null
	 */
	public static Image getPicImage(File file) throws IOException {
		return ImageIO.read(file);
	}

	/**
	 * 读图片数据；不是可识别的图片时返回 null
	 */
	public static Image getPicImage(byte[] fileContent) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(fileContent));
	}

	/**
	 * 图片格式：gif、jpeg、png、bmp，其他返回 ""
	 */
	public static String getImageTypeSupport(byte[] fileContent) throws IOException {
		return getImageTypeSupport(ImageIO.createImageInputStream(new ByteArrayInputStream(fileContent)));
	}

	/**
	 * 图片文件的格式：gif、jpeg、png、bmp，其他返回 ""
	 */
	public static String getImageTypeSupport(String path) throws IOException {
		return getImageTypeSupport(ImageIO.createImageInputStream(new File(path)));
	}

	private static String getImageTypeSupport(ImageInputStream iis) throws IOException {
		// createImageInputStream returns null when no stream provider fits the input, and that
		// case is reported as an unknown format.
		if (iis == null) {
			return "";
		}
		try {
			Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
			if (!it.hasNext()) {
				return "";
			}
			// Only the first reader is consulted, and its name is lower-cased so that "JPEG" and
			// "jpeg" compare equal.
			String format = it.next().getFormatName().toLowerCase();
			if ("gif".equals(format) || "png".equals(format) || "bmp".equals(format)) {
				return format;
			}
			// Both "jpeg" and "jpg" map to "jpeg", so callers see a single name for that format.
			if ("jpeg".equals(format) || "jpg".equals(format)) {
				return "jpeg";
			}
			return "";
		} finally {
			// Closing in finally releases the stream on every return path, including the early
			// empty-string returns.
			iis.close();
		}
	}

	/**
	 * 读网络图片的内容
	 */
	public static byte[] readImageFromHttpUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			// Reads 8 KB at a time until the end of the stream, holding the whole body in memory
			// with no size limit.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
