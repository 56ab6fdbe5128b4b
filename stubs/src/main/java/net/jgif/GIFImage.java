/* Stand-in for the jgif library's net.jgif.GIFImage (not on the Maven registry), backed by ImageIO's GIF writer. */
package net.jgif;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GIFImage {
	private final BufferedImage image;

	public GIFImage(BufferedImage image) {
		this.image = image;
	}

	/**
	 * 以gif格式写出；不关闭out
	 */
	public void save(OutputStream out) throws IOException {
		if (image == null || !ImageIO.write(image, "gif", out)) {
			throw new IOException("cannot write gif");
		}
		out.flush();
	}
}
