package com.hc360.imgup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.imgup.bo.MmtCertificateParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.View360ManageParam;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.mmt.db.po.corpdb.BusinMultimediaCopy;
import com.hc360.mmt.db.po.corpdb.BusinesscardMultimedia;
import com.hc360.mmt.db.po.corpdb.CorView360;
import com.hc360.mmt.db.po.corpdb.ProMultimediaCopy;
import com.hc360.mmt.db.po.corpdb.ProductTable;
import com.hc360.mmt.db.po.corpdb.TmpPicDelete;
import com.hc360.mmt.db.po.corpdb.ZlProductTable;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinChanceCheck;
import com.hc360.mmt.db.po.proddb.ZlBusinChance;
import com.hc360.mmt.db.po.corpdb.ShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;

/**
 * Jobs 13-20 of the web layer: 360-degree pictures, award check, file download, style preview, weibo
 * background, debug page and the batch screens, each driven over HTTP on the running program.
 */
public class ScreensJobTest {

	private static final String BASE = ImgupServer.BASE;

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
	}

	// ---- 360-degree pictures

	@Test
	public void view360UploadStoresThePanoramaAndListsIt() throws Exception {
		// The upload managers read the member row, so it is seeded before the page is requested.
		ImgupServer.seedMember(1300001L);
		String page = view360Page(1300001L);
		assertTrue(page, page.contains("eventSubmit_doView360upload"));
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("eventSubmit_doView360upload", "1");
		// picstr is the page's own hidden field; copying it back is what ties the post to this
		// member and page.
		form.put("picstr", field(page, "picstr"));
		form.put("srcFile", "source".getBytes(StandardCharsets.UTF_8));
		form.put("exeFile", "program".getBytes(StandardCharsets.UTF_8));
		form.put("viewPic", ImgupServer.jpeg(200, 150));
		form.put("fileNote", "lobby");
		// Sent with lastPage as Referer; the action redirects back to that page with "&r=0"
		// appended.
		ImgupServer.Reply reply = send(BASE + "action/imgup.UploadFileAction", lastPage, form);
		assertEquals(302, reply.status);
		assertEquals(lastPage + "&r=0", reply.location);

		// The action chose the row id, so the row is found by provider id.
		CorView360 row = (CorView360) dao().uniqueQuery("from CorView360 a where a.providerid = :p",
				Map.of("p", 1300001L));
		assertEquals("lobby", row.getView360note());
		// All three files sit in the formal folder derived from the row id; the preview is kept
		// with an "l_" prefix in front of its stored name.
		File dir = new File(UploadUrlInfo.getFormalUploadRealPath(UploadDirType.VIEW360_DIR, row.getId()));
		assertTrue(new File(dir, row.getView360name()).isFile() && new File(dir, row.getExename()).isFile());
		assertTrue(new File(dir, "l_" + row.getPreview360name()).isFile());
		String listed = view360Page(1300001L);
		assertTrue(listed, listed.contains(row.getPreview360name()) && listed.contains("eventSubmit_doDelete"));
		// the page shows URLs and encrypted ids; the stored row keeps its own values
		dao().clear();
		// The row read straight from the database still holds the bare preview name, while the
		// page shows URLs and encrypted ids built from it.
		assertEquals(row.getPreview360name(), ((CorView360) dao().find(CorView360.class, row.getId())).getPreview360name());
	}

	@Test
	public void view360EditPageAndUpdateReplaceThePicture() throws Exception {
		ImgupServer.seedMember(1300002L);
		seedView360(1300002L, "old note");
		String page = view360Page(1300002L);
		String encryptedId = field(page, "id");
		// The page shows the id encrypted, never the plain row key, which seedView360 set equal to
		// the provider id.
		assertTrue(encryptedId, !encryptedId.equals("1300002"));

		// picstr is URL-encoded because it travels in a query string here, while the form carries
		// it as it stands.
		ImgupServer.Reply edit = send(BASE + "template/editview360.html?id=" + encryptedId + "&picstr="
				+ URLEncoder.encode(field(page, "picstr"), "UTF-8"), lastPage, null);
		assertTrue(edit.body, edit.body.contains("old note") && edit.body.contains("eventSubmit_doUpdate"));

		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("eventSubmit_doUpdate", "1");
		// id and backUrl come from the edit page's hidden fields, so the update carries the same
		// encrypted id.
		form.put("id", field(edit.body, "id"));
		form.put("backUrl", field(edit.body, "backUrl"));
		form.put("type", "4");
		form.put("viewNote", "new note");
		form.put("viewPic", ImgupServer.jpeg(120, 90));
		// No Referer is sent here, yet the redirect still lands on lastPage, so the target is
		// carried by the form.
		ImgupServer.Reply reply = send(BASE + "action/View360Action", null, form);
		assertEquals(302, reply.status);
		assertEquals(lastPage, reply.location);
		CorView360 row = (CorView360) find(CorView360.class, 1300002L);
		assertEquals("new note", row.getView360note());
		File dir = new File(UploadUrlInfo.getFormalUploadRealPath(UploadDirType.VIEW360_DIR, 1300002L));
		assertTrue(new File(dir, row.getPreview360name()).isFile());
		// Only a new preview was sent, so the stored source name stays the seeded "src.zip".
		assertEquals("src.zip", row.getView360name());
	}

	@Test
	public void view360DeleteRemovesThePanorama() throws Exception {
		ImgupServer.seedMember(1300003L);
		seedView360(1300003L, "to delete");
		String page = view360Page(1300003L);
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("eventSubmit_doDelete", "1");
		// The page can hold more than one field named id; cutting it at the delete button makes
		// field pick the id inside the delete form.
		form.put("id", field(page.substring(page.indexOf("eventSubmit_doDelete")), "id"));
		ImgupServer.Reply reply = send(BASE + "action/View360Action", lastPage, form);
		assertEquals(302, reply.status);
		// The value after "&r=" is not fixed here, so only the prefix is compared.
		assertTrue(reply.location, reply.location.startsWith(lastPage + "&r="));
		assertNull(find(CorView360.class, 1300003L));
	}

	@Test
	public void view360ScreenShowsThePicture() throws Exception {
		ImgupServer.Reply reply = ImgupServer.get(BASE + "template/view360.html?picname=1300004.jpg");
		// The screen takes the picture name from picname and also uses it without its extension as
		// the alt text.
		assertTrue(reply.body, reply.body.contains("view360") && reply.body.contains("1300004.jpg\"")
				&& reply.body.contains("alt=\"1300004\""));
	}

	@Test
	public void view360LinkNamesTheStoredFile() throws Exception {
		// The link must point at the file's formal folder, worked out from the number in the name,
		// not just repeat the name.
		String name = UploadUrlInfo.getFormalUploadFileName(UploadDirType.VIEW360_DIR, 1300005L) + ".jpg";
		String stored = "/" + UploadUrlInfo.getFormalUploadDir(UploadDirType.VIEW360_DIR, 1300005L) + name;
		String page = ImgupServer.get(BASE + "template/view360.html?picname=" + name).body;
		assertTrue(page, page.contains(stored + "\""));
	}

	// ---- award picture check, download, style preview, weibo background, debug

	@Test
	public void awardCheckTellsWhetherAnAwardPictureIsUploaded() throws Exception {
		Tmppic tmp = new Tmppic();
		tmp.setSessionid(1300010L);
		tmp.setPicname("award.jpg");
		// The row counts as an award picture only through infotype holding the index of
		// AWARDHEAD_IMG.
		tmp.setInfotype(String.valueOf(UploadType.AWARDHEAD_IMG.getIndex()));
		save(tmp);
		// The plain page puts 1 alone inside the body; the JSON form wraps {'result':1} in the
		// named callback. Another sid, or none at all, gives 0.
		assertTrue(ImgupServer.get(BASE + "template/imgup,awardunique.html?sid=1300010").body.matches("(?s).*<body>\\s*1\\s*</body>.*"));
		assertEquals("cb({'result':1})",
				ImgupServer.get(BASE + "template/imgup,awarduniquebyjson.html?sid=1300010&callback=cb").body);
		assertEquals("cb({'result':0})",
				ImgupServer.get(BASE + "template/imgup,awarduniquebyjson.html?sid=1300011&callback=cb").body);
		assertEquals("cb({'result':0})", ImgupServer.get(BASE + "template/imgup,awarduniquebyjson.html?callback=cb").body);
	}

	@Test
	public void downloadSendsTheStoredFile() throws Exception {
		byte[] content = ImgupServer.jpeg(64, 48);
		String fileId = FastDfsUtil.createFile(content, "jpg");
		// uploadtype=2 makes the filename a FastDFS file id; the reply must be the stored bytes
		// unchanged.
		ImgupServer.Reply reply = ImgupServer.get(BASE + "template/imgup,download_file.html?uploadtype=2&filename=" + fileId);
		assertEquals(200, reply.status);
		assertArrayEquals(content, reply.bytes);
	}

	@Test
	public void downloadAnswersErrorsAsText() throws Exception {
		String missing = "group1/M00/00/00/fwAAAWsjWsAEAAAAAAAAAEgeXd4FmQ.jpg";
		// Error answers are plain text encoded in GBK, so gbk decodes them. A missing file names
		// its id, a missing filename shows "filename=null", and without uploadtype only the bare
		// message comes back.
		assertEquals("错误参数！文件不存在：" + missing, gbk(BASE + "template/imgup,download_file.html?uploadtype=2&filename=" + missing));
		assertEquals("错误参数！filename=null", gbk(BASE + "template/imgup,download_file.html?uploadtype=2"));
		assertEquals("错误参数！", gbk(BASE + "template/imgup,download_file.html?filename=" + missing));
	}

	@Test
	public void styleSampleLinksTheTemporaryOrTheSavedStyleSheet() throws Exception {
		Tmppic tmp = new Tmppic();
		tmp.setSessionid(1300030L);
		tmp.setPicname("1300030.css");
		// A temporary stylesheet for session 1300030; with no sid the page links it under the
		// temporary upload URL.
		save(tmp);
		MultiFileParam bo = new MultiFileParam();
		bo.setSessionId(1300030L);
		bo.setProviderId(1300030L);
		String picstr = UploadPageInfo.getImgupString(UploadType.STYLE_IMG, bo);
		String page = ImgupServer.get(BASE + "template/imgup,styleSample.html?" + picstr).body;
		assertTrue(page, page.contains("href=\"" + UploadUrlInfo.getTmpUploadUrl() + "1300030.css\""));

		// A saved style under id 1300031; passing sid=1300031 makes the page link the saved
		// stylesheet instead.
		ShopStyle style = new ShopStyle();
		style.setCssname("style1300031.css");
		MmtDaoManager dao = dao();
		dao.classicSave(style, 1300031L);
		dao.commit();
		page = ImgupServer.get(BASE + "template/imgup,styleSample.html?sid=1300031&" + picstr).body;
		assertTrue(page, page.contains("style1300031.css\""));
	}

	@Test
	public void styleSampleLinksAStyleSheetJustUploadedFromFastDFS() throws Exception {
		StyleParam bo = new StyleParam();
		bo.setSessionId(1300032L);
		bo.setBackUrl(BASE + "template/imgup,upload.html");
		String picstr = UploadPageInfo.getImgupString(UploadType.STYLE_IMG, bo);
		// picstr is used whole as a query string elsewhere; substring(7) drops its leading
		// seven-character "picstr=" so only the value goes into the form field. picindex=3 matches
		// the upFile3 field.
		ImgupServer.post(BASE + "action/imgup.UploadFileAction?picindex=3", Map.of("eventSubmit_doUpload", "1",
				"picstr", picstr.substring(7), "upFile3", new ImgupServer.Part("a.css", "body{}".getBytes())));
		String css = ((Tmppic) dao().query("from Tmppic where sessionid = 1300032").get(0)).getPicname();
		assertNotNull(FastDfsUtil.findFileContext(css));
		String page = ImgupServer.get(BASE + "template/imgup,styleSample.html?" + picstr).body;
		// An upload stored in FastDFS leaves a file id in Tmppic, and the page must link it
		// through the FastDFS URL instead of the temporary folder.
		assertTrue(page, page.contains("href=\"" + UploadUrlInfo.getFastDFSUrl(css) + "\""));
	}

	@Test
	public void weiboBackgroundIsMadeFromTheMemberPictures() throws Exception {
		String picture = FastDfsUtil.createFile(ImgupServer.jpeg(300, 200), "jpg");
		// mt=4 returns the URL of a new picture in FastDFS as the whole body; the file id starts
		// at "group", which is where the substring below begins.
		String url = ImgupServer.get(BASE + "template/imgup,weibobg.html?providerid=1300020&mt=4&ma=3&bgimg=" + picture).body;
		assertTrue(url, url.startsWith("http://") && CommonFileOperate.isFastDFS(url));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(
				FastDfsUtil.findFileContext(url.substring(url.indexOf("group")))));
		// The background is always 1680x440 here, though the source is 300x200.
		assertEquals(1680, image.getWidth());
		assertEquals(440, image.getHeight());
		// mt=3 gives an empty body: no picture is made.
		assertEquals("", ImgupServer.get(BASE + "template/imgup,weibobg.html?providerid=1300020&mt=3").body);
	}

	@Test
	public void debugPageBuildsAPicstrForTheType() throws Exception {
		String page = ImgupServer.get(BASE + "template/debug.html?id=2").body;
		Matcher m = Pattern.compile("<p id=\"picstr\">picstr=([^<]+)</p>").matcher(page);
		assertTrue(page, m.find());
		// The shown picstr is the encrypted, serialised parameter object itself, so decrypting it
		// must give back the type that id=2 asked for and a session id above 0.
		UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(m.group(1));
		assertEquals(UploadType.PRODUCT_IMG, bo.getUploadType());
		assertTrue(bo.getSessionId() > 0);
	}

	@Test
	public void debugPageOfAnUnknownTypeShowsTheErrorMessage() throws Exception {
		String page = ImgupServer.get(BASE + "template/debug.html?id=99999").body;
		assertTrue(page, page.contains("<p class=\"msg\" id=\"error\">无法识别的参数类型[99999]</p>"));
	}

	// ---- batch screens

	@Test
	public void checkScreenChecksPendingBusinessChancesWhenSwitchedOn() throws Exception {
		BusinChanceCheck row = new BusinChanceCheck();
		row.setBcid(1300040L);
		row.setCheckman("checker");
		row.setState("0");
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.BusinChanceCheckDao");
		dao.save(row);
		dao.commit();
		// Without the marker the screen answers 1 but leaves the state at "0"; this part is
		// skipped if the marker already exists on this machine.
		if (!new File(CHECK_MARKER).exists()) {
			assertTrue(screen("check.html").contains("<p id=\"result\">1</p>"));
			assertEquals("0", ((BusinChanceCheck) find(BusinChanceCheck.class, row.getId())).getState());
		}
		// With the marker in place the same screen changes the state from "0" to "1".
		withMarker(CHECK_MARKER, () -> screen("check.html"));
		assertEquals("1", ((BusinChanceCheck) find(BusinChanceCheck.class, row.getId())).getState());
	}

	@Test
	public void budcardScreenDrawsPendingBusinessCardsWhenSwitchedOn() throws Exception {
		BusinesscardMultimedia card = new BusinesscardMultimedia();
		card.setUsername("card1300050");
		card.setCompanyname("示例公司");
		card.setContacter("张三");
		card.setPhone("13800000000");
		card.setStatus(0L);
		MmtDaoManager dao = dao();
		dao.classicSave(card, 1300050L);
		dao.commit();
		if (!new File(CHECK_MARKER).exists()) {
			// Without the marker the screen reports false and draws nothing; with it, it reports
			// true, sets status to 1 and stores a picture whose id goes into filename.
			assertTrue(screen("budcard.html").contains("<p id=\"result\">false</p>"));
		}
		assertTrue(withMarker(CHECK_MARKER, () -> screen("budcard.html")).contains("<p id=\"result\">true</p>"));
		card = (BusinesscardMultimedia) find(BusinesscardMultimedia.class, 1300050L);
		assertEquals(1L, card.getStatus());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(FastDfsUtil.findFileContext(card.getFilename()))));

		card.setStatus(0L); // one card drawn on request: the page shows its URL
		dao.classicSave(card, 1300051L);
		dao.commit();
		// For one card drawn on request the result is the picture's full URL; the regex captures
		// the part from "group" on, which is the file id.
		Matcher url = Pattern.compile("<p id=\"result\">http://\\S+?/(group\\S+)</p>")
				.matcher(withMarker(CHECK_MARKER, () -> screen("budcard.html?providerid=1300051")));
		assertTrue(url.find());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(FastDfsUtil.findFileContext(url.group(1)))));
	}

	@Test
	public void mmtcertificateScreenRunsTheCertificateJobOnlyForItsIdAndMarker() throws Exception {
		// id=255 reports valid=3 whatever the markers. id=256 reports valid=2 without the marker
		// and valid=1 with it, and only that last case makes the success logs grow.
		assertTrue(screen("mmtcertificate.html?id=255").contains("id=255 valid=3"));
		long logged = certificateLogSize();
		// Skipped if the marker or its ".debug" twin already exists on this machine.
		if (!new File(CERT_MARKER).exists() && !new File(CERT_MARKER + ".debug").exists()) {
			assertTrue(screen("mmtcertificate.html?id=256").contains("id=256 valid=2"));
			assertEquals(logged, certificateLogSize());
		}
		assertTrue(withMarker(CERT_MARKER, () -> screen("mmtcertificate.html?id=256")).contains("id=256 valid=1"));
		assertTrue(certificateLogSize() > logged);
	}

	@Test
	public void copyScreenCopiesBusinessChanceAndAlbumPicturesForTodo1() throws Exception {
		// The hashed name and folder both derive from the number, so the source picture is written
		// in b, m and l sizes where the copy job looks for it.
		String busin = UploadUrlInfo.getHashFormalUploadFileName(1300066L) + ".jpg";
		writeSizes(UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, 1300066L), busin);
		MmtDaoManager prod = MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
		BusinChance bc = new BusinChance();
		prod.classicSave(bc, 1300065L);
		prod.commit();
		BusinMultimediaCopy businCopy = new BusinMultimediaCopy();
		businCopy.setPicpath(busin);
		businCopy.setTobcid(1300065L);
		businCopy.setDefaultflag("1");
		businCopy.setOperstate("0");
		save(businCopy);
		String src = UploadUrlInfo.getHashFormalUploadFileName(1300063L) + ".jpg";
		String to = UploadUrlInfo.getHashFormalUploadFileName(1300064L) + ".jpg";
		writeSizes(UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.ALBUM_DIR, 1300063L), src);
		ProMultimediaCopy copy = new ProMultimediaCopy();
		copy.setSrcfilename(src);
		copy.setTofilename(to);
		copy.setOperstate("0");
		save(copy);

		assertTrue(screen("copy.html").contains("todo= result=</p>"));
		assertEquals("0", ((ProMultimediaCopy) find(ProMultimediaCopy.class, copy.getId())).getOperstate());
		assertTrue(screen("copy.html?todo=1").contains("todo=1 result=完成图片复制!"));
		assertEquals("1", ((BusinMultimediaCopy) find(BusinMultimediaCopy.class, businCopy.getId())).getOperstate());
		bc = (BusinChance) find(BusinChance.class, 1300065L);
		assertEquals("1", bc.getYpic());
		// The folder of the new picture derives from the number in its name, so it is read back
		// from picpath.
		long seq = ImageUtils.getIdByFilename(bc.getPicpath());
		assertTrue(new File(UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, seq), "l/l_" + bc.getPicpath()).isFile());
		assertEquals("1", ((ProMultimediaCopy) find(ProMultimediaCopy.class, copy.getId())).getOperstate());
		String dest = UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.ALBUM_DIR, 1300064L);
		for (String size : new String[] { "b/", "m/m_", "l/l_" }) {
			assertTrue(size, new File(dest, size + to).isFile());
		}
	}

	@Test
	public void delimgScreenMovesDeletedPicturesToTheBackupForTodo1() throws Exception {
		File picture = new File(UploadUrlInfo.getFormalUploadRealPathEx(UploadDirType.PRODUCT_DIR, 1300070L), "p1300070.jpg");
		File backup = new File(UploadUrlInfo.getFormalBackupRealPath(UploadDirType.PRODUCT_DIR, 1300070L), "p1300070.jpg");
		try {
			picture.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
			TmpPicDelete row = new TmpPicDelete();
			row.setFilename("p1300070.jpg");
			row.setType("2");
			row.setOperstate("0");
			MmtDaoManager dao = dao();
			dao.classicSave(row, 1300070L);
			dao.commit();
			assertTrue(screen("delimg.html?todo=1").contains("todo=1 result=完成图片删除！"));
			assertTrue(!picture.exists() && backup.isFile());
			assertEquals("1", ((TmpPicDelete) find(TmpPicDelete.class, 1300070L)).getOperstate());
		} finally {
			// Cleans up whatever the test run left, on success or failure, including emptied
			// folders up to those under /old and /new.
			removeUp(picture, "/old");
			removeUp(backup, "/new");
		}
	}

	@Test
	public void scratchScreenCutsStoresAndShowsImportedBusinessChances() throws Exception {
		ImgupServer.seedMember(1300081L);
		MmtDaoManager prod = MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
		prod.updateByJDBC("insert into busin_chance (bc_id, providerid, states) values (?, ?, ?)",
				List.of(1300081L, 1300081L, "9"));
		ZlBusinChance zl = new ZlBusinChance();
		zl.setClflag("1");
		zl.setSourceflag("1");
		zl.setNewbcid(1300081L);
		zl.setNewproviderid(1300081L);
		// pic1 is a path relative to the scratch temp folder, where the picture is written below.
		zl.setPic1("zl/1300080.jpg");
		prod.classicSave(zl, 1300080L);
		prod.updateByJDBC("update zl_busin_chance set yzflag = ? where bc_id = ?", List.of("1", 1300080L));
		// The member is marked with operstate "1" and an import source in on_cor_table_other,
		// beside the business chance rows.
		prod.updateByJDBC("update on_cor_table set operstate = ? where providerid = ?", List.of("1", 1300081L));
		prod.updateByJDBC("insert into on_cor_table_other (providerid, whoinput) values (?, ?)", List.of(1300081L, "阿里导入"));
		prod.commit();
		File pic = new File(UploadUrlInfo.getScratchTempPath(), "zl/1300080.jpg");
		pic.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", pic);

		assertTrue(screen("scratch.html?todo=1").contains("todo=1 result=完成切除图片水印"));
		assertEquals(400 - 32, ImageIO.read(pic).getHeight());
		assertEquals("4", ((ZlBusinChance) find(ZlBusinChance.class, 1300080L)).getClflag());

		assertTrue(screen("scratch.html?todo=2").contains("todo=2 result=完成生成商机图片！"));
		assertEquals("3", ((ZlBusinChance) find(ZlBusinChance.class, 1300080L)).getClflag());
		BusinChance bc = (BusinChance) find(BusinChance.class, 1300081L);
		assertEquals("1", bc.getYpic());
		long seq = ImageUtils.getIdByFilename(bc.getPicpath());
		assertTrue(new File(UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, seq), "b/" + bc.getPicpath()).isFile());
		assertTrue(!pic.exists());

		assertTrue(screen("scratch.html?todo=3").contains("todo=3 result=完成商机显示状态更新！"));
		assertEquals("0", prod.queryByJDBC("select states from busin_chance where bc_id = ?", List.of(1300081L)).get(0).getString(0));
	}

	@Test
	public void scratchproductScreenCutsAndStoresImportedProducts() throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.ZlProductTableDao");
		ProductTable product = new ProductTable();
		dao.classicSave(product, 1300091L);
		ZlProductTable zl = new ZlProductTable();
		zl.setClflag("1");
		zl.setSourceflag("1");
		zl.setNewproductid(1300091L);
		zl.setNewproviderid(1300091L);
		zl.setPic1("zl/1300090.jpg");
		dao.classicSave(zl, 1300090L);
		dao.commit();
		File pic = new File(UploadUrlInfo.getScratchTempPath(), "zl/1300090.jpg");
		pic.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB), "jpg", pic);

		assertTrue(screen("scratchproduct.html?todo=1").contains("todo=1 result=完成切除图片水印"));
		// For products the cut takes 25 pixels off a height of 250, leaving 225.
		assertEquals(250 - 25, ImageIO.read(pic).getHeight());
		assertEquals("4", ((ZlProductTable) find(ZlProductTable.class, 1300090L)).getClflag());

		assertTrue(screen("scratchproduct.html?todo=2").contains("todo=2 result=完成生成产品图片！"));
		assertEquals("3", ((ZlProductTable) find(ZlProductTable.class, 1300090L)).getClflag());
		product = (ProductTable) find(ProductTable.class, 1300091L);
		assertEquals("1", product.getYpic());
		long seq = ImageUtils.getIdByFilename(product.getPicpath());
		// The stored product picture is checked in its m_ size in the formal product folder, keyed
		// by the number in picpath.
		assertTrue(new File(UploadUrlInfo.getFormalUploadRealPath(UploadDirType.PRODUCT_DIR, seq), "m_" + product.getPicpath()).isFile());
	}

	@Test
	public void scratchproductPicturesBelongToTheImportedProduct() throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.ZlProductTableDao");
		dao.classicSave(new ProductTable(), 1300093L);
		ZlProductTable zl = new ZlProductTable();
		zl.setClflag("4");
		zl.setNewproductid(1300093L);
		zl.setNewproviderid(1300094L);
		zl.setPic1("zl/1300092.jpg");
		dao.classicSave(zl, 1300092L);
		dao.commit();
		File pic = new File(UploadUrlInfo.getScratchTempPath(), "zl/1300092.jpg");
		pic.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB), "jpg", pic);

		assertTrue(screen("scratchproduct.html?todo=2").contains("todo=2 result=完成生成产品图片！"));
		ProMultimedia pm = (ProMultimedia) dao().query("from ProMultimedia where productid = 1300093").get(0);
		// The album row takes its provider from newproviderid (1300094), not from the product id,
		// and is the default picture.
		assertEquals(1300094L, pm.getProviderid());
		assertEquals("1", pm.getDefaultflag());
	}

	// ---- helpers

	private static final String CHECK_MARKER = "/mmtcheck/check";

	/**
	 * Absolute paths from the filesystem root whose presence switches the check and certificate
	 * batch screens on; withMarker creates and removes them.
	 */
	private static final String CERT_MARKER = "/mmtcert/certificate";

	/**
	 * Like Supplier, but its run may throw checked exceptions, as the HTTP helpers do.
	 */
	private interface Call {
		String run() throws Exception;
	}

	/** Runs a call with the marker file of a batch screen in place; removes the marker (and its folder) it made. */
	private static String withMarker(String path, Call call) throws Exception {
		File marker = new File(path);
		// Only a marker this call created is removed afterwards, so one that already existed on
		// the machine stays.
		boolean made = !marker.exists();
		if (made) {
			marker.getParentFile().mkdirs();
			marker.createNewFile();
		}
		try {
			return call.run();
		} finally {
			if (made) {
				// Removing up to the marker's own folder deletes it too: for "/mmtcheck/check" the
				// file goes, then "/mmtcheck", and "/" stops the loop.
				removeUp(marker, marker.getParent());
			}
		}
	}

	/** Deletes a file and then its emptied folders up to and including the given one. */
	private static void removeUp(File file, String top) {
		file.delete();
		// Walks upward while the path starts with top. A folder that is not empty fails to delete
		// and ends the walk, so shared folders survive.
		for (File dir = file.getParentFile(); dir != null && dir.getPath().startsWith(top); dir = dir.getParentFile()) {
			if (!dir.delete()) {
				break;
			}
		}
	}

	/** Size of the success logs that a run of the certificate job writes. */
	private static long certificateLogSize() {
		long size = 0;
		// listFiles gives null when the log folder does not exist, which counts as size 0.
		File[] logs = new File(MmtCertificateParam.getLogFilePath()).listFiles((dir, name) -> name.startsWith("success"));
		for (File log : logs == null ? new File[0] : logs) {
			size += log.length();
		}
		return size;
	}

	/** A formal picture in its b, m and l folders. */
	private static void writeSizes(String dir, String name) throws Exception {
		// Same three sizes and prefixes the copy job reads: b/name, m/m_name, l/l_name.
		for (String size : new String[] { "b/", "m/m_", "l/l_" }) {
			File f = new File(dir, size + name);
			f.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		}
	}

	private static String screen(String template) throws Exception {
		ImgupServer.Reply reply = ImgupServer.get(BASE + "template/" + template);
		// A batch screen must answer 200 even when it does nothing; callers then check the result
		// text.
		assertEquals(200, reply.status);
		return reply.body;
	}

	private static void save(Object po) throws Exception {
		MmtDaoManager dao = dao();
		dao.save(po);
		dao.commit();
	}

	/** A reply of the GBK text answers. */
	private static String gbk(String url) throws Exception {
		return new String(ImgupServer.get(url).bytes, "GBK");
	}

	/**
	 * Set by each view360Page call and read by later posts as Referer and expected redirect, so it
	 * holds the page of the most recent call.
	 */
	private static String lastPage;

	/** The 360-degree management page of a member, as the manage site embeds it. */
	private static String view360Page(long providerId) throws Exception {
		View360ManageParam bo = new View360ManageParam();
		bo.setProviderId(providerId);
		bo.setIsShowUpload(1);
		bo.setBackUrl(BASE + "template/imgup,upload.html");
		// The full page URL as the manage site builds it: the encrypted picstr of a
		// VIEW_360_MANAGE_PAGE parameter with uploads shown.
		lastPage = BASE + "template/imgup,upload.html?"
				+ UploadPageInfo.getImgupString(UploadType.VIEW_360_MANAGE_PAGE, bo);
		ImgupServer.Reply reply = ImgupServer.get(lastPage);
		assertEquals(200, reply.status);
		return reply.body;
	}

	/**
	 * The row key is the provider id itself, so tests find the row with find(CorView360.class,
	 * id).
	 */
	private static void seedView360(long id, String note) throws Exception {
		CorView360 row = new CorView360();
		row.setProviderid(id);
		row.setView360name("src.zip");
		row.setExename("view.exe");
		row.setPreview360name("view.jpg");
		row.setView360note(note);
		row.setStates("0");
		row.setOperstate("0");
		MmtDaoManager dao = dao();
		dao.classicSave(row, id);
		dao.commit();
	}

	private static MmtDaoManager dao() throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.View360EditManager");
		// The manager is shared, so clearing it makes each read fetch rows as the web app left
		// them.
		dao.clear();
		return dao;
	}

	private static Object find(Class<?> clazz, Serializable id) throws Exception {
		return dao().find(clazz, id);
	}

	/** The value of the first form field of that name in a page. */
	private static String field(String page, String name) {
		// Matches only name="..." directly followed by value="..." in double quotes; a miss fails
		// the test and shows the page.
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/**
	 * Per-field file names for the 360 upload; any other file field is sent as a.jpg.
	 */
	private static final Map<String, String> FILE_NAMES = Map.of("srcFile", "lobby.zip", "exeFile", "lobby.exe");

	/** A GET (no fields) or a multipart POST as a browser sends it from a page (Referer). */
	private static ImgupServer.Reply send(String url, String referer, Map<String, Object> fields) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		if (referer != null) {
			conn.setRequestProperty("Referer", referer);
		}
		if (fields != null) {
			String boundary = "----" + UUID.randomUUID();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, Object> e : fields.entrySet()) {
				// Values must be String or byte[]: a byte[] becomes a file part, anything else is
				// cast to String.
				boolean file = e.getValue() instanceof byte[];
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
						+ (file ? "; filename=\"" + FILE_NAMES.getOrDefault(e.getKey(), "a.jpg") + "\"\r\nContent-Type: application/octet-stream" : "")
						+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				body.write(file ? (byte[]) e.getValue() : ((String) e.getValue()).getBytes(StandardCharsets.UTF_8));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			os.write(body.toByteArray());
			os.close();
		}
		ImgupServer.Reply reply = new ImgupServer.Reply();
		reply.status = conn.getResponseCode();
		reply.location = conn.getHeaderField("Location");
		// On a status of 400 or above the body comes from the error stream, which may be null,
		// leaving empty bytes.
		InputStream in = reply.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		reply.bytes = in == null ? new byte[0] : in.readAllBytes();
		reply.body = new String(reply.bytes, StandardCharsets.UTF_8);
		return reply;
	}
}
