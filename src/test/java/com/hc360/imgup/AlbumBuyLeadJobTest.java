/*
 * Runs the album, album-chooser, buy-lead and picture-slot actions end to end. Each test builds a
 * field map, and often an encrypted picstr made by enc() from an upload parameter object. It posts
 * these to an action on the server that ImgupServer.start() brings up. It then checks the reply
 * body, the redirect or the JSONP text, and reads the resulting rows back through the DAO managers
 * and the stored files through FastDfsUtil. start() must run first: it fills the static albumDao,
 * adds the forbidden keyword and seeds members 1200001 to 1200009. Each test uses its own provider
 * and session ids, so rows from one test never feed another's assertions.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.PhotographPic;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.cpalbumdb.MyProseries;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.sun.net.httpserver.HttpServer;

/**
 * Albums (flash, form and shop batch uploads, formal check and delete), choosing from the album,
 * buy-lead pictures and CDN picture slots, driven over HTTP on the running web app.
 */
public class AlbumBuyLeadJobTest {

	/**
	 * Actions are addressed as this prefix plus the module name, e.g. "AlbumHandupAction" or
	 * "businchance.BusinChanceImgUploadFileAction".
	 */
	private static final String ACTION = ImgupServer.BASE + "action/imgup.";
	/**
	 * JSONP replies are read as raw bytes and decoded with this charset by gbk().
	 */
	private static final Charset GBK = Charset.forName("GBK");
	/**
	 * Stored below as a screen keyword of kwtype "1"; a file title containing it makes the upload
	 * store the picture unchecked.
	 */
	private static final String FORBIDDEN = "违禁词";

