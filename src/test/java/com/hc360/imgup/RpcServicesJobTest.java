/*
 * Drives the file and image services as a caller in the same JVM sees them, through the objects
 * ServiceConfig.getExported returns, and the Thrift service on port 8332 through a real Thrift
 * client. @BeforeClass starts the shared server, store and in-memory database once via
 * ImgupServer.start. Results are checked against the store itself with
 * FastDfsUtil.findFileContext, and picture sizes by decoding the bytes with ImageIO in assertSize.
 * The tests use their own ids in the 1400000 range. One test stops and restarts the Thrift
 * service, and thriftSocket retries its connection so Thrift calls still succeed while a start is
 * under way.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.rsf.config.ServiceConfig;
import com.hc360.rsf.imgup.FileStorageService;
import com.hc360.rsf.imgup.FileStorageService2;
import com.hc360.rsf.imgup.GenerateImgService;
import com.hc360.rsf.imgup.GenerateImgService2;
import com.hc360.rsf.imgup.SimpleFileStorageService;
import com.hc360.rsf.imgup.ThriftListener;
import com.hc360.rsf.imgup.thrift.FileInfo;
import com.hc360.rsf.imgup.thrift.FileStorageServiceThrift;

/**
 * The RPC services: the RSF services as ImgupRsfStartListener exports them, called as a caller in the
 * same JVM looks them up, and the Thrift service on port 8332 through a Thrift client.
 */
public class RpcServicesJobTest {

	/**
	 * A well-formed file id that the tests expect the store not to hold, so the read and change
	 * calls below must answer with null or false rather than content.
	 */
	private static final String UNKNOWN_ID = "group1/M00/00/00/wKgAAAAAAAAAAAAAAAAAAAAAAAA1400000.txt";

	@BeforeClass
	public static void start() throws Exception {
		// ImgupServer.start returns at once if the server already runs, so every test class can
		// call it.
		ImgupServer.start();
	}

	@Test
	public void writeStoresAnAppenderFile() throws Exception {
		byte[] data = "job14 write".getBytes(StandardCharsets.UTF_8);
		// The extension is passed as ".TXT", with a dot and in upper case, yet the id ends in
		// ".txt", so the service strips the dot and lower-cases the extension.
		String fileId = fs().write(data, ".TXT", "0", 600L, true);
		assertTrue(fileId, fileId.startsWith("group1/M") && fileId.endsWith(".txt"));
		assertArrayEquals(data, FastDfsUtil.findFileContext(fileId));
	}

	@Test
	public void readsWholeFileRangeAndSize() throws Exception {
		byte[] data = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
		String fileId = fs().write(data, "txt");
		assertArrayEquals(data, fs().read(fileId));
		// Offset 6 and length 5 over "0123456789abcdef" pick characters 6 to 10, which are
		// "6789a".
		assertArrayEquals("6789a".getBytes(StandardCharsets.UTF_8), fs().read(fileId, 6L, 5L));
		// The size is the stored byte count: 16 ASCII characters are 16 bytes.
		assertEquals(16, fs().getFileSize(fileId));
	}

	@Test
	public void modifiesAppendsAndWritesSlaveFiles() throws Exception {
		String fileId = fs().write("old content".getBytes(StandardCharsets.UTF_8), "txt");
		// modify replaces the whole content: the 11-byte "old content" becomes "new", not "new
		// content", and writeAppend then adds "+more" to give "new+more".
		assertTrue(fs().modify(fileId, "new".getBytes(StandardCharsets.UTF_8)));
		assertTrue(fs().writeAppend(fileId, "+more".getBytes(StandardCharsets.UTF_8)));
		assertEquals("new+more", new String(FastDfsUtil.findFileContext(fileId), StandardCharsets.UTF_8));
		byte[] slave = "slave".getBytes(StandardCharsets.UTF_8);
		String slaveId = fs().writeSlaveFile(slave, fileId, "200x200");
		// The slave id is the master id with "..", the prefix and the master's extension appended,
		// so the ".txt" shows up twice.
		assertEquals(fileId + "..200x200.txt", slaveId);
		assertArrayEquals(slave, FastDfsUtil.findFileContext(slaveId));
	}

