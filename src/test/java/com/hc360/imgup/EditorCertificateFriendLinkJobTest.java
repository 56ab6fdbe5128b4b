/*
 * Drives the certificate, online-editor and friend-link actions over HTTP, as the pages would.
 * Each flow posts a form, follows the redirect by reading its Location or fetching the next page,
 * and carries the encrypted picstr from a query parameter or a hidden field into the next post.
 * Results are checked by decrypting picstr to read the step, by querying rows through DAO managers
 * and by reading the stored images from FastDFS. start() brings up the server and adds one keyword
 * of kwtype "1" and one of kwtype "0". Every helper that builds a picstr also seeds its member
 * first.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.dao.common.market.MmtForbidden;
import com.hc360.mmt.db.po.corpdb.CorFriendlink;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.siteconfigdb.AbgMultimedia;

/**
 * Certificates (UploadFileAction doCertificate/doDeleteCertificate), the online editor (UploadFileEditAction,
 * HandupEditAction) and friend-link logos (screen imgup,friendlink.html and FriendLinkAction), driven over HTTP.
 */
public class EditorCertificateFriendLinkJobTest {

	private static final String ACTION = ImgupServer.BASE + "action/imgup.";

	/**
	 * The friend-link screen, and also the back URL of every friend-link picstr, so the
	 * friend-link redirects return here.
	 */
	private static final String FRIENDLINK_PAGE = ImgupServer.BASE + "template/imgup,friendlink.html";

	private static final String FORBIDDEN = "禁售词一一";