	/**
	 * Album-side DAO manager shared by all tests; tests call clear() on it before reading rows
	 * that a request has just changed.
	 */
	private static MmtDaoManager albumDao;

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
		// Opened after the server starts, since the tests and the server both go through
		// MmtDaoFactory.
		albumDao = MmtDaoFactory.getDaoManager("imgup.dao.AlbumImgDao");
		// the screen-keyword list the forbidden-word check reads
		albumDao.executeUpdateByJDBC("create table if not exists mmt_screen_keyword "
				+ "(keyword varchar(200) not null, kwtype varchar(1) not null)", null);
		albumDao.executeUpdateByJDBC("insert into mmt_screen_keyword(keyword, kwtype) values(?, ?)",
				Arrays.asList(FORBIDDEN, "1"));
		// Committed so the keyword row is visible to the requests the server handles on its own
		// connections.
		albumDao.commit();
		// Seeds one member per provider id the tests use, nine in all, both ends inclusive.
		for (long id = 1200001L; id <= 1200009L; id++) {
			ImgupServer.seedMember(id);
		}
	}

	@Test
	public void flashUploadAddsPictureToAlbum() throws Exception {
		// The album row gets the fixed id 1200101, so the test knows which album to post to and to
		// read back.
		long album = seedAlbum(1200001L, 1200101L);
		Map<String, Object> f = albumFields(1200001L, album, 10);
		f.put("picstr", enc(UploadType.ALBUM_IMG_UPLOAD, albumParam(1200001L, 1200501L)));
		// Selects the flash reply, a single-quoted JSON-like string, instead of a redirect.
		f.put("userNewFlash", "1");
		f.put("filedata", new ImgupServer.Part("flower.jpg", ImgupServer.jpeg(300, 200)));
		ImgupServer.Reply r = post(ACTION + "AlbumHandupAction", "eventSubmit_doHandup", f);
		assertTrue(r.body, r.body.startsWith("{'state':'SUCCESS','picId':'"));
		// Splitting on the single quote puts the id at index 7:
		// "{'state':'SUCCESS','picId':'42',..." gives "{", "state", ":", "SUCCESS", ",", "picId",
		// ":", "42".
		long picId = Long.parseLong(r.body.split("'")[7]);
		// Drops cached entities so the find below reads what the action wrote.
		albumDao.clear();
		ProMultimedia pm = (ProMultimedia) albumDao.find(ProMultimedia.class, picId, 38);
		assertEquals(album, pm.getAlbumid());
		// The title is the uploaded file name without its extension.
		assertEquals("flower", pm.getTitle());
		assertEquals("1", pm.getChecked());
		assertNotNull(FastDfsUtil.findFileContext(pm.getFilename()));
		MyProseries a = (MyProseries) albumDao.find(MyProseries.class, album, 38);
		// The first picture raises the album count to 1 and becomes its cover.
		assertEquals(1, a.getPhotocount());
		assertEquals(picId, a.getCoverphotoid());
	}

	@Test
	public void formUploadHoldsTitlesWithForbiddenWords() throws Exception {
		long album = seedAlbum(1200002L, 1200102L);
		Map<String, Object> f = albumFields(1200002L, album, 10);
		// Tells the action how many upFileN fields to read; here upFile1 and upFile2.
		f.put("filesize", "2");
		f.put("upFile1", new ImgupServer.Part("clean.jpg", ImgupServer.jpeg(120, 90)));
		f.put("upFile2", new ImgupServer.Part("a" + FORBIDDEN + ".jpg", ImgupServer.jpeg(120, 90)));
		ImgupServer.Reply r = post(ACTION + "AlbumSingleHandupAction", "eventSubmit_doHandup", f);
		// The redirect goes to returnurl_success with the album id, and infomsg is decoded as GBK.
		String info = infomsg(r, "http://site.example/ok?albumid=" + album + "&infomsg=", "GBK");
		// infomsg holds one "name,id,...;" entry per file in upload order, so field 1 of each
		// entry is the picture id.
		String[] files = info.split(";");
		assertEquals(info, 2, files.length);
		ProMultimedia clean = (ProMultimedia) albumDao.find(ProMultimedia.class, Long.parseLong(files[0].split(",")[1]), 38);
		ProMultimedia held = (ProMultimedia) albumDao.find(ProMultimedia.class, Long.parseLong(files[1].split(",")[1]), 38);
		assertEquals("1", clean.getChecked());
		assertEquals("0", held.getChecked());
		// The held picture records the screened words it matched, each followed by a comma.
		assertEquals(FORBIDDEN + ",", held.getScrkeyword());
	}

	@Test
	public void albumPictureIsCheckedThenDeleted() throws Exception {
		long album = seedAlbum(1200003L, 1200103L);
		// Stores the file straight in FastDFS so that the delete below can be checked against it.
		String fileId = FastDfsUtil.createFile(ImgupServer.jpeg(50, 50), "a.jpg");
		ProMultimedia pm = new ProMultimedia();
		pm.setAlbumid(album);
		pm.setProviderid(1200003L);
		pm.setFilename(fileId);
		pm.setChecked("0");
		pm.setStates("0");
		albumDao.save(pm, 38);
		albumDao.commit();
		// One OperateFormalParam serves both calls; only its upload type changes between the check
		// and the delete.
		OperateFormalParam op = new OperateFormalParam();
		op.setUploadType(UploadType.ALBUM_IMG_CHECKED);
		op.setId(pm.getId());
		op.setCheckMan("checker");
		// The encrypted string goes in a GET query, so it is URL-encoded first.
		String picstr = URLEncoder.encode(ImgupEncrypt.encryptSerializeObject(op), "UTF-8");
		// A reply of "%%1%%" marks a successful check.
		assertEquals("%%1%%", ImgupServer.get(ACTION + "AlbumHandupAction?eventSubmit_doChecked=1&picstr=" + picstr).body);
		albumDao.clear();
		assertEquals("1", ((ProMultimedia) albumDao.find(ProMultimedia.class, pm.getId(), 38)).getChecked());

		op.setUploadType(UploadType.ALBUM_IMG_DELETE);
		picstr = URLEncoder.encode(ImgupEncrypt.encryptSerializeObject(op), "UTF-8");
		assertEquals("%%1%%", ImgupServer.get(ACTION + "AlbumHandupAction?eventSubmit_doDelete=1&picstr=" + picstr).body);
		albumDao.clear();
		// The delete removes both the row and its FastDFS file.
		assertNull(albumDao.find(ProMultimedia.class, pm.getId(), 38));
		assertNull(FastDfsUtil.findFileContext(fileId));

		picstr = URLEncoder.encode(enc(UploadType.ALBUM_IMG, albumParam(1200003L, 1200503L)), "UTF-8");
		assertEquals("%%0%%", ImgupServer.get(ACTION + "AlbumHandupAction?eventSubmit_doInit=1&picstr=" + picstr).body);
	}

	@Test
	public void shopAlbumBatchStoresEveryFile() throws Exception {
		// For the shop album, 7 is an album number that ends up in PhotographPic.pictype, not the
		// id of a seeded MyProseries row.
		Map<String, Object> f = albumFields(1200004L, 7L, 10);
		f.put("filesize", "2");
		f.put("upFile1", new ImgupServer.Part("one.jpg", ImgupServer.jpeg(100, 80)));
		f.put("upFile2", new ImgupServer.Part(FORBIDDEN + ".png", ImgupServer.image(80, 100, "png")));
		ImgupServer.Reply r = post(ACTION + "SiteAlbumBatchHandupAction", "eventSubmit_doHandup", f);
		// The shop batch redirect carries the provider id and is decoded as GB2312, unlike the
		// album form's GBK.
		String info = infomsg(r, "http://site.example/ok?albumid=7&providerid=1200004&infomsg=", "GB2312");
		String checked = "";
		for (String file : info.split(";")) {
			PhotographPic pic = (PhotographPic) albumDao.find(PhotographPic.class, Long.parseLong(file.split(",")[1]));
			assertEquals(7L, pic.getPictype());
			assertNotNull(FastDfsUtil.findFileContext(pic.getFilename()));
			// The checked flags are concatenated in reply order: "1" for one.jpg and "0" for the
			// file titled with the screened word, which gives "10".
			checked += pic.getChecked();
		}
		// a title with a screened word is held for the check
		assertEquals("10", checked);
		assertEquals(2, info.split(";").length);

		// return addresses on another site than the form's page get the message page
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		// The event key is put first by hand here, because the post() helper is not used.
		g.put("eventSubmit_doHandup", "1");
		g.putAll(albumFields(1200004L, 7L, 10));
		// No files are sent, so the action goes straight to choosing where to answer.
		g.put("filesize", "0");
		g.put("returnurl_fail", "http://other.example/fail");
		// The Referer is on site.example but returnurl_fail is on other.example, so there is a 200
		// message page and no Location.
		r = ImgupServer.post(ACTION + "SiteAlbumBatchHandupAction", g, "http://site.example/form");
		assertEquals(200, r.status);
		assertEquals(null, r.location);
		g.put("returnurl_fail", "http://site.example/fail");
		// With no Referer at all, even a return address on site.example gets the message page,
		// here on the single-upload action.
		r = ImgupServer.post(ACTION + "AlbumSingleHandupAction", g, null);
		assertEquals(200, r.status);
		assertEquals(null, r.location);
	}

	@Test
	public void uploadsOverTheShopAlbumCountAreRefused() throws Exception {
		// a shop album other than 1 and 2 holds 6 pictures
		for (int i = 0; i < 5; i++) {
			// Five existing pictures in shop album 8, so one more upload fits and the next one
			// does not.
			PhotographPic pic = new PhotographPic();
			pic.setProviderid(1200005L);
			pic.setPictype(8L);
			pic.setStates("0");
			albumDao.save(pic);
		}
		albumDao.commit();
		// maxCount is 100 here, so the refusal of the seventh file comes from the album's own
		// count and not from this field.
		Map<String, Object> f = albumFields(1200005L, 8L, 100);
		f.put("filesize", "2");
		f.put("upFile1", new ImgupServer.Part("sixth.jpg", ImgupServer.jpeg(60, 60)));
		f.put("upFile2", new ImgupServer.Part("seventh.jpg", ImgupServer.jpeg(60, 60)));
		String info = infomsg(post(ACTION + "SiteAlbumBatchHandupAction", "eventSubmit_doHandup", f),
				"http://site.example/ok?albumid=8&providerid=1200005&infomsg=", "GB2312");
		// The sixth file gets an id and a number; the seventh gets id 0 and the marker "over".
		assertTrue(info, info.matches("sixth\\.jpg,\\d+,\\d+;seventh\\.jpg,0,over;"));
	}

	@Test
	public void oversizedFilesAreRefused() throws Exception {
		long album = seedAlbum(1200006L, 1200106L);
		// Arrays.copyOf pads the small JPEG with zero bytes up to 5,300,000 bytes, above 5 MB
		// whether that is counted as 5,000,000 or 5,242,880.
		byte[] big = Arrays.copyOf(ImgupServer.jpeg(60, 60), 5300000);
		Map<String, Object> f = albumFields(1200006L, album, 10);
		f.put("picstr", enc(UploadType.ALBUM_IMG_UPLOAD, albumParam(1200006L, 1200506L)));
		f.put("userNewFlash", "1");
		f.put("filedata", new ImgupServer.Part("big.jpg", big));
		ImgupServer.Reply r = post(ACTION + "AlbumHandupAction", "eventSubmit_doHandup", f);
		assertEquals("{'state':'ERROR','picId':'error','info':'文件大小超过限制'}", r.body);

		f = albumFields(1200006L, album, 10);
		f.put("filesize", "1");
		// At 2,200,000 bytes the form upload is already refused: it redirects to returnurl_fail
		// with id 0 and the marker "sof".
		f.put("upFile1", new ImgupServer.Part("big.jpg", Arrays.copyOf(big, 2200000)));
		assertEquals("big.jpg,0,sof;", infomsg(post(ACTION + "AlbumSingleHandupAction", "eventSubmit_doHandup", f),
				"http://site.example/fail?albumid=" + album + "&infomsg=", "GBK"));

		f = picSlotFields("upload", 1200006L);
		f.put("file", new ImgupServer.Part("big.jpg", big));
		// PicManagementAction is driven by the operType field, so no eventSubmit key is sent.
		r = post(ACTION + "PicManagementAction", null, f);
		assertTrue(gbk(r), gbk(r).startsWith("cb({\"state\":\"false\"") && gbk(r).contains("上传图片不得超过5M"));
	}

	@Test
	public void picturesChosenFromTheAlbumBecomeTempRows() throws Exception {
		String albumPic = FastDfsUtil.createFile(ImgupServer.jpeg(140, 70), "a.jpg");
		// A BUSIN_IMG picstr for session 1200601; the chosen picture becomes a temp row of that
		// session.
		String picstr = enc(UploadType.BUSIN_IMG, multiFileParam(1200007L, 1200601L));
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("callback", "cb");
		f.put("picstr", picstr);
		// The album picture is named by its public FastDFS URL, not by its file id.
		f.put("url", GetUrl.getFastDFSUrl(albumPic));
		// An empty error array means every URL was taken.
		assertEquals("cb({\"error\":[]})", gbk(post(ACTION + "ChooseImgFromAlbumAction", "eventSubmit_doSave", f)));
		List<Tmppic> rows = tmpRows(1200601L);
		assertEquals(1, rows.size());
		assertEquals(140L, rows.get(0).getWidth());
		// The temp row's picname holds the same bytes as the album file.
		assertArrayEquals(FastDfsUtil.findFileContext(albumPic), FastDfsUtil.findFileContext(rows.get(0).getPicname()));
		String list = gbk(ImgupServer.get(ACTION + "ChooseImgFromAlbumAction?eventSubmit_doGettmprecord=1&callback=cb&picstr="
				+ URLEncoder.encode(picstr, "UTF-8")));
		// The list gives each row's URL built with the "l_" argument, along with the row id.
		assertEquals("cb({\"hadlist\":[{\"url\":\"" + GetUrl.getFastDFSUrl(rows.get(0).getPicname(), "l_")
				+ "\",\"id\":\"" + rows.get(0).getId() + "\"}]})", list);
	}

	@Test
	public void buyLeadPictureIsUploadedThenCropped() throws Exception {
		String picstr = enc(UploadType.BUSINCHINCE_IMG, multiFileParam(1200008L, 1200602L));
		// uptype "1" sends a file in upFile; the URL test below uses "2" with httpUrl instead.
		Map<String, Object> f = buyLeadFields(picstr, "1");
		f.put("name", "lead.jpg");
		f.put("upFile", new ImgupServer.Part("lead.jpg", ImgupServer.jpeg(400, 300)));
		Map<String, String> result = jsonpResult(post(ACTION + "businchance.BusinChanceImgUploadFileAction", "eventSubmit_doUpload", f));
		assertEquals("400", result.get("width"));
		ProMultimedia pm = (ProMultimedia) albumDao.find(ProMultimedia.class, Long.parseLong(result.get("picid")), 38);
		assertEquals(result.get("storeUrl"), pm.getFilename());
		// The title comes from the name field without its extension.
		assertEquals("lead", pm.getTitle());
		assertNotNull(FastDfsUtil.findFileContext(result.get("storeUrl")));

		f = buyLeadFields(picstr, "1");
		f.put("operType", "crop");
		f.put("name", "cut");
		// The crop works on the file stored by the upload above, named by its storeUrl.
		f.put("fileID", result.get("storeUrl"));
		// Crop box from (100,50) to (300,250): 300-100 = 200 wide and 250-50 = 200 high, as the
		// asserts below expect.
		f.put("leftUpX", "100");
		f.put("leftUpY", "50");
		f.put("rightDownX", "300");
		f.put("rightDownY", "250");
		result = jsonpResult(post(ACTION + "businchance.BusinChanceImgUploadFileAction", "eventSubmit_doUpload", f));
		assertEquals("200", result.get("width"));
		assertEquals("200", result.get("height"));
		assertEquals("cut", result.get("title"));
	}

	@Test
	public void buyLeadPictureIsFetchedFromAUrl() throws Exception {
		final byte[] remote = ImgupServer.jpeg(320, 240);
		// Port 0 lets the system pick a free port; any path under /pics/ answers with the same
		// JPEG bytes.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/pics/", ex -> {
			ex.sendResponseHeaders(200, remote.length);
			ex.getResponseBody().write(remote);
			ex.close();
		});
		web.start();
		try {
			Map<String, Object> f = buyLeadFields(enc(UploadType.BUSINCHINCE_IMG, multiFileParam(1200008L, 1200603L)), "2");
			f.put("httpUrl", "http://127.0.0.1:" + web.getAddress().getPort() + "/pics/remote.jpg");
			Map<String, String> result = jsonpResult(post(ACTION + "businchance.BusinChanceImgUploadFileAction", "eventSubmit_doUpload", f));
			assertEquals("320", result.get("width"));
			// The title is taken from the file name in the URL, "remote.jpg" without its
			// extension.
			assertEquals("remote", result.get("title"));
			assertNotNull(FastDfsUtil.findFileContext(result.get("storeUrl")));
		} finally {
			// Stopped in finally so a failed assert does not leave the port bound.
			web.stop(0);
		}
	}

	@Test
	public void buyLeadPicturesAreSavedAndListed() throws Exception {
		String picstr = enc(UploadType.BUSINCHINCE_IMG, multiFileParam(1200008L, 1200604L));
		String store = FastDfsUtil.createFile(ImgupServer.jpeg(100, 100), "a.jpg");
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("callback", "cb");
		f.put("picstr", picstr);
		// The piclist is a JSON array whose title is URL-encoded as UTF-8; the picid of 77 is kept
		// on the temp row.
		f.put("piclist", "[{\"picid\":\"77\",\"title\":\"" + URLEncoder.encode("图一", "UTF-8") + "\",\"url\":\""
				+ GetUrl.getFastDFSUrl(store) + "\",\"storeUrl\":\"" + store + "\",\"width\":\"100\",\"height\":\"100\"}]");
		assertEquals("cb({\"state\":\"true\",\"error\":\"\"})",
				gbk(post(ACTION + "businchance.BusinChaceImgSaveAction", "eventSubmit_doSavepic", f)));
		List<Tmppic> rows = tmpRows(1200604L);
		assertEquals(1, rows.size());
		assertEquals(store, rows.get(0).getPicname());
		assertEquals(77L, rows.get(0).getPicid());
		String list = gbk(ImgupServer.get(ACTION + "businchance.GetBusinChanceImgListAction?eventSubmit_doGetpic=1&callback=cb&picstr="
				+ URLEncoder.encode(picstr, "UTF-8")));
		// The listed URL is built with the "l_" argument, while storeUrl stays the bare file id.
		assertTrue(list, list.startsWith("cb({\"state\":\"true\",\"result\":[{\"url\":\"" + GetUrl.getFastDFSUrl(store, "l_") + "\""));
		assertTrue(list, list.contains("\"picid\":\"77\",\"storeUrl\":\"" + store + "\""));
	}

	@Test
	public void buyLeadListShowsTheSavedTitles() throws Exception {
		String picstr = enc(UploadType.BUSINCHINCE_IMG, multiFileParam(1200008L, 1200606L));
		String store = FastDfsUtil.createFile(ImgupServer.jpeg(100, 100), "a.jpg");
		String title = URLEncoder.encode("图二", "UTF-8");
		Map<String, Object> f = buyLeadFields(picstr, "1");
		f.put("piclist", "[{\"picid\":\"0\",\"title\":\"" + title + "\",\"url\":\"" + GetUrl.getFastDFSUrl(store)
				+ "\",\"storeUrl\":\"" + store + "\",\"width\":\"100\",\"height\":\"100\"}]");
		// Extra fields from buyLeadFields ride along; only the list read afterwards is checked.
		post(ACTION + "businchance.BusinChaceImgSaveAction", "eventSubmit_doSavepic", f);
		String list = gbk(ImgupServer.get(ACTION + "businchance.GetBusinChanceImgListAction?eventSubmit_doGetpic=1&callback=cb&picstr="
				+ URLEncoder.encode(picstr, "UTF-8")));
		// The title comes back still URL-encoded, exactly as it was saved.
		assertTrue(list, list.contains("\"storeUrl\":\"" + store + "\",\"title\":\"" + title + "\"}"));
	}

	@Test
	public void badPiclistsAreRefused() throws Exception {
		// One well-formed item; the cases below bend it in a single way each.
		String item = "{\"picid\":\"1\",\"url\":\"http://img/x/a.jpg\",\"storeUrl\":\"x/a.jpg\",\"width\":\"10\",\"height\":\"10\"}";
		String[][] cases = {
				{ "not json", "解析图片上传保存临时表异常" },
				{ "[" + item.replace("\"10\"}", "\"ten\"}") + "]", "解析图片上传参数宽高Url异常" },
				{ "[" + item.replace("x/a.jpg\",\"w", "y/b.jpg\",\"w") + "]", "解析图片上传参数宽高Url异常" },
				{ "[" + String.join(",", Collections.nCopies(9, item)) + "]", "上传图片数量超过8张" } };
		for (String[] c : cases) {
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("callback", "cb");
			// The same session is used for every case, so the count of 0 below shows that none of
			// the four wrote anything.
			f.put("picstr", enc(UploadType.BUSINCHINCE_IMG, multiFileParam(1200008L, 1200605L)));
			f.put("piclist", c[0]);
			assertEquals("cb({\"state\":\"false\",\"error\":\"" + c[1] + "\"})",
					gbk(post(ACTION + "businchance.BusinChaceImgSaveAction", "eventSubmit_doSavepic", f)));
		}
		assertEquals(0, tmpRows(1200605L).size());
	}

	@Test
	public void picSlotIsUploadedSavedAndQueried() throws Exception {
		Map<String, Object> f = picSlotFields("upload", 1200009L);
		f.put("file", new ImgupServer.Part("slot.jpg", ImgupServer.jpeg(200, 100)));
		// The upload answers with the picture's public URL, which the save step below posts back
		// as picUrl.
		String url = jsonpResult(post(ACTION + "PicManagementAction", null, f)).get("url");

		f = picSlotFields("save", 1200009L);
		f.put("picUrl", url);
		// A save answers with an empty url.
		assertEquals("", jsonpResult(post(ACTION + "PicManagementAction", null, f)).get("url"));
		// The slot row is keyed by system, subject and purpose, all matching the picSlotFields
		// values.
		List<PageRecordBean> rows = siteDao().queryByJDBC("select picUrl from pic_place where systemId = ? and subjectID = ? and purposeID = ?",
				Arrays.asList(1, 1200009L, 1));
		assertEquals(1, rows.size());
		// The row holds the FastDFS file id, and its public URL equals the one the upload
		// returned.
		assertEquals(url, GetUrl.getFastDFSUrl(rows.get(0).getString(0)));
		assertNotNull(FastDfsUtil.findFileContext(rows.get(0).getString(0)));

		assertEquals(url, jsonpResult(post(ACTION + "PicManagementAction", null, picSlotFields("query", 1200009L))).get("url"));
	}

	// ---- helpers ----

	private static Map<String, Object> albumFields(long providerId, long album, long maxCount) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("albumid", String.valueOf(album));
		f.put("providerId", String.valueOf(providerId));
		f.put("maxCount", String.valueOf(maxCount));
		f.put("userName", "user" + providerId);
		// Both return addresses are on site.example, the host of the Referer that post() sends, so
		// the actions redirect to them.
		f.put("returnurl_success", "http://site.example/ok");
		f.put("returnurl_fail", "http://site.example/fail");
		return f;
	}

	private static Map<String, Object> picSlotFields(String operType, long subject) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("operType", operType);
		f.put("systemID", "1");
		f.put("purposeID", "1");
		f.put("subjectID", String.valueOf(subject));
		f.put("callback", "cb");
		return f;
	}

	private static Map<String, Object> buyLeadFields(String picstr, String uptype) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("callback", "cb");
		f.put("picstr", picstr);
		f.put("uptype", uptype);
		return f;
	}

	/** The fields of the result object of a successful JSONP reply. */
	private static Map<String, String> jsonpResult(ImgupServer.Reply r) throws Exception {
		String body = gbk(r);
		assertTrue(body, body.startsWith("cb({\"state\":\"true\",\"result\":{"));
		Map<String, String> result = new HashMap<String, String>();
		// Catches every "key":"value" pair with a word-character key and no quotes in the value,
		// including the outer state; a later duplicate key replaces an earlier one.
		Matcher m = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(body);
		while (m.find()) {
			// Only title is URL-decoded, because the actions send it URL-encoded.
			result.put(m.group(1), m.group(1).equals("title") ? URLDecoder.decode(m.group(2), "UTF-8") : m.group(2));
		}
		return result;
	}

	private static MultiFileParam multiFileParam(long providerId, long sessionId) {
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(providerId);
		bo.setSessionId(sessionId);
		return bo;
	}

	@SuppressWarnings("unchecked")
	private static List<Tmppic> tmpRows(long sessionId) throws Exception {
		// Read through a separate DAO manager, cleared first so the rows come from the database.
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		dao.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		// Rows with states 2 are left out, and the rest come back in picindex order.
		return dao.query("from Tmppic a where a.sessionid = :sessionid and a.states <> 2 order by a.picindex", params, 28);
	}

	private static MmtDaoManager siteDao() throws Exception {
		return MmtDaoFactory.getDaoManager("imgup.dao.AdbgImgDao");
	}

	private static AlbumParam albumParam(long providerId, long sessionId) {
		AlbumParam bo = new AlbumParam();
		bo.setProviderId(providerId);
		bo.setSessionId(sessionId);
		return bo;
	}

	private static String enc(UploadType type, UploadPageBaseParam bo) throws Exception {
		// getImgupString returns "picstr=..." and the prefix is cut so the value can be put in any
		// field.
		return UploadPageInfo.getImgupString(type, bo).substring("picstr=".length());
	}

	private static long seedAlbum(long providerId, long albumId) throws Exception {
		MyProseries album = new MyProseries();
		album.setProviderid(providerId);
		album.setSeriesname("album" + albumId);
		album.setStates("0");
		album.setPhotoordertype("0");
		// Saved under the given id, which is what this method returns.
		albumDao.classicSave(album, albumId, 38);
		albumDao.commit();
		return albumId;
	}

	/** The infomsg of a redirect that must start with the given head, decoded. */
	private static String infomsg(ImgupServer.Reply r, String head, String charset) throws Exception {
		assertEquals(302, r.status);
		assertTrue(r.location, r.location.startsWith(head));
		// Everything after the head is the URL-encoded infomsg, decoded with the charset the
		// action used.
		return URLDecoder.decode(r.location.substring(head.length()), charset);
	}

	private static String gbk(ImgupServer.Reply r) {
		return new String(r.bytes, GBK);
	}

	/**
	 * A multipart POST, as a browser form on the calling site's page sends it (UTF-8), with the event key
	 * as the first field.
	 */
	private static ImgupServer.Reply post(String url, String event, Map<String, Object> fields) throws Exception {
		// A LinkedHashMap keeps the event key ahead of the fields.
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (event != null) {
			all.put(event, "1");
		}
		all.putAll(fields);
		return ImgupServer.post(url, all, "http://site.example/form");
	}
}