	@Test
	public void uploadImageStoresTheMasterAndThumbnails() throws Exception {
		byte[] img = ImgupServer.jpeg(400, 300);
		// The result holds the master id first and then one thumbnail per size, in the given
		// order; "60X60" checks that an upper-case X is accepted.
		String[] ids = fs().uploadImage(img, "JPG", new String[] { "120x120", "60X60" });
		assertEquals(3, ids.length);
		assertArrayEquals(img, FastDfsUtil.findFileContext(ids[0]));
		// Thumbnails keep the aspect ratio inside the box: 400x300 scaled to fit 120x120 gives
		// factor 0.3, so 120x90; the 60x60 box gives 60x45.
		assertSize(120, 90, FastDfsUtil.findFileContext(ids[1]));
		assertSize(60, 45, FastDfsUtil.findFileContext(ids[2]));

		// uploadImage2 returns a map instead of an array: "fileid" holds the ids as uploadImage
		// would, and "width", "height" and "format" describe the source picture.
		Map<String, Object> info = fs().uploadImage2(img, "jpg", new String[] { "100x100" });
		String[] ids2 = (String[]) info.get("fileid");
		assertEquals(Arrays.asList(400, 300), Arrays.asList(info.get("width"), info.get("height")));
		// The format name is upper-cased before comparing, because its case depends on the image
		// reader.
		assertEquals("JPEG", String.valueOf(info.get("format")).toUpperCase());
		// ids2[0] is the master, so the thumbnail is ids2[1]: 400x300 inside 100x100 gives 100x75.
		assertSize(100, 75, FastDfsUtil.findFileContext(ids2[1]));
	}

	@Test
	public void readImgFileReadsAPictureByItsUrl() throws Exception {
		String fileId = fs().write(ImgupServer.jpeg(320, 200), "jpg");
		// readImgFile takes the full URL that GetUrl builds, not the file id, and returns the
		// decoded width, height and the raw content.
		Map<String, Object> info = fs().readImgFile(GetUrl.getFastDFSUrl(fileId));
		assertEquals(Arrays.asList(320, 200), Arrays.asList(info.get("width"), info.get("height")));
		assertSize(320, 200, (byte[]) info.get("content"));
	}

	@Test
	public void generateImgCutsAndFillsFromUrlOrBytes() throws Exception {
		GenerateImgService gen = ServiceConfig.getExported(GenerateImgService.class);
		String url = GetUrl.getFastDFSUrl(fs().write(ImgupServer.jpeg(400, 300), "jpg"));
		// A cut yields exactly the requested size: from 400x300 the result is 150x150, not a
		// scaled 150x112. The map's values are strings.
		Map<String, String> cut = gen.generateImg_cut(150, 150, url);
		assertEquals("150", cut.get("width"));
		assertSize(150, 150, fromUrl(cut.get("url")));

		// A filler also yields exactly the requested box, 200x100, from the 400x300 source.
		Map<String, String> filler = gen.generateImg_filler(200, 100, url);
		assertSize(200, 100, fromUrl(filler.get("url")));

		// The same call accepts raw bytes in place of a URL and stores the result, so it still
		// answers with a URL.
		Map<String, String> fromBytes = gen.generateImg_cut(80, 60, ImgupServer.jpeg(160, 90));
		assertSize(80, 60, fromUrl(fromBytes.get("url")));
		// A source of 160x90 is smaller than the 200x200 box, so no picture is made: "url" is
		// absent and "width" reports the source width, "160".
		Map<String, String> tooSmall = gen.generateImg_cut(200, 200, ImgupServer.jpeg(160, 90));
		assertNull(tooSmall.get("url"));
		assertEquals("160", tooSmall.get("width"));
	}

	@Test
	public void fileStorageService2WritesReadsModifiesAndUploads() throws Exception {
		FileStorageService2 fs2 = ServiceConfig.getExported(FileStorageService2.class);
		byte[] img = ImgupServer.jpeg(1200, 600);
		String fileId = fs2.write(img, "jpg");
		assertArrayEquals(img, fs2.read(fileId));
		byte[] next = ImgupServer.jpeg(300, 200);
		// The new bytes replace the master under the same id.
		assertTrue(fs2.modify(fileId, next));
		assertArrayEquals(next, FastDfsUtil.findFileContext(fileId));
		// the picture before the change is kept as slave "original", at most 1024 wide
		assertSize(1024, 512, FastDfsUtil.findFileContext(fileId + "..original.jpg"));

		// 1200x600 inside 100x100 scales by 1/12, giving 100x50; the array holds the master and
		// that one thumbnail.
		String[] ids = fs2.uploadImage(img, "jpg", new String[] { "100x100" });
		assertEquals(2, ids.length);
		assertSize(100, 50, FastDfsUtil.findFileContext(ids[1]));
	}

