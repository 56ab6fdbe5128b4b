package com.hc360.imgup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.hrmq.HrmqClient;
import com.hc360.hrmq.mo.OperatelogMessage;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.BusinSeries;

/**
 * The upload iframe and its actions, driven over HTTP as the embedding site and the browser drive them:
 * the page, upload / delete / change into the temporary table and FastDFS, the SWF page and action,
 * the msg and assistant result pages, and the refusals of a file (type, size, count).
 */
public class UploadPageJobTest {

	private static final long PROVIDER = 900001L;
	private static final String BACK = ImgupServer.BASE + "template/imgup,upload.html";
	private static final String UPLOAD = ImgupServer.BASE + "action/imgup.UploadFileAction";
	private static final String SWF = ImgupServer.BASE + "action/imgup.SwfUploadFileAction";

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
		ImgupServer.seedMember(PROVIDER);
	}

	/** Job 1: the page shows the form and the files already uploaded under its sessionId. */
	@Test
	public void uploadPageShowsTheSessionFiles() throws Exception {
		long sid = 900101L;
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.ProductImgManager");
		Tmppic t = new Tmppic();
		t.setSessionid(sid);
		t.setPicindex(1);
		t.setStates(1L);
		t.setPicname("900101a.jpg");
		t.setFilenotes("seeded");
		t.setInfotype(String.valueOf(UploadType.PRODUCT_IMG.getIndex()));
		dao.save(t);
		dao.commit();

		ImgupServer.Reply reply = ImgupServer.get(BACK + "?" + picstr(UploadType.PRODUCT_IMG, sid, 3));
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.contains("l_900101a.jpg") && reply.body.contains("eventSubmit_doDelete"));
		assertTrue(reply.body, reply.body.contains("name=\"upFile\"") && reply.body.contains("eventSubmit_doUpload"));
	}

	/** Job 2: a business image goes to FastDFS and the temporary table; the page comes back with r=0. */
	@Test
	public void uploadStoresABusinessImage() throws Exception {
		long sid = 900201L;
		String ps = picstr(UploadType.BUSIN_IMG, sid, 3);
		ImgupServer.Reply reply = upload(ps, "upFile", "a.jpg", ImgupServer.jpeg(64, 48), null);
		assertEquals(302, reply.status);
		assertTrue(reply.location, reply.location.startsWith(BACK + "?r=0&" + ps));
		Tmppic row = rows("imgup.dao.BusinImgManager", sid).get(0);
		assertEquals(1L, row.getPicindex());
		assertTrue(FastDfsUtil.findFileContext(row.getPicname()).length > 0);
		assertTrue(businessLogged(sid));
	}

	/** Job 2: the watermark box draws the company name itself at the lower right, not a longer file name. */
	@Test
	public void watermarkCaptionIsTheCompanyName() throws Exception {
		long sid = 900251L;
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doUpload", "1");
		f.put("picstr", value(picstr(UploadType.BUSIN_IMG, sid, 3)));
		f.put("isAddWater", "1");
		f.put("upFile", new ImgupServer.Part("a.jpg", ImgupServer.jpeg(400, 300)));
		assertEquals(302, ImgupServer.post(UPLOAD, f).status);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(
				FastDfsUtil.findFileContext(rows("imgup.dao.BusinImgManager", sid).get(0).getPicname())));
		int left = img.getWidth();
		for (int y = 235; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if ((img.getRGB(x, y) & 0xff) > 100) { // the grey caption on the orange ground
					left = Math.min(left, x);
				}
			}
		}
		assertTrue("caption from x=" + left, left > 200 && left < 350);
	}

	/** Job 2: a company image (with its note) goes to FastDFS and the temporary table. */
	@Test
	public void uploadStoresACompanyImage() throws Exception {
		long sid = 900301L;
		ImgupServer.Reply reply = upload(picstr(UploadType.COMPANY_IMG, sid, 3), "upFile", "a.jpg", ImgupServer.jpeg(64, 48), "our hall");
		assertEquals(302, reply.status);
		assertTrue(reply.location, reply.location.contains("?r=0&picstr="));
		Tmppic row = rows("imgup.dao.CompanyImgManager", sid).get(0);
		assertEquals("our hall", row.getFilenotes());
		assertTrue(FastDfsUtil.findFileContext(row.getPicname()).length > 0);
		assertFalse("business-image log for a company image", businessLogged(sid));
	}

	/** Job 2: a site background goes into the slot of its picindex (field upFile1). */
	@Test
	public void uploadStoresASiteBackground() throws Exception {
		long sid = 900401L;
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doUpload", "1");
		f.put("picstr", value(picstr(UploadType.BANNER_BG_IMG, sid, 1)));
		f.put("upFile1", new ImgupServer.Part("bg.jpg", ImgupServer.jpeg(64, 48)));
		ImgupServer.Reply reply = ImgupServer.post(UPLOAD + "?picindex=1", f);
		assertEquals(302, reply.status);
		assertTrue(reply.location, reply.location.contains("?r=0&bgindex=1&"));
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.BackgroundImgDao");
		dao.clear();
		List<?> lst = dao.getTmpRecord(sid);
		assertEquals(1, lst.size());
		com.hc360.mmt.db.po.siteconfigdb.Tmppic row = (com.hc360.mmt.db.po.siteconfigdb.Tmppic) lst.get(0);
		assertEquals("pic_", row.getFilenotes());
		assertTrue(FastDfsUtil.findFileContext(row.getPicname()).length > 0);
	}

	/** Job 2: a product catalog's picture is stored on its series, and its page shows it above the form. */
	@Test
	public void productCatalogPageShowsTheStoredPicture() throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
		dao.classicSave(new BusinSeries(), 900451L);
		dao.commit();
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(PROVIDER);
		bo.setSessionId(900451L);
		bo.setMainId(900451L);
		bo.setBackUrl(BACK);
		String ps = UploadPageInfo.getImgupString(UploadType.PRODUCTCATALOG_IMG, bo);
		assertFalse(ImgupServer.get(BACK + "?" + ps).body.contains("<img"));
		assertTrue(upload(ps, "upFile", "a.jpg", ImgupServer.jpeg(320, 100), null).location.contains("?r=0&"));
		dao.clear();
		String file = ((BusinSeries) dao.find(BusinSeries.class, 900451L)).getSeriespic();
		String body = ImgupServer.get(BACK + "?" + ps).body;
		assertTrue(body, body.contains("<img src=\"" + GetUrl.getFastDFSUrl(file, null) + "\">")
				&& body.contains("eventSubmit_doUpload"));
	}

	/** Job 1: a shop's saved show picture is copied into the page's session and shown. */
	@Test
	public void shopShowPageShowsTheSavedPicture() throws Exception {
		long shop = 900601L;
		ImgupServer.seedMember(shop);
		CorShopStyle style = new CorShopStyle();
		style.setCorshowpic("900601.jpg");
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.ShopShowImgManager");
		dao.classicSave(style, shop);
		dao.commit();
		File dir = new File(UploadUrlInfo.getFormalUploadRealPath(UploadType.SHOP_SHOW_IMG.getDirType(), shop));
		dir.mkdirs();
		Files.write(new File(dir, "900601.jpg").toPath(), ImgupServer.jpeg(120, 90));
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(shop);
		bo.setSessionId(900602L);
		bo.setBackUrl(BACK);
		String body = ImgupServer.get(BACK + "?" + UploadPageInfo.getImgupString(UploadType.SHOP_SHOW_IMG, bo)).body;
		Tmppic t = rows("imgup.dao.ShopShowImgManager", 900602L).get(0);
		assertEquals("900601.jpg", t.getOriginfilename());
		assertTrue(body, body.contains(UploadUrlInfo.getTmpUploadUrl() + t.getPicname()));
		assertTrue(new File(UploadUrlInfo.getTmpUploadRealPath(), t.getPicname()).isFile());
	}

	/** Job 3: delete marks the temporary row deleted; change retires the old row and stores a new file. */
	@Test
	public void deleteAndChangeTheTemporaryFiles() throws Exception {
		long sid = 900501L;
		String ps = picstr(UploadType.BUSIN_IMG, sid, 3);
		upload(ps, "upFile", "a.jpg", ImgupServer.jpeg(64, 48), null);
		upload(ps, "upFile", "b.jpg", ImgupServer.jpeg(64, 48), null);
		String first = rows("imgup.dao.BusinImgManager", sid).get(0).getPicname();

		// a file without a suffix, sent by the upload assistant, is refused and leaves the old picture in its slot
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doChange", "1");
		f.put("picstr", value(ps));
		f.put("picindex", "1");
		f.put("isassistant", "1");
		f.put("upFile", new ImgupServer.Part("c", ImgupServer.jpeg(64, 48)));
		assertTrue(ImgupServer.post(UPLOAD, f).body.contains("id=\"r\">1<"));
		assertEquals(first, rows("imgup.dao.BusinImgManager", sid).get(0).getPicname());
		assertEquals(2, rows("imgup.dao.BusinImgManager", sid).size());

		f.remove("isassistant");
		f.put("upFile", new ImgupServer.Part("c.jpg", ImgupServer.jpeg(64, 48)));
		ImgupServer.Reply reply = ImgupServer.post(UPLOAD, f);
		assertEquals(302, reply.status);
		assertTrue(reply.location, reply.location.startsWith(BACK + "?r=0&i=1&c=1&picstr="));
		List<Tmppic> lst = rows("imgup.dao.BusinImgManager", sid);
		assertEquals(3, lst.size());
		Tmppic changed = lst.get(0);
		assertEquals(1L, changed.getPicindex());
		assertFalse(first.equals(changed.getPicname()));
		assertTrue(FastDfsUtil.findFileContext(changed.getPicname()).length > 0);
		assertEquals(2L, lst.get(2).getStates());

		f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doDelete", "1");
		f.put("picstr", value(ps));
		f.put("picindex", "2");
		reply = ImgupServer.post(UPLOAD, f);
		assertEquals(302, reply.status);
		assertTrue(reply.location, reply.location.startsWith(BACK + "?r=0&picstr="));
		int live = 0;
		for (Tmppic t : rows("imgup.dao.BusinImgManager", sid)) {
			live += t.getStates() == 2L ? 0 : 1;
		}
		assertEquals(1, live);
	}

	/** Job 5: the SWF page holds the JSON of the files, and the SWF action answers with the new JSON. */
	@Test
	public void swfPageAndActionAnswerJson() throws Exception {
		long sid = 900601L;
		String ps = picstr(UploadType.BUSIN_IMG, sid, 3);
		ImgupServer.Reply page = ImgupServer.get(ImgupServer.BASE + "template/imgup,swfupload.html?" + ps);
		assertEquals(200, page.status);
		assertTrue(page.body, page.body.contains("imgup.SwfUploadFileAction") && page.body.contains("\"ret\":0"));

		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doUpload", "1");
		f.put("picstr", value(ps));
		f.put("q", "90");
		f.put("upFile", new ImgupServer.Part("a.jpg", ImgupServer.jpeg(64, 48)));
		ImgupServer.Reply reply = ImgupServer.post(SWF, f);
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.startsWith("{\"ret\":0,\"imgs\":[{\"url\":\"http"));
		assertEquals(1, rows("imgup.dao.BusinImgManager", sid).size());

		f.remove("upFile");
		f.remove("eventSubmit_doUpload");
		f.put("eventSubmit_doDelete", "1");
		f.put("picindex", "1");
		reply = ImgupServer.post(SWF, f);
		assertTrue(reply.body, reply.body.startsWith("{\"ret\":0,\"imgs\":[{\"url\":\"\""));
		assertEquals(2L, rows("imgup.dao.BusinImgManager", sid).get(0).getStates());
	}

	/** Job 18: assistant shows the result an isassistant upload hands it; msg the back URL of a certificate. */
	@Test
	public void resultPagesShowWhatTheActionsHand() throws Exception {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doUpload", "1");
		f.put("picstr", value(picstr(UploadType.COMPANY_IMG, 900701L, 3)));
		f.put("isassistant", "1");
		f.put("fileNote", "n");
		f.put("upFile", new ImgupServer.Part("a.jpg", ImgupServer.jpeg(64, 48)));
		ImgupServer.Reply reply = ImgupServer.post(UPLOAD, f);
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.contains("<p class=\"msg\" id=\"r\">0</p>"));

		CertificateParam cert = new CertificateParam();
		cert.setProviderId(PROVIDER);
		cert.setSessionId(900702L);
		cert.setBackUrl("http://127.0.0.1:9080/imgup/cert.html");
		f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doDelete", "1");
		f.put("picstr", value(UploadPageInfo.getImgupString(UploadType.CERTIFICATE_IMG, cert)));
		f.put("picindex", "1");
		reply = ImgupServer.post(UPLOAD, f);
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.contains("href=\"http://127.0.0.1:9080/imgup/cert.html?r="));
	}

	/** Refusals: a file of another type, a file over the size limit, and one more file than the page allows. */
	@Test
	public void refusedFilesGiveTheirCodeAndStoreNothing() throws Exception {
		long sid = 900801L;
		String ps = picstr(UploadType.BUSIN_IMG, sid, 1);
		assertTrue(upload(ps, "upFile", "a.txt", "text".getBytes(), null).location.contains("?r=1&"));
		assertTrue(upload(ps, "upFile", "a.bmp", ImgupServer.jpeg(64, 48), null).location.contains("?r=32&"));
		assertTrue(upload(ps, "upFile", "big.jpg", new byte[5242881], null).location.contains("?r=1&"));
		assertEquals(0, rows("imgup.dao.BusinImgManager", sid).size());

		assertTrue(upload(ps, "upFile", "a.jpg", ImgupServer.jpeg(64, 48), null).location.contains("?r=0&"));
		assertTrue(upload(ps, "upFile", "b.jpg", ImgupServer.jpeg(64, 48), null).location.contains("?r=3&"));
		assertEquals(1, rows("imgup.dao.BusinImgManager", sid).size());

		long csid = 900802L;
		String cps = picstr(UploadType.COMPANY_IMG, csid, 3);
		assertTrue(upload(cps, "upFile", "a.txt", "text".getBytes(), "n").location.contains("?r=1&"));
		assertEquals(0, rows("imgup.dao.CompanyImgManager", csid).size());

		// a slot number that is not a number
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doUpload", "1");
		f.put("picstr", value(ps));
		f.put("upFile", new ImgupServer.Part("a.jpg", ImgupServer.jpeg(64, 48)));
		assertTrue(ImgupServer.post(UPLOAD + "?picindex=x", f).body.contains("参数错误, 无法完成操作"));
	}

	private static String picstr(UploadType type, long sessionId, int picNum) throws Exception {
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(PROVIDER);
		bo.setSessionId(sessionId);
		bo.setPicNum(picNum);
		bo.setBackUrl(BACK);
		return UploadPageInfo.getImgupString(type, bo);
	}

	/** The value of a "picstr=ENC" pair, as the page's hidden field holds it. */
	private static String value(String picstrPair) {
		return picstrPair.substring("picstr=".length());
	}

	private static ImgupServer.Reply upload(String picstrPair, String field, String name, byte[] bytes, String note)
			throws Exception {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("eventSubmit_doUpload", "1");
		f.put("picstr", value(picstrPair));
		if (note != null) {
			f.put("fileNote", note);
		}
		f.put(field, new ImgupServer.Part(name, bytes));
		return ImgupServer.post(UPLOAD, f);
	}

	/** Whether the business-opportunity upload log went out for this sessionId. */
	private static boolean businessLogged(long sessionId) {
		for (OperatelogMessage m : HrmqClient.getClient().getSentMessages()) {
			String text = m.toString();
			if (text.contains("modName=旧版商机图片上传,") && text.contains("sessionId=" + sessionId + ",")) {
				return true;
			}
		}
		return false;
	}

	private static List<Tmppic> rows(String daoKey, long sessionId) throws Exception {
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager(daoKey);
		dao.clear();
		return new ArrayList<Tmppic>(dao.getTmpRecord(sessionId));
	}

}