	private static final String DOUBTFUL = "可疑词一一";

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
		MmtForbidden.getScreenKeywordIndexByPage("1");
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		// kwtype "1" for the forbidden word, "0" for the doubtful one; both refuse a certificate
		// below.
		dao.executeUpdateByJDBC("insert into mmt_screen_keyword (keyword, kwtype) values (?, ?)", Arrays.asList(FORBIDDEN, "1"));
		dao.executeUpdateByJDBC("insert into mmt_screen_keyword (keyword, kwtype) values (?, ?)", Arrays.asList(DOUBTFUL, "0"));
		dao.commit();
	}

	@Test
	public void certificateIsStoredWithItsPicture() throws Exception {
		String picstr = certificatePicstr(1100001L, 1100101L);
		// The picture has to be uploaded into the session before the certificate form is posted.
		ImgupServer.Reply r = ImgupServer.post(ACTION + "UploadFileAction",
				form("eventSubmit_doUpload", "1", "picstr", picstr, "upFile", ImgupServer.jpeg(300, 200)));
		assertTrue(r.body, r.body.contains("结果: 0"));
		r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(picstr, "质量认证证书", "发证机关", "说明"));
		assertEquals(302, r.status);
		// Success goes to the certificate back page with ret=13.
		assertTrue(r.location, r.location.startsWith("http://portal.example/my/turbine/template/imgup,certificate_back.html?ret=13"));
		List<?> rows = rows("imgup.dao.CertificateImgManager", "from CreditMultimedia where providerid = :p", 1100001L);
		assertEquals(1, rows.size());
		CreditMultimedia cm = (CreditMultimedia) rows.get(0);
		assertEquals("质量认证证书", cm.getCrename());
		assertEquals("发证机关", cm.getPublishdep());
		assertEquals(300, ImageIO.read(new ByteArrayInputStream(FastDfsUtil.findFileContext(cm.getFilename()))).getWidth());
		// Storing the certificate empties the temp rows of its session.
		assertEquals(0, rows("imgup.dao.CertificateImgManager", "from Tmppic where sessionid = :p", 1100101L).size());
	}

	@Test
	public void certificateIsDeleted() throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		CreditMultimedia cm = new CreditMultimedia();
		cm.setProviderid(1100002L);
		cm.setCrename("旧证书");
		// The id is taken from the certificate sequence so the delete can name it as creid.
		long id = dao.getSequence("Credit_Multimedia_seq");
		dao.classicSave(cm, id);
		dao.commit();
		ImgupServer.Reply r = ImgupServer.post(ACTION + "UploadFileAction", form("eventSubmit_doDeleteCertificate", "1",
				"creid", String.valueOf(id), "picstr", certificatePicstr(1100002L, 1100102L)));
		// After the delete, the redirect goes to the picstr's forwardUrl with r=14.
		assertEquals("http://my.example/certificatelist.html?r=14", r.location);
		assertEquals(0, rows("imgup.dao.CertificateImgManager", "from CreditMultimedia where providerid = :p", 1100002L).size());
	}

	@Test
	public void certificateWithForbiddenWordOrMissingFieldIsRefused() throws Exception {
		String picstr = certificatePicstr(1100003L, 1100103L);
		ImgupServer.post(ACTION + "UploadFileAction", form("eventSubmit_doUpload", "1", "picstr", picstr, "upFile", ImgupServer.jpeg(300, 200)));
		// A forbidden word in the name gives r=18 and puts the word in keyWordErrorMess.
		ImgupServer.Reply r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(picstr, "证书" + FORBIDDEN, "发证机关", ""));
		assertTrue(r.location, r.location.contains("?r=18&keyWordErrorMess="));
		assertTrue(URLDecoder.decode(r.location, "UTF-8").contains(FORBIDDEN));
		// A doubtful word in the description is refused the same way, with a message about the
		// description.
		r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(picstr, "证书", "发证机关", "说明" + DOUBTFUL));
		assertTrue(URLDecoder.decode(r.location, "UTF-8").contains("?r=18&keyWordErrorMess=证书介绍有违禁词【" + DOUBTFUL));
		// An empty name gives r=9 and an empty issuer gives r=10, both on the picstr's backUrl.
		r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(picstr, "", "发证机关", ""));
		assertTrue(r.location, r.location.startsWith("http://my.example/cert.html?r=9&"));
		r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(picstr, "证书", "", ""));
		assertTrue(r.location, r.location.startsWith("http://my.example/cert.html?r=10&"));
		// A new session with no uploaded picture gives ret=25.
		r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(certificatePicstr(1100003L, 1100104L), "证书", "发证机关", ""));
		assertTrue(r.location, r.location.contains("?ret=25"));
		assertEquals(0, rows("imgup.dao.CertificateImgManager", "from CreditMultimedia where providerid = :p", 1100003L).size());
	}

	@Test
	public void refusalMessageDoesNotReachTheNextRequest() throws Exception {
		ImgupServer.post(ACTION + "UploadFileAction", certificateForm(certificatePicstr(1100011L, 1100111L), "证书" + FORBIDDEN, "发证机关", ""));
		ImgupServer.Reply r = ImgupServer.post(ACTION + "UploadFileAction", certificateForm(certificatePicstr(1100012L, 1100112L), "", "发证机关", ""));
		// The empty keyWordErrorMess shows that the earlier request's refusal text is not carried
		// over.
		assertTrue(r.location, r.location.startsWith("http://my.example/cert.html?r=9&keyWordErrorMess=&"));
	}

	@Test
	public void editorUploadsThenSavesTheZoomedPicture() throws Exception {
		ImgupServer.seedMember(1100004L);
		ImgEditParam bo = new ImgEditParam();
		bo.setProviderId(1100004L);
		bo.setSessionId(1100104L);
		bo.setBackUrl("http://my.example/editor.html");
		// The editor's first step uploads a 1200 x 400 picture under a MABG_IMG picstr.
		ImgupServer.Reply r = postJpeg(ACTION + "UploadFileEditAction", form("eventSubmit_doUpload", "1",
				"picstr", UploadPageInfo.getImgupString(UploadType.MABG_IMG, bo), "filetype", "0", "theObj", "bg",
				"fuPhoto", ImgupServer.jpeg(1200, 400)));
		assertTrue(r.location, r.location.startsWith("http://my.example/editor.html?step=2&picstr="));
		// Display fields that were not posted are echoed as the text "null".
		assertTrue(r.location, r.location.endsWith("&theObj=bg&urlObj=null&hcwebObj=null&initFunc=null&styleId=null"));
		String step2 = param(r.location, "picstr");
		// The step 2 picstr carries the URL of the uploaded picture, which the save step posts
		// back as picture.
		String picurl = ((ImgEditParam) ImgupEncrypt.decryptSerializeObject(step2)).getPicurl();
		r = ImgupServer.post(ACTION + "HandupEditAction", form("eventSubmit_doHandup", "1", "picstr", step2,
				"picture", picurl, "providerId", "1100004", "etop", "0", "eleft", "0", "ezoom", "0.5", "ewidth", "600", "eheight", "200", "theObj", "bg"));
		assertTrue(r.location, r.location.startsWith("http://my.example/editor.html?step=3&picstr="));
		ImgEditParam step3 = (ImgEditParam) ImgupEncrypt.decryptSerializeObject(param(r.location, "picstr"));
		assertEquals(3, step3.getStep());
		List<?> rows = rows("imgup.dao.AdbgImgDao", "from AbgMultimedia where providerid = :p", 1100004L);
		assertEquals(1, rows.size());
		String saved = ((AbgMultimedia) rows.get(0)).getFilename();
		// The step 3 URL ends with the file id saved in the AbgMultimedia row.
		assertTrue(step3.getPicurl(), step3.getPicurl().endsWith(saved));
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(FastDfsUtil.findFileContext(saved)));
		assertEquals(600, img.getWidth());
		assertEquals(200, img.getHeight());
	}

	@Test
	public void friendLinkLogoIsUploadedCroppedAndListed() throws Exception {
		String picstr = friendLinkPicstr(1100005L, 1100105L);
		assertTrue(ImgupServer.get(FRIENDLINK_PAGE + "?picstr=" + picstr).body.contains("eventSubmit_doUpload"));
		ImgupServer.Reply r = postJpeg(ACTION + "FriendLinkAction",
				form("eventSubmit_doUpload", "1", "picstr", picstr, "upFile", ImgupServer.jpeg(200, 100)));
		// After the upload, the flow moves to step 2, the crop page.
		assertTrue(r.location, r.location.startsWith(FRIENDLINK_PAGE + "?type=17&c=1&step=2&picstr="));
		String page = ImgupServer.get(r.location).body;
		// The crop page names the 88x31 logo size.
		assertTrue(page, page.contains("eventSubmit_doHandupedit") && page.contains("88x31"));
		r = ImgupServer.post(ACTION + "FriendLinkAction", form("eventSubmit_doHandupedit", "1", "picstr", hidden(page, "picstr"),
				"ewidth", "200", "eheight", "100", "eleft", "10", "etop", "10", "ezoom", "1"));
		assertTrue(r.location, r.location.startsWith(FRIENDLINK_PAGE + "?m=1&c=0&step=3&picstr="));
		page = ImgupServer.get(r.location).body;
		assertTrue(page, page.contains("eventSubmit_doDeletetmp"));
		// The cropped logo lives on as a temp row of the session until it is committed.
		List<?> tmp = rows("imgup.dao.FriendlinkImgDao", "from Tmppic where sessionid = :p", 1100105L);
		assertEquals(1, tmp.size());
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(FastDfsUtil.findFileContext(((Tmppic) tmp.get(0)).getPicname())));
		assertEquals(88, img.getWidth());
		assertEquals(31, img.getHeight());
	}

	@Test
	public void friendLinkGifLogoGoesToTheCropStep() throws Exception {
		// A still GIF goes through the same crop step as a JPEG.
		ImgupServer.Reply r = postFile(ACTION + "FriendLinkAction", form("eventSubmit_doUpload", "1",
				"picstr", friendLinkPicstr(1100010L, 1100110L), "upFile", ImgupServer.image(120, 60, "gif")), "a.gif", "image/gif");
		assertTrue(r.body, r.location != null && r.location.startsWith(FRIENDLINK_PAGE + "?type=17&c=1&step=2&picstr="));
	}

	@Test
	public void friendLinkAnimatedGifLogoIsStoredOnCommit() throws Exception {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageOutputStream out = ImageIO.createImageOutputStream(gif);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
		// Two frames make the GIF animated.
		for (int i = 0; i < 2; i++) {
			writer.writeToSequence(new IIOImage(new BufferedImage(120, 60, BufferedImage.TYPE_BYTE_INDEXED), null, null), null);
		}
		writer.endWriteSequence();
		out.close();
		ImgupServer.Reply r = postFile(ACTION + "FriendLinkAction", form("eventSubmit_doUpload", "1",
				"picstr", friendLinkPicstr(1100011L, 1100111L), "upFile", gif.toByteArray()), "a.gif", "image/gif");
		// The animated GIF skips the crop step and returns with r=0.
		assertTrue(r.body, r.location != null && r.location.startsWith(FRIENDLINK_PAGE + "?r=0&"));
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.FriendlinkImgDao");
		// The friend-link row must exist before the commit can attach the logo to it.
		dao.classicSave(new CorFriendlink(), 1100011L);
		dao.commit();
		HandupParam handup = new HandupParam();
		handup.setUploadType(UploadType.FRIENDLINK_IMG_UPLOAD);
		handup.setId(1100011L);
		handup.setSessionId(1100111L);
		assertEquals("%%1%%", commit("doHandup", ImgupEncrypt.encryptSerializeObject(handup)));
		CorFriendlink cf = (CorFriendlink) rows("imgup.dao.FriendlinkImgDao", "from CorFriendlink where id = :p", 1100011L).get(0);
		assertNotNull(cf.getPicpath(), FastDfsUtil.findFileContext(cf.getPicpath()));
	}

	@Test
	public void friendLinkTempLogoIsDeletedAndEditIsCancelled() throws Exception {
		String page = uploadAndCropFriendLink(1100006L, 1100106L);
		ImgupServer.Reply r = ImgupServer.post(ACTION + "FriendLinkAction", form("eventSubmit_doDeletetmp", "1",
				"picstr", hidden(page, "picstr"), "picindex", hidden(page, "picindex")));
		assertTrue(r.location, r.location.startsWith(FRIENDLINK_PAGE + "?r=0&picstr="));
		// The temp row is kept with states 2 rather than removed.
		assertEquals(2L, ((Tmppic) rows("imgup.dao.FriendlinkImgDao", "from Tmppic where sessionid = :p", 1100106L).get(0)).getStates());
		assertTrue(ImgupServer.get(r.location).body.contains("eventSubmit_doUpload"));

		r = postJpeg(ACTION + "FriendLinkAction", form("eventSubmit_doUpload", "1",
				"picstr", friendLinkPicstr(1100006L, 1100107L), "upFile", ImgupServer.jpeg(200, 100)));
		r = ImgupServer.post(ACTION + "FriendLinkAction",
				form("eventSubmit_doCancle", "1", "picstr", hidden(ImgupServer.get(r.location).body, "picstr")));
		assertTrue(r.location, r.location.startsWith(FRIENDLINK_PAGE + "?picstr="));
		MultiFileParam back = (MultiFileParam) ImgupEncrypt.decryptSerializeObject(param(r.location, "picstr"));
		// Cancel returns a FRIENDLINK_IMG picstr for the same session.
		assertEquals(1100107L, back.getSessionId());
		assertEquals(UploadType.FRIENDLINK_IMG, back.getUploadType());
	}

	@Test
	public void friendLinkLogoIsCommittedDeletedAndChecked() throws Exception {
		uploadAndCropFriendLink(1100008L, 1100108L);
		MmtDaoManager dao = MmtDaoFactory.getDaoManager("imgup.dao.FriendlinkImgDao");
		CorFriendlink cf = new CorFriendlink();
		// Starts with ypic "0", so the "1" after the commit shows the logo was attached.
		cf.setYpic("0");
		dao.classicSave(cf, 1100008L);
		dao.commit();
		HandupParam handup = new HandupParam();
		handup.setUploadType(UploadType.FRIENDLINK_IMG_UPLOAD);
		handup.setId(1100008L);
		handup.setSessionId(1100108L);
		assertEquals("%%1%%", commit("doHandup", ImgupEncrypt.encryptSerializeObject(handup)));
		cf = (CorFriendlink) rows("imgup.dao.FriendlinkImgDao", "from CorFriendlink where id = :p", 1100008L).get(0);
		assertEquals("1", cf.getYpic());
		assertNotNull(FastDfsUtil.findFileContext(cf.getPicpath()));
		// The commit removes the session's temp rows.
		assertEquals(0, rows("imgup.dao.FriendlinkImgDao", "from Tmppic where sessionid = :p", 1100108L).size());

		OperateFormalParam formal = new OperateFormalParam();
		formal.setUploadType(UploadType.FRIENDLINK_IMG_CHECKED);
		formal.setId(1100008L);
		assertEquals("%%0%%", commit("doChecked", ImgupEncrypt.encryptSerializeObject(formal)));
		formal.setUploadType(UploadType.FRIENDLINK_IMG_DELETE);
		// The delete clears picpath and sets ypic back to "0".
		assertEquals("%%1%%", commit("doDelete", ImgupEncrypt.encryptSerializeObject(formal)));
		cf = (CorFriendlink) rows("imgup.dao.FriendlinkImgDao", "from CorFriendlink where id = :p", 1100008L).get(0);
		assertNull(cf.getPicpath());
		assertEquals("0", cf.getYpic());
	}

	@Test
	public void friendLinkFileOfAnotherTypeIsRefused() throws Exception {
		String picstr = friendLinkPicstr(1100009L, 1100109L);
		Map<String, Object> f = form("eventSubmit_doUpload", "1", "picstr", picstr, "upFile", ImgupServer.jpeg(200, 100));
		// The bytes are a JPEG, but the name and type say BMP, and that is enough to refuse it
		// with r=35.
		ImgupServer.Reply r = postFile(ACTION + "FriendLinkAction", f, "a.bmp", "image/bmp");
		assertEquals(FRIENDLINK_PAGE + "?r=35&picstr=" + picstr, r.location);
		assertTrue(ImgupServer.get(r.location).body.contains("文件类型不正确"));
		// Nothing is kept for the refused file.
		assertEquals(0, rows("imgup.dao.FriendlinkImgDao", "from Tmppic where sessionid = :p", 1100109L).size());
	}

	private static String certificatePicstr(long providerId, long sessionId) throws Exception {
		ImgupServer.seedMember(providerId);
		CertificateParam bo = new CertificateParam();
		bo.setProviderId(providerId);
		bo.setSessionId(sessionId);
		bo.setPicNum(1);
		// backUrl receives the r=9, r=10 and r=18 refusals; forwardUrl receives the redirect after
		// a delete.
		bo.setBackUrl("http://my.example/cert.html");
		bo.setForwardUrl("http://my.example/certificatelist.html");
		return UploadPageInfo.getImgupString(UploadType.CERTIFICATE_IMG, bo).substring("picstr=".length());
	}

	/** the certificate form as the certificate page posts it */
	private static Map<String, Object> certificateForm(String picstr, String crename, String publishdep, String creditNote) {
		return form("eventSubmit_doCertificate", "1", "picstr", picstr, "crename", crename, "publishdep", publishdep,
				"creditcode", "A-1", "creditNote", creditNote, "deptel", "010-1", "depurl", "http://dep.example",
				"startdate", "2020-01-01", "enddate", "2030-01-01");
	}

	private static String friendLinkPicstr(long providerId, long sessionId) throws Exception {
		ImgupServer.seedMember(providerId);
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(providerId);
		bo.setSessionId(sessionId);
		bo.setPicNum(1);
		// Friend-link redirects come back to the friend-link screen through this back URL.
		bo.setBackUrl(FRIENDLINK_PAGE);
		return UploadPageInfo.getImgupString(UploadType.FRIENDLINK_IMG, bo).substring("picstr=".length());
	}

	/** upload and crop a logo through the pages; returns the page that lists it */
	private static String uploadAndCropFriendLink(long providerId, long sessionId) throws Exception {
		ImgupServer.Reply r = postJpeg(ACTION + "FriendLinkAction", form("eventSubmit_doUpload", "1",
				"picstr", friendLinkPicstr(providerId, sessionId), "upFile", ImgupServer.jpeg(200, 100)));
		r = ImgupServer.post(ACTION + "FriendLinkAction", form("eventSubmit_doHandupedit", "1",
				"picstr", hidden(ImgupServer.get(r.location).body, "picstr"),
				"ewidth", "200", "eheight", "100", "eleft", "0", "etop", "0", "ezoom", "1"));
		return ImgupServer.get(r.location).body;
	}

	/** a server-to-server call on FriendLinkAction; returns the %%..%% reply */
	private static String commit(String event, String picstr) throws Exception {
		byte[] body = ("picstr=" + URLEncoder.encode(picstr, "UTF-8")).getBytes(StandardCharsets.UTF_8);
		// The event goes in the path in lower case, e.g. "doHandup" gives
		// "eventSubmit_dohandup/1", and picstr goes in a URL-encoded body.
		return ImgupServer.send(ACTION + "FriendLinkAction/eventSubmit_" + event.toLowerCase() + "/1",
				"application/x-www-form-urlencoded", body).body.trim();
	}

	private static List<?> rows(String daoKey, String hql, long value) throws Exception {
		MmtDaoManager dao = MmtDaoFactory.getDaoManager(daoKey);
		// Commit and clear end this manager's transaction and empty its cache, so the query reads
		// what the requests wrote.
		dao.commit();
		dao.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", value);
		return dao.query(hql, params);
	}

	private static String hidden(String page, String name) {
		// Takes the value of the first element with that name attribute.
		String s = page.replaceFirst("(?s).*?name=\"" + name + "\" value=\"([^\"]*)\".*", "$1");
		// With no match, replaceFirst returns the page unchanged, so a shorter result is what
		// proves that the field was found.
		assertTrue(page, s.length() < page.length());
		return s;
	}

	/** a query parameter of a redirect, as the page it goes to reads it */
	private static String param(String url, String name) throws Exception {
		// Takes the value up to the next "&" and URL-decodes it as UTF-8.
		return URLDecoder.decode(url.replaceFirst(".*[?&]" + name + "=([^&]*).*", "$1"), "UTF-8");
	}

	private static Map<String, Object> form(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			// Arguments come in name, value pairs, in order.
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** multipart POST whose file goes as image/jpeg, as a browser sends a .jpg */
	private static ImgupServer.Reply postJpeg(String url, Map<String, Object> fields) throws Exception {
		return postFile(url, fields, "a.jpg", "image/jpeg");
	}

	/** multipart POST whose byte[] field goes as the named file of the given type */
	private static ImgupServer.Reply postFile(String url, Map<String, Object> fields, String fileName, String contentType)
			throws Exception {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			Object v = e.getValue();
			// Values that are not byte arrays go unchanged as plain fields.
			all.put(e.getKey(), v instanceof byte[] ? new ImgupServer.Part(fileName, contentType, (byte[]) v) : v);
		}
		// Sent with no Referer, unlike the post() helper of the album tests.
		return ImgupServer.post(url, all);
	}

}
