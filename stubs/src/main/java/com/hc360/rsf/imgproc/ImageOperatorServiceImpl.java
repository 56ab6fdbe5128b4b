/* Stand-in for the maker's imgproc service: resizes in this JVM with ImageIO / java2d. */
package com.hc360.rsf.imgproc;

import com.hc360.imgproc.bean.ImgThumbnailParam;
import com.hc360.rsf.rpc.RpcException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageOperatorServiceImpl implements ImageOperatorService {
	private static final int TYPE_RESIZE = 0;

	/**
	 * 常规缩放：按比例缩小到 weight x height 之内(已在其内的图保持原尺寸)，以 imgtype 格式、quality 质量输出
	 */
	public byte[] operator(byte[] data, ImgThumbnailParam param) {
		if (param.getType() != TYPE_RESIZE) {
			throw new RpcException("unsupported operation type: " + param.getType());
		}
		if (param.getWeight() <= 0 || param.getHeight() <= 0) {
			throw new RpcException("bad size: " + param.getWeight() + "x" + param.getHeight());
		}
		String format = param.getImgtype() == null ? "jpg" : param.getImgtype().toLowerCase();
		if ("jpeg".equals(format)) {
			format = "jpg";
		}
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null) {
				throw new RpcException("not a readable image");
			}
			double scale = Math.min(1, Math.min((double) param.getWeight() / src.getWidth(), (double) param.getHeight() / src.getHeight()));
			int width = Math.max(1, (int) Math.round(src.getWidth() * scale));
			int height = Math.max(1, (int) Math.round(src.getHeight() * scale));

			// png/gif 保留透明，其余格式铺白底
			boolean alpha = "png".equals(format) || "gif".equals(format);
			BufferedImage dest = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dest.createGraphics();
			try {
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				if (!alpha) {
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, width, height);
				}
				g.drawImage(src, 0, 0, width, height, null);
			} finally {
				g.dispose();
			}
			return write(dest, format, param.getQuality());
		} catch (IOException e) {
			throw new RpcException("image operation failed", e);
		}
	}

	private byte[] write(BufferedImage img, String format, int quality) throws IOException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix(format);
		if (!writers.hasNext()) {
			throw new RpcException("unsupported image type: " + format);
		}
		ImageWriter writer = writers.next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			ImageWriteParam wp = writer.getDefaultWriteParam();
			// 只有jpg按质量压缩
			if ("jpg".equals(format) && quality > 0 && quality <= 100) {
				wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				wp.setCompressionQuality(quality / 100f);
			}
			writer.setOutput(ios);
			writer.write(null, new IIOImage(img, null, null), wp);
		} finally {
			ios.close();
			writer.dispose();
		}
		return out.toByteArray();
	}
}