	@Test
	public void simpleFileStorageServiceKeepsFilesUnderSimplePath() throws Exception {
		SimpleFileStorageService simple = ServiceConfig.getExported(SimpleFileStorageService.class);
		// The third argument "job14" chooses a folder: files land in
		// target/imgup-data/simple/job14/<today as yyyyMMdd>, and every later call must pass the
		// same value together with the returned path.
		String path = simple.write("simple".getBytes(StandardCharsets.UTF_8), "txt", "job14");
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File file = new File(path);
		assertEquals(new File("target/imgup-data/simple/job14/" + day).getAbsolutePath(),
				file.getParentFile().getAbsolutePath());
		assertEquals("simple", new String(simple.read(path, "job14"), StandardCharsets.UTF_8));
		assertTrue(simple.modify(path, "changed".getBytes(StandardCharsets.UTF_8), "job14"));
		assertEquals("changed", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertTrue(simple.delete(path, "job14"));
		// delete removes the file from disk, not only an index entry.
		assertFalse(file.exists());
	}

	@Test
	public void generateImgWritesTheWeixinSlave() throws Exception {
		GenerateImgService2 gen = ServiceConfig.getExported(GenerateImgService2.class);
		String fileId = fs().write(ImgupServer.jpeg(600, 300), "jpg");
		// picpath here is a plain file id, so the slave "wxgp" goes next to that file. The result
		// is 600x400 whatever the source: 600x300 here, and 150x400 for the cover below.
		assertEquals(Boolean.TRUE, gen.generateImg(weixinParam("1400001", fileId)));
		assertSize(600, 400, FastDfsUtil.findFileContext(fileId + "..wxgp.jpg"));

		// a 2nd-generation picpath: the business chance's cover picture is the master
		String cover = fs().write(ImgupServer.jpeg(150, 400), "jpg");
		// The business chance, with operstate "2", and its default multimedia row ("defaultflag"
		// "1") pointing at the cover are stored under the same bcid 1400002.
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.BusinMultimediaCopyDao");
		BusinChance bc = new BusinChance();
		bc.setOperstate("2");
		dao.classicSave(bc, 1400002L);
		BusinMultimedia bm = new BusinMultimedia();
		bm.setBcid(1400002L);
		bm.setFilename(cover);
		bm.setDefaultflag("1");
		dao.classicSave(bm, 1400002L);
		dao.commit();
		// picpath now has the form "12-<bcId>.jpg" and names no stored file; the slave is expected
		// on the cover found through the business chance's default multimedia row.
		assertEquals(Boolean.TRUE, gen.generateImg(weixinParam("1400002", "12-1400002.jpg")));
		assertSize(600, 400, FastDfsUtil.findFileContext(cover + "..wxgp.jpg"));
		// clear drops objects cached by this manager, so find reads the operstate that the service
		// wrote, which has gone from "2" to "0".
		dao.clear();
		assertEquals("0", ((BusinChance) dao.find(BusinChance.class, 1400002L)).getOperstate());
	}

	@Test
	public void generateImg2WritesANewMaster() throws Exception {
		GenerateImgService2 gen = ServiceConfig.getExported(GenerateImgService2.class);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("title", "标题");
		param.put("price", "12.5");
		param.put("inventory", "100");
		param.put("publishTime", "2020-01-01");
		param.put("data", ImgupServer.jpeg(360, 180));
		// The picture bytes go in under "data" together with text fields; success shows as no
		// "error" key and a "fileId" whose content decodes as an image.
		Map<String, Object> result = gen.generateImg2(param);
		assertNull(result.get("error"));
		byte[] img = FastDfsUtil.findFileContext((String) result.get("fileId"));
		assertNotNull(ImageIO.read(new ByteArrayInputStream(img)));
	}

	@Test
	public void thriftClientCreatesFindsAndRemovesFiles() throws Exception {
		TSocket socket = thriftSocket();
		try {
			FileStorageServiceThrift.Client client = new FileStorageServiceThrift.Client(new TBinaryProtocol(socket));
			byte[] data = "thrift".getBytes(StandardCharsets.UTF_8);
			// The first file asks for nothing special and gets a full URL back in fileUrl; the
			// second sets isReturnUrl to "NOT_URL" and gets the bare file id in that same field.
			FileInfo asUrl = new FileInfo().setFileName("a.txt").setFileContext(data).setBusinTyp("job14");
			FileInfo asId = new FileInfo().setFileName("b.txt").setFileContext(data).setIsReturnUrl("NOT_URL");
			List<FileInfo> created = client.createFile(Arrays.asList(asUrl, asId));
			// An operateResult of 0 marks each file as created.
			assertEquals(0, created.get(0).getOperateResult());
			assertEquals(0, created.get(1).getOperateResult());
			String url = created.get(0).getFileUrl();
			String fileId = created.get(1).getFileUrl();
			assertTrue(url, url.startsWith("http://"));
			assertArrayEquals(data, FastDfsUtil.findFileContext(fileId));

			// findFile accepts either form in fileUrl, URL or bare id, and fills fileContext for
			// both.
			List<FileInfo> found = client.findFile(Arrays.asList(new FileInfo().setFileUrl(url), new FileInfo().setFileUrl(fileId)));
			assertArrayEquals(data, found.get(0).getFileContext());
			assertArrayEquals(data, found.get(1).getFileContext());

			List<FileInfo> removed = client.removeFile(Arrays.asList(new FileInfo().setFileUrl(url)));
			assertEquals(0, removed.get(0).getOperateResult());
			// removeFile echoes the URL it was given together with its result code.
			assertEquals(url, removed.get(0).getFileUrl());
		} finally {
			socket.close();
		}
	}

	/** Undeploying the web application stops the Thrift service and frees its port; a new start serves again. */
	@Test
	public void thriftServiceStopsWithTheWebApp() throws Exception {
		// The test relies on contextDestroyed of a fresh listener stopping the Thrift service
		// already running; the null context is never read on this path, as the call completes.
		ThriftListener listener = new ThriftListener();
		listener.contextDestroyed(null);
		// Binding 8332 ourselves proves the port is free. Up to 51 tries, 100 ms apart (about 5
		// s), allow for the port to be released; the last failure is rethrown.
		for (int i = 0;; i++) {
			try (ServerSocket free = new ServerSocket(8332)) {
				break;
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		// Starts the service again so later Thrift tests can still connect; the retrying
		// thriftSocket then proves it serves.
		listener.contextInitialized(null);
		thriftSocket().close();
	}

	@Test
	public void unknownFileIdIsNoFile() throws Exception {
		// Each service answers an unknown id with null or false instead of throwing.
		assertNull(fs().read(UNKNOWN_ID));
		assertFalse(fs().modify(UNKNOWN_ID, new byte[] { 1 }));
		assertFalse(fs().writeAppend(UNKNOWN_ID, new byte[] { 1 }));
		FileStorageService2 fs2 = ServiceConfig.getExported(FileStorageService2.class);
		assertNull(fs2.read(UNKNOWN_ID));
		assertFalse(fs2.modify(UNKNOWN_ID, new byte[] { 1 }));
		TSocket socket = thriftSocket();
		try {
			FileStorageServiceThrift.Client client = new FileStorageServiceThrift.Client(new TBinaryProtocol(socket));
			List<FileInfo> found = client.findFile(Arrays.asList(new FileInfo().setFileUrl(GetUrl.getFastDFSUrl(UNKNOWN_ID))));
			// Over Thrift a missing file comes back as an entry without content, not as an error.
			assertNull(found.get(0).getFileContext());
		} finally {
			socket.close();
		}
	}

	@Test
	public void badSizeStringFailsTheUpload() throws Exception {
		// "120" lacks the x and "120xabc" has a non-numeric height; both services must throw a
		// RuntimeException for each, and fail(size) names the size that slipped through.
		for (String size : new String[] { "120", "120xabc" }) {
			try {
				fs().uploadImage(ImgupServer.jpeg(200, 100), "jpg", new String[] { size });
				fail(size);
			} catch (RuntimeException e) {
				// 缩略图尺寸应为 宽x高
			}
			try {
				ServiceConfig.getExported(FileStorageService2.class).uploadImage(ImgupServer.jpeg(200, 100), "jpg", new String[] { size });
				fail(size);
			} catch (RuntimeException e) {
				// 缩略图尺寸应为 宽x高
			}
		}
	}

	/**
	 * Builds the map that generateImg takes: bcId and picpath pick the pictures, and the other
	 * three text fields are the same in every call.
	 */
	private static Map<String, String> weixinParam(String bcId, String picpath) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("bcId", bcId);
		param.put("picpath", picpath);
		param.put("name", "公司名称很长很长很长的公司");
		param.put("keyword", "产品");
		param.put("address", "地址");
		return param;
	}

	/**
	 * Looked up on each call, so every test uses the instance exported at that moment.
	 */
	private static FileStorageService fs() {
		return ServiceConfig.getExported(FileStorageService.class);
	}

	/**
	 * Opens a connection to the Thrift port, retrying up to 51 times 100 ms apart, since the
	 * service may still be starting after ImgupServer.start or after the restart test; the last
	 * failure is rethrown.
	 */
	private static TSocket thriftSocket() throws Exception {
		for (int i = 0;; i++) {
			TSocket socket = new TSocket("127.0.0.1", 8332);
			try {
				socket.open();
				return socket;
			} catch (Exception e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** The file behind a FastDFS URL as GetUrl builds it. */
	private static byte[] fromUrl(String url) {
		// getFastDFSUrl("") yields only the URL prefix, so removing that many characters leaves
		// the file id; for example, prefix + "group1/M00/x.jpg" gives "group1/M00/x.jpg".
		return FastDfsUtil.findFileContext(url.substring(GetUrl.getFastDFSUrl("").length()));
	}

	private static void assertSize(int width, int height, byte[] data) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		// Comparing "WxH" strings makes a failure show both dimensions at once.
		assertEquals(width + "x" + height, img.getWidth() + "x" + img.getHeight());
	}
}
