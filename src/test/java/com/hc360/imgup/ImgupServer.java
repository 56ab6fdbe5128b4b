package com.hc360.imgup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import com.hc360.fdfsstub.FdfsStubServer;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

/**
 * Starts the program once per test JVM, as it is started for real: the FastDFS stand-in on its configured
 * ports, then the web app (src/main/webapp with its listeners) in Jetty on port 9080 under /imgup, on an
 * in-memory database. Also a small HTTP client for the tests.
 */
public class ImgupServer {

	public static final String BASE = "http://127.0.0.1:9080/imgup/turbine/";

	private static Server server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		System.setProperty("mmt.jdbc.url", "jdbc:h2:mem:imgup;MODE=Oracle;DB_CLOSE_DELAY=-1");
		FdfsStubServer.start(22122, 23000, new File("target/fdfs-test"));
		server = new Server(9080);
		WebAppContext context = new WebAppContext("src/main/webapp", "/imgup");
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
	}

	/** The member row that the upload managers read, as the member site keeps it (memtypeid 4: paying). */
	public static void seedMember(long providerId) throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.CompanyImgManager");
		if (dao.find(OnCorTable.class, providerId) == null) {
			OnCorTable cor = new OnCorTable();
			cor.setId(providerId);
			cor.setMemtypeid(4);
			cor.setName("member" + providerId);
			cor.setUsername("user" + providerId);
			cor.setEmail("user" + providerId + "@localhost");
			dao.classicSave(cor, providerId);
			dao.commit();
		}
	}

	/** One HTTP exchange: the status, the Location header and the body. */
	public static class Reply {
		public int status;
		public String location;
		public String body;
		public byte[] bytes;
	}

	public static Reply get(String url) throws Exception {
		return send(url, null, null);
	}

	/** A file field with its own file name and content type. */
	public static class Part {
		final String name;
		final String contentType;
		final byte[] bytes;

		public Part(String name, byte[] bytes) {
			this(name, "application/octet-stream", bytes);
		}

		public Part(String name, String contentType, byte[] bytes) {
			this.name = name;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/**
	 * POST of form fields (String values) and files (Part values, or byte[] values sent as a.jpg) as
	 * multipart/form-data.
	 */
	public static Reply post(String url, Map<String, Object> fields) throws Exception {
		return post(url, fields, null);
	}

	/** The same POST sent from the page {@code referer}, as a browser sends a form. */
	public static Reply post(String url, Map<String, Object> fields, String referer) throws Exception {
		String boundary = "----" + UUID.randomUUID();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"")
					.getBytes(StandardCharsets.UTF_8));
			Object value = e.getValue() instanceof byte[] ? new Part("a.jpg", (byte[]) e.getValue()) : e.getValue();
			if (value instanceof Part) {
				Part part = (Part) value;
				out.write(("; filename=\"" + part.name + "\"\r\nContent-Type: " + part.contentType + "\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				out.write(part.bytes);
			} else {
				out.write(("\r\n\r\n" + value).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(url, "multipart/form-data; boundary=" + boundary, out.toByteArray(), referer);
	}

	/** A picture of the given size and format (an oval on a plain ground). */
	public static byte[] image(int width, int height, String format) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLUE);
		g.fillOval(width / 4, height / 4, width / 2, height / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	public static byte[] jpeg(int width, int height) throws Exception {
		return image(width, height, "jpg");
	}

	public static Reply send(String url, String contentType, byte[] body) throws Exception {
		return send(url, contentType, body, null);
	}

	public static Reply send(String url, String contentType, byte[] body, String referer) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		if (referer != null) {
			conn.setRequestProperty("Referer", referer);
		}
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(60000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		Reply reply = new Reply();
		reply.status = conn.getResponseCode();
		reply.location = conn.getHeaderField("Location");
		InputStream in = reply.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(buf);
			in.close();
		}
		reply.bytes = buf.toByteArray();
		reply.body = new String(reply.bytes, StandardCharsets.UTF_8);
		return reply;
	}
}
