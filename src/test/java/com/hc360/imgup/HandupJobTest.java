/*
 * Runs the image upload server end to end: start boots it once, and each test seeds rows or files,
 * often posts a user upload or delete to UploadFileAction, then calls UploadPageInfo.getUploadInfo
 * with an UploadType and a parameter bean and checks the answer, the database rows and the stored
 * files. The helpers page and handup build the beans that bind an upload session to a member and a
 * main record. A commit reads the Tmppic rows of its session, so the upload and the commit must
 * carry the same session id. Every test uses its own id block, so rows left in the shared managers
 * by one test never match another's queries.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.imgup.bo.AwardParam;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.ConvertParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.SeadParam;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.business.impl.PersonalAuthUpImgManagerImpl;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.CorAward;
import com.hc360.mmt.db.po.corpdb.CorIdcardAuth;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.CorpInfoMultimedia;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.NoticeMultimedia;
import com.hc360.mmt.db.po.corpdb.NoticeflashMultimedia;
import com.hc360.mmt.db.po.corpdb.OnProductTable;
import com.hc360.mmt.db.po.corpdb.ProjectMultimedia;
import com.hc360.mmt.db.po.corpdb.SearchengineKeyword;
import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.corpdb.ShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.db.po.siteconfigdb.PowerRecommend;
import com.hc360.mmt.db.po.zshowdb.Specialinfo;

/**
 * The calling site's server-to-server commit (UploadPageInfo -> HandupAction, CreateAwardCreditAction,
 * ConvertBusinChanceAction) after a user uploaded through UploadFileAction. Replies: 1 done, 2 refused.
 */
public class HandupJobTest {

	private static MmtDaoManager corp;
	/**
	 * Manager for BusinChance and BusinMultimedia, which the business picture tests read and seed.
	 */
	private static MmtDaoManager prod;

	@BeforeClass
	public static void start() throws Exception {
		// The server must be up before any test posts to UploadFileAction or renders a page
		// through ImgupServer.get.
		ImgupServer.start();
		corp = MmtDaoFactory.getDaoManager("imgup.dao.CompanyImgManager");
		prod = MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");
	}

	@Test
	public void businessImageCommitMakesFormalRow() throws Exception {
		// The chance row is seeded first so the commit has a BusinChance whose picpath it can set.
		long bcid = 1000101L;
		prod.classicSave(new BusinChance(), bcid);
		prod.commit();
		// The upload goes into session 1000102, which is the same session the commit below names.
		assertTrue(upload(UploadType.BUSIN_IMG, page(1000001L, 1000102L), null).contains("r=0"));

		HandupParam bo = handup(1000001L, 1000102L, bcid);
		bo.setFreecheck("1");
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.BUSIN_UPLOAD, bo));

		// After the commit there is one formal row for the chance, its file is in FastDFS, the
		// chance's picpath names that same file, and the session's temporary rows are gone.
		List<?> rows = rows(prod, "from BusinMultimedia a where a.bcid = :v", bcid);
		assertEquals(1, rows.size());
		String file = ((BusinMultimedia) rows.get(0)).getFilename();
		assertTrue(stored(file));
		assertEquals(file, ((BusinChance) prod.find(BusinChance.class, bcid)).getPicpath());
		assertTrue(rows(corp, "from Tmppic t where t.sessionid = :v", 1000102L).isEmpty());
	}

	@Test
	public void businessInitCopiesFormalRowsIntoTempTable() throws Exception {
		// A formal row with editchecked 1 and a real FastDFS file, saved as id 1000112 under
		// chance 1000111.
		BusinMultimedia pm = new BusinMultimedia();
		pm.setBcid(1000111L);
		pm.setEditchecked(1L);
		pm.setFilename(FastDfsUtil.createFile(ImgupServer.jpeg(400, 300), "a.jpg"));
		prod.classicSave(pm, 1000112L);
		prod.commit();
		MultiFileParam page = page(1000001L, 1000113L);
		page.setMainId(1000111L);

		// Opening the page with mainId 1000111 copies the formal row into Tmppic for session
		// 1000113, with originid pointing back to 1000112 and the same file name.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.BUSIN_IMG, page));

		List<?> tmp = rows(corp, "from Tmppic t where t.sessionid = :v", 1000113L);
		assertEquals(1, tmp.size());
		assertEquals(1000112L, ((Tmppic) tmp.get(0)).getOriginid());
		assertEquals(pm.getFilename(), ((Tmppic) tmp.get(0)).getPicname());
	}

	@Test
	public void companyImageCommitMakesFormalRow() throws Exception {
		long member = 1000201L;
		ImgupServer.seedMember(member);
		// The note "lobby" is sent as fileNote and must reach the formal row's filenotes through
		// the commit.
		assertTrue(upload(UploadType.COMPANY_IMG, page(member, 1000202L), "lobby").contains("r=0"));

		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.COMPANY_UPLOAD, handup(member, 1000202L, 0)));

		List<?> rows = rows(corp, "from CorMultimedia a where a.providerid = :v", member);
		assertEquals(1, rows.size());
		CorMultimedia cm = (CorMultimedia) rows.get(0);
		assertEquals("lobby", cm.getFilenotes());
		assertTrue(stored(cm.getFilename()));
	}

	/** The calling site's contact-picture commit (ImgupInterface) stores the uploaded picture. */
	@Test
	public void contacterImageCommitMakesFormalRow() throws Exception {
		int member = 1000261;
		ImgupServer.seedMember(member);
		assertTrue(upload(UploadType.CONTACTER_IMG, page(member, 1000262L), null).contains("r=0"));
		// The commit here is ImgupInterface.handupContacterImg, which takes no arguments, so its
		// private int fields providerId and sessionId are set by reflection.
		ImgupInterface site = new ImgupInterface();
		for (String name : new String[] { "providerId", "sessionId" }) {
			Field f = ImgupInterface.class.getDeclaredField(name);
			f.setAccessible(true);
			// providerId gets the member and sessionId gets 1000262, the session the upload above
			// used, so the commit finds that upload.
			f.setInt(site, name.equals("providerId") ? member : 1000262);
		}
		site.handupContacterImg();
		// member is an int in this test, so it is widened to long to match the other providerid
		// queries; the picture is checked through editpicname, not filename.
		List<?> rows = rows(corp, "from CorMultimedia a where a.providerid = :v and a.fileclass = '3'", (long) member);
		assertEquals(1, rows.size());
		assertTrue(stored(((CorMultimedia) rows.get(0)).getEditpicname()));
	}

	/** A shop logo commit names the logo on the shop; deleting it on the page and committing removes it. */
	@Test
	public void shopLogoCommitAndDeletion() throws Exception {
		long shop = 1000271L;
		ImgupServer.seedMember(shop);
		// The shop style row is keyed by the shop id, which is also the id the commit is given.
		corp.classicSave(new CorShopStyle(), shop);
		corp.commit();
		assertTrue(upload(UploadType.SHOP_LOGO_IMG, page(shop, 1000272L), null).contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.SHOP_LOGO_UPLOAD, handup(shop, 1000272L, shop)));
		// The manager is cleared before find so the value read is the one the commit stored; the
		// logo is a local file, not a FastDFS one.
		corp.clear();
		String logo = ((CorShopStyle) corp.find(CorShopStyle.class, shop)).getCorlogo();
		File file = new File(UploadUrlInfo.getFormalUploadRealPath(UploadType.SHOP_LOGO_IMG.getDirType(), shop), logo);
		assertTrue(file.isFile());

		// With mainId 0 the reopened page still lists exactly one picture, the committed logo;
		// slot 1 is then deleted under session 1000273.
		assertEquals(1, reopenAndDelete(UploadType.SHOP_LOGO_IMG, shop, 0, 1000273L));
		// Committing that session clears corlogo and removes the local file.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.SHOP_LOGO_UPLOAD, handup(shop, 1000273L, shop)));
		corp.clear();
		assertNull(((CorShopStyle) corp.find(CorShopStyle.class, shop)).getCorlogo());
		assertFalse(file.isFile());
	}

	/** A case's committed pictures come back into a new session's temporary table and its page. */
	@Test
	public void caseInitListsCommittedPictures() throws Exception {
		long member = 1000251L;
		long caseId = 1000252L;
		ImgupServer.seedMember(member);
		assertTrue(upload(UploadType.CASE_IMG, page(member, 1000253L), "site").contains("r=0"));
		// The commit ties the uploaded picture to caseId 1000252.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.CASE_UPLOAD, handup(member, 1000253L, caseId)));

		// A second session, 1000254, opened with mainId caseId, must get one temporary row, and
		// the page rendered at backUrl with the imgup string must show its file name.
		MultiFileParam page = page(member, 1000254L);
		page.setMainId(caseId);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.CASE_IMG, page));
		List<?> tmp = rows(corp, "from Tmppic t where t.sessionid = :v", 1000254L);
		assertEquals(1, tmp.size());
		String body = ImgupServer.get(page.getBackUrl() + "?" + UploadPageInfo.getImgupString(UploadType.CASE_IMG, page)).body;
		assertTrue(body, body.contains(((Tmppic) tmp.get(0)).getPicname()));
	}

	@Test
	public void companyCheckPublishesFormalRow() throws Exception {
		long member = 1000301L;
		// Seeds a row with checked "0" whose editpicname equals its filename, as a committed but
		// unchecked picture.
		CorMultimedia cm = companyImage(member, 1000302L);

		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(member);
		bo.setCheckMan("checker");
		// The check sets checked to "1", editchecked to 1, clears editpicname and records the
		// checkMan given on the bean.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.COMPANY_IMG_CHECKED, bo));

		cm = (CorMultimedia) rows(corp, "from CorMultimedia a where a.providerid = :v", member).get(0);
		assertEquals("1", cm.getChecked());
		assertEquals(1L, cm.getEditchecked());
		assertNull(cm.getEditpicname());
		assertEquals("checker", cm.getCheckman());
	}

	@Test
	public void companyDeleteRemovesRowAndFile() throws Exception {
		long member = 1000401L;
		String file = companyImage(member, 1000402L).getFilename();

		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(member);
		// The delete is keyed by providerid through setId; afterwards no row remains and the
		// FastDFS file is gone.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.COMPANY_IMG_DELETE, bo));

		assertTrue(rows(corp, "from CorMultimedia a where a.providerid = :v", member).isEmpty());
		assertFalse(stored(file));
	}

	@Test
	public void contacterCorpInfoAndCaseDeletesRemoveRowsAndFiles() throws Exception {
		// One id serves three tables: CorMultimedia.providerid, CorpInfoMultimedia.ciid and
		// ProjectMultimedia.corproid, each with its own FastDFS file.
		long id = 1001201L;
		CorMultimedia cm = new CorMultimedia();
		cm.setProviderid(id);
		cm.setFileclass("3");
		cm.setFilename(FastDfsUtil.createFile(ImgupServer.jpeg(40, 40), "c.jpg"));
		corp.classicSave(cm, 1001202L);
		CorpInfoMultimedia ci = new CorpInfoMultimedia();
		ci.setCiid(id);
		ci.setFilename(FastDfsUtil.createFile(ImgupServer.jpeg(40, 40), "c.jpg"));
		corp.classicSave(ci, 1001203L);
		ProjectMultimedia pm = new ProjectMultimedia();
		pm.setCorproid(id);
		pm.setFilename(FastDfsUtil.createFile(ImgupServer.jpeg(40, 40), "c.jpg"));
		corp.classicSave(pm, 1001204L);
		corp.commit();

		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(id);
		// Each delete type is run with the same bean and must answer 1; the type name labels any
		// failure.
		for (UploadType type : new UploadType[] { UploadType.CONTACTER_IMG_DELETE, UploadType.CORPINFO_IMG_DELETE,
				UploadType.CASE_IMG_DELETE }) {
			assertEquals(type.name(), 1, UploadPageInfo.getUploadInfo(type, bo));
		}
		assertTrue(rows(corp, "from CorMultimedia a where a.providerid = :v", id).isEmpty());
		assertTrue(rows(corp, "from CorpInfoMultimedia a where a.ciid = :v", id).isEmpty());
		assertTrue(rows(corp, "from ProjectMultimedia a where a.corproid = :v", id).isEmpty());
		// The assertion fails if any one of the three files can still be found.
		assertFalse(stored(cm.getFilename()) || stored(ci.getFilename()) || stored(pm.getFilename()));
	}

	/** The purchase portrait and the ZQ background delete commits remove what their commits made. */
	@Test
	public void purchasePortraitAndZqBackgroundDeletesRemoveTheirPictures() throws Exception {
		long member = 1001301L;
		ImgupServer.seedMember(member);
		assertTrue(upload(UploadType.PURCHASE_PORTRAIT_IMG, page(member, 1001302L), null).contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.PURCHASE_PORTRAIT_UPLOAD, handup(member, 1001302L, 0)));
		// The purchase portrait is the one CorMultimedia row of this member with fileclass '7'.
		String hql = "from CorMultimedia a where a.providerid = :v and a.fileclass = '7'";
		assertEquals(1, rows(corp, hql, member).size());
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(member);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.PURCHASE_PORTRAIT_DELETE, bo));
		assertTrue(rows(corp, hql, member).isEmpty());

		long prId = 1001303L;
		// PowerRecommend lives behind its own manager, looked up by name like corp and prod.
		MmtDaoManager site = MmtDaoFactory.getDaoManager("imgup.dao.ZqBackgroundImgDao");
		site.classicSave(new PowerRecommend(), prId);
		site.commit();
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		// This upload names slot 1 with picindex=1 and the field upFile1, unlike upload, which
		// sends upFile and lets the server pick the slot.
		fields.put("eventSubmit_doUpload", "1");
		fields.put("picstr", UploadPageInfo.getImgupString(UploadType.ZQBG_IMG, page(member, 1001304L)).substring(7));
		fields.put("upFile1", ImgupServer.jpeg(400, 300));
		assertTrue(ImgupServer.post(ImgupServer.BASE + "action/imgup.UploadFileAction?picindex=1", fields).location.contains("r=0"));
		// The commit with prId stores the picture's FastDFS id in that PowerRecommend's picpath.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.ZQBG_IMG_UPLOAD, handup(member, 1001304L, prId)));
		site.clear();
		String file = ((PowerRecommend) site.find(PowerRecommend.class, prId)).getPicpath();
		assertTrue(stored(file));
		// The same bean is reused for the delete, now keyed by prId instead of the member.
		bo.setId(prId);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.ZQBG_IMG_DELETE, bo));
		site.clear();
		assertNull(((PowerRecommend) site.find(PowerRecommend.class, prId)).getPicpath());
		assertFalse(stored(file));
	}

	/** Notice and id-card-back pictures kept in FastDFS come back on a new page; notice pictures and flashes pass the check. */
	@Test
	public void noticeAndIdCardBackInitsListPicturesAndNoticeChecksPublish() throws Exception {
		long id = 1001401L, session = 1001410L;
		ImgupServer.seedMember(id);
		// MERGE keyed on id creates each row if it is missing and otherwise leaves the one row
		// with that id.
		corp.executeUpdateByJDBC("MERGE INTO MEMBER_NOTICE (id) KEY(id) VALUES (?)", Arrays.asList(id));
		corp.executeUpdateByJDBC("MERGE INTO COR_IDCARD_AUTH (id) KEY(id) VALUES (?)", Arrays.asList(id));
		corp.commit();
		List<Tmppic> listed = new ArrayList<Tmppic>();
		// Each pair holds the page type and its commit type; notice pictures come first,
		// id-card-back pictures second.
		for (UploadType[] type : new UploadType[][] { { UploadType.NOTICEIMG1_IMG, UploadType.NOTICEIMG1_IMG_UPLOAD },
				{ UploadType.PERSOANLAUTHDOWN_IMG, UploadType.PERSOANLAUTHDOWN_IMG_UPLOAD } }) {
			// Pre-increment gives each step a fresh session: 1001411 for the notice upload and
			// commit, 1001412 for its reopened page, then 1001413 and 1001414 for the id-card-back
			// pictures.
			assertTrue(upload(type[0], page(id, ++session), null).contains("r=0"));
			assertEquals(1, UploadPageInfo.getUploadInfo(type[1], handup(id, session, id)));
			MultiFileParam page = page(id, ++session);
			page.setMainId(id);
			assertEquals(type[0].name(), 1, UploadPageInfo.getUploadInfo(type[0], page));
			// The reopened page must hold a temporary row whose file is in FastDFS and whose name
			// appears in the rendered page.
			Tmppic tmp = (Tmppic) rows(corp, "from Tmppic t where t.sessionid = :v", session).get(0);
			assertTrue(stored(tmp.getPicname()));
			String body = ImgupServer.get(page.getBackUrl() + "?" + UploadPageInfo.getImgupString(type[0], page)).body;
			assertTrue(body, body.contains(tmp.getPicname()));
			listed.add(tmp);
		}
		// The id-card-back row points back to the auth row, whose id is the member id.
		assertEquals(id, listed.get(1).getOriginid());

		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(id);
		// Checking notices publishes the formal notice row; its id and file are the ones the
		// reopened notice page listed, so that page was built from this row.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.NOTICEIMG_IMG_CHECKED, bo));
		NoticeMultimedia nm = (NoticeMultimedia) rows(corp, "from NoticeMultimedia a where a.noticeid = :v", id).get(0);
		assertEquals(nm.getId(), listed.get(0).getOriginid());
		assertEquals(listed.get(0).getPicname(), nm.getFilename());
		assertNull(nm.getEditpicname());
		assertEquals("1", nm.getChecked());

		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		fields.put("eventSubmit_doUpload", "1");
		// Session 1001415 carries the flash upload; its part is named n.swf and is sent through
		// the upFile field.
		fields.put("picstr", UploadPageInfo.getImgupString(UploadType.NOTICEFLASH_IMG, page(id, ++session)).substring(7));
		fields.put("upFile", new ImgupServer.Part("n.swf", "FWS".getBytes()));
		assertTrue(ImgupServer.post(ImgupServer.BASE + "action/imgup.UploadFileAction", fields).location.contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.NOTICEFLASH_IMG_UPLOAD, handup(id, session, id)));
		// After the flash check, editpicname is cleared and the file sits on local disk under the
		// hashed formal path plus "/b", named by filename.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.NOTICEFLASH_IMG_CHECKED, bo));
		NoticeflashMultimedia fm = (NoticeflashMultimedia) rows(corp, "from NoticeflashMultimedia a where a.noticeid = :v", id).get(0);
		assertNull(fm.getEditpicname());
		assertTrue(new File(UploadUrlInfo.getHashFormalUploadRealPath(UploadType.NOTICEFLASH_IMG.getDirType(), fm.getId())
				+ "/b", fm.getFilename()).isFile());
	}

	/** A committed case, special or poster picture deleted on a later page goes with that page's commit. */
	@Test
	public void caseSpecialAndPosterPicturesDeletedOnThePageGoWithTheCommit() throws Exception {
		long member = 1001501L, specialId = 1001502L;
		ImgupServer.seedMember(member);
		corp.executeUpdateByJDBC("MERGE INTO SPECIALINFO (id) KEY(id) VALUES (?)", Arrays.asList(specialId));
		corp.commit();
		assertTrue(upload(UploadType.CASE_IMG, page(member, 1001511L), null).contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.CASE_UPLOAD, handup(member, 1001511L, member)));
		// The case row is read before it is deleted so its id and file name can locate the local
		// file afterwards.
		ProjectMultimedia pm = (ProjectMultimedia) rows(corp, "from ProjectMultimedia a where a.corproid = :v", member).get(0);
		// Reopening under session 1001512 and deleting slot 1 has no effect on the formal rows
		// until that session is committed below.
		reopenAndDelete(UploadType.CASE_IMG, member, member, 1001512L);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.CASE_UPLOAD, handup(member, 1001512L, member)));
		assertTrue(rows(corp, "from ProjectMultimedia a where a.corproid = :v", member).isEmpty());
		assertFalse(new File(UploadUrlInfo.getFormalUploadRealPath(UploadType.CASE_IMG.getDirType(), pm.getId()), pm.getFilename()).exists());
		// A third page now lists nothing, so reopenAndDelete answers 0.
		assertEquals(0, reopenAndDelete(UploadType.CASE_IMG, member, member, 1001513L));

		assertTrue(upload(UploadType.SPECIAL_IMG, page(member, 1001521L), null).contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.SPECIAL_UPLOAD, handup(member, 1001521L, specialId)));
		// The special's picname is read from a fresh query because the commit writes it on the
		// Specialinfo row seeded above.
		String file = ((Specialinfo) rows(corp, "from Specialinfo a where a.id = :v", specialId).get(0)).getPicname();
		reopenAndDelete(UploadType.SPECIAL_IMG, member, specialId, 1001522L);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.SPECIAL_UPLOAD, handup(member, 1001522L, specialId)));
		assertNull(((Specialinfo) rows(corp, "from Specialinfo a where a.id = :v", specialId).get(0)).getPicname());
		assertFalse(new File(UploadUrlInfo.getFormalUploadRealPath(UploadType.SPECIAL_IMG.getDirType(), specialId), file).exists());

		String hql = "from CorMultimedia a where a.providerid = :v and a.fileclass = '6'";
		assertTrue(upload(UploadType.POSTER_IMG, page(member, 1001531L), null).contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.POSTER_UPLOAD, handup(member, 1001531L, member)));
		long old = ((CorMultimedia) rows(corp, hql, member).get(0)).getId();
		// Deleting the old poster and uploading a new one both go into session 1001532, so one
		// commit both removes and adds.
		reopenAndDelete(UploadType.POSTER_IMG, member, member, 1001532L);
		assertTrue(upload(UploadType.POSTER_IMG, page(member, 1001532L), null).contains("r=0"));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.POSTER_UPLOAD, handup(member, 1001532L, member)));
		List<?> posters = rows(corp, hql, member);
		assertEquals(1, posters.size());
		// The one remaining poster has a new id, so the old row was replaced rather than updated;
		// a new page then lists exactly one poster.
		assertFalse(old == ((CorMultimedia) posters.get(0)).getId());
		assertEquals(1, reopenAndDelete(UploadType.POSTER_IMG, member, member, 1001533L));
	}

	@Test
	public void bannerCopyCopiesFormalFileToNewKeyword() throws Exception {
		long oldId = 1000501L, newId = 1000502L;
		// The source file is written where the copy looks for it: under the hashed formal path of
		// oldId plus "/b", named by oldId's hashed name plus ".jpg".
		String oldName = UploadUrlInfo.getHashFormalUploadFileName(oldId) + ".jpg";
		File oldFile = new File(UploadUrlInfo.getHashFormalUploadRealPath(UploadType.AD_BANNER_IMG.getDirType(), oldId)
				+ "/b", oldName);
		oldFile.getParentFile().mkdirs();
		Files.write(oldFile.toPath(), ImgupServer.jpeg(400, 300));
		SearchengineKeyword sk = new SearchengineKeyword();
		sk.setProviderid(1000001L);
		corp.classicSave(sk, newId);
		corp.commit();

		SeadParam bo = new SeadParam();
		// idx names the target keyword and suffix carries the full old file name.
		bo.setIdx(newId);
		bo.setSuffix(oldName);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.AD_BANNER_COPY, bo));

		String newName = ((SearchengineKeyword) rows(corp, "from SearchengineKeyword a where a.id = :v", newId).get(0))
				.getPicname();
		// The copy stores newId's hashed name plus ".jpg" on the keyword and writes the file under
		// newId's hashed path plus "/b".
		assertEquals(UploadUrlInfo.getHashFormalUploadFileName(newId) + ".jpg", newName);
		assertTrue(new File(UploadUrlInfo.getHashFormalUploadRealPath(UploadType.AD_BANNER_IMG.getDirType(), newId)
				+ "/b", newName).isFile());
	}

	/** The action also asks for a redirect to forwardUrl; Turbine drops it, as the reply is already written. */
	@Test
	public void styleCommitWritesStyle() throws Exception {
		long styleId = 1000601L;
		ShopStyle style = new ShopStyle();
		// The style starts with advancename "old" so the commit's rename to "spring" can be seen.
		style.setAdvancename("old");
		corp.classicSave(style, styleId);
		corp.commit();
		StyleParam page = new StyleParam();
		page.setSessionId(1000602L);
		page.setProviderId(1000001L);
		page.setMainId(styleId);
		page.setBackUrl(ImgupServer.BASE + "template/imgup,upload.html");
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		fields.put("eventSubmit_doUpload", "1");
		// The upload names slot 1 through picindex=1 and the field upFile1.
		fields.put("picstr", UploadPageInfo.getImgupString(UploadType.STYLE_IMG, page).substring(7));
		fields.put("upFile1", ImgupServer.jpeg(400, 300));
		ImgupServer.Reply reply = ImgupServer.post(ImgupServer.BASE + "action/imgup.UploadFileAction?picindex=1", fields);
		assertTrue(reply.location, reply.location.contains("r=0"));

		// Name, member type and forwardUrl are set only after the upload, as the commit reads them
		// from the same page bean.
		page.setName("spring");
		page.setMemType("4");
		page.setForwardUrl(ImgupServer.BASE + "template/imgup,assistant.html");
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.STYLE_IMG_HANDUP, page));

		style = (ShopStyle) rows(corp, "from ShopStyle a where a.id = :v", styleId).get(0);
		// The commit sets advancename from name, allowlevel from memType "4" as 4, and
		// colorpicname to a FastDFS file.
		assertEquals("spring", style.getAdvancename());
		assertEquals(4L, style.getAllowlevel());
		assertTrue(stored(style.getColorpicname()));
	}

	@Test
	public void personalAuthCommitSetsImageAndRunsCheck() throws Exception {
		long authId = 1000701L;
		ImgupServer.seedMember(authId);
		corp.classicSave(new CorIdcardAuth(), authId);
		corp.commit();
		assertTrue(upload(UploadType.PERSOANLAUTHUP_IMG, page(authId, 1000702L), null).contains("r=0"));
		// The list is final so the anonymous appender can add to it; it gathers every message
		// logged by the personal auth manager during the commit.
		final List<String> log = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				log.add(String.valueOf(event.getMessage()));
			}

			public void close() {
			}

			// No layout is needed, as append reads the raw message.
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(PersonalAuthUpImgManagerImpl.class).addAppender(appender);
		try {
			assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.PERSOANLAUTHUP_IMG_UPLOAD,
					handup(authId, 1000702L, authId)));
		} finally {
			// The appender is removed in finally so it does not stay on that logger for later
			// tests.
			Logger.getLogger(PersonalAuthUpImgManagerImpl.class).removeAppender(appender);
		}

		String file = ((CorIdcardAuth) rows(corp, "from CorIdcardAuth a where a.id = :v", authId).get(0)).getUpimg();
		assertTrue(stored(file));
		// The expected message holds the auth id and the stored upimg value exactly as the commit
		// logged them.
		assertTrue(log.toString(), log.contains("upimg doCheckedFormal, id : " + authId + ", upimg: " + file));
	}

	@Test
	public void awardCreateDrawsCertificate() throws Exception {
		long member = 1000801L, awardId = 1000802L;
		ImgupServer.seedMember(member);
		// The award row gives the member and the fields the certificate is produced from.
		CorAward award = new CorAward();
		award.setProviderid(member);
		award.setAwardyear("2010");
		award.setAwardmonth("5");
		award.setAwardtype("1");
		award.setAwardsort(1L);
		corp.classicSave(award, awardId);
		corp.commit();

		List<BaseParam> lst = new ArrayList<BaseParam>();
		AwardParam bo = new AwardParam();
		// The list form reads each bean's type from the bean itself and answers one code per bean,
		// here a single 1.
		bo.setUploadType(UploadType.AWARD_CERTIFICATE);
		bo.setId(awardId);
		bo.setOperator("op");
		lst.add(bo);
		assertArrayEquals(new int[] { 1 }, UploadPageInfo.getUploadInfo(lst));

		List<?> rows = rows(corp, "from CreditMultimedia c where c.providerid = :v", member);
		assertEquals(1, rows.size());
		CreditMultimedia cm = (CreditMultimedia) rows.get(0);
		// The new credit row and the award share one file name; the file is local, under the
		// certificate path keyed by the credit row's id.
		assertEquals(cm.getFilename(), ((CorAward) corp.find(CorAward.class, awardId)).getFilename());
		assertTrue(new File(UploadUrlInfo.getFormalUploadRealPath(UploadType.AWARD_CERTIFICATE.getDirType(), cm.getId()),
				cm.getFilename()).isFile());
	}

	@Test
	public void convertCopiesProductImagesToBusinessChance() throws Exception {
		long product = 1000901L, pmId = 1000902L, bcid = 1000903L;
		// The product row and its picture row are seeded; the picture row is saved through corp.
		OnProductTable ot = new OnProductTable();
		ot.setYview360("0");
		corp.classicSave(ot, product);
		ProMultimedia pma = new ProMultimedia();
		pma.setProductid(product);
		pma.setFilename("p.jpg");
		corp.classicSave(pma, pmId);
		corp.commit();
		String from = UploadUrlInfo.getFormalUploadRealPath(UploadType.PRODUCT_IMG.getDirType(), pmId);
		new File(from).mkdirs();
		// Three local files are written for the picture: the named file and two prefixed variants.
		for (String name : new String[] { "p.jpg", "m_p.jpg", "l_p.jpg" }) {
			Files.write(new File(from, name).toPath(), ImgupServer.jpeg(400, 300));
		}

		ConvertParam bo = new ConvertParam();
		bo.setBcid(bcid);
		bo.setProductid(product);
		// Converting creates one business picture row for bcid, with its local file under the
		// business path keyed by that row's id.
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.BUSIN_IMG_CONVERT, bo));

		List<?> rows = rows(prod, "from BusinMultimedia a where a.bcid = :v", bcid);
		assertEquals(1, rows.size());
		BusinMultimedia pm = (BusinMultimedia) rows.get(0);
		assertTrue(new File(UploadUrlInfo.getFormalUploadRealPath(UploadType.BUSIN_IMG.getDirType(), pm.getId()),
				pm.getFilename()).isFile());
	}

	/** Several beans go as one POST; product pictures are kept elsewhere, their commit only answers 1. */
	@Test
	public void listCommitAnswersOneDigitPerBean() throws Exception {
		List<BaseParam> lst = new ArrayList<BaseParam>();
		// The three beans share one session and main id and differ only in type; the answer keeps
		// their order, so {1, 2, 1} means the middle type is refused.
		for (UploadType type : new UploadType[] { UploadType.PRODUCT_IMG_UPLOAD, UploadType.MAILACCESSORY_UPLAOD,
				UploadType.PRODUCT_IMG_UPLOAD }) {
			HandupParam bo = handup(1000001L, 1001001L, 1001002L);
			bo.setUploadType(type);
			lst.add(bo);
		}
		assertArrayEquals(new int[] { 1, 2, 1 }, UploadPageInfo.getUploadInfo(lst));
	}

	/** Product check and delete answer 1 without work; types no manager takes, or a missing award, answer 2. */
	@Test
	public void unknownTypesAnswerTwo() throws Exception {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1001101L);
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.PRODUCT_IMG_DELETE, bo));
		assertEquals(1, UploadPageInfo.getUploadInfo(UploadType.PRODUCT_IMG_CHECKED, bo));
		assertEquals(2, UploadPageInfo.getUploadInfo(UploadType.WEIBOBG_IMG_CHECKED, bo));
		// A page request for this type is refused as well, not only its check.
		assertEquals(2, UploadPageInfo.getUploadInfo(UploadType.WEIBOBG_IMG, page(1000001L, 1001103L)));
		AwardParam award = new AwardParam();
		// Award 1001102 is never saved, so both the certificate and the tax certificate commits
		// answer 2.
		award.setId(1001102L);
		assertEquals(2, UploadPageInfo.getUploadInfo(UploadType.AWARD_CERTIFICATE, award));
		assertEquals(2, UploadPageInfo.getUploadInfo(UploadType.CERTIFICATE_IMG_TAX, award));
	}

	private static MultiFileParam page(long member, long sessionId) {
		// Three slots; backUrl is the upload template that the tests render to find listed file
		// names.
		MultiFileParam bo = new MultiFileParam();
		bo.setSessionId(sessionId);
		bo.setProviderId(member);
		bo.setPicNum(3);
		bo.setBackUrl(ImgupServer.BASE + "template/imgup,upload.html");
		return bo;
	}

	private static HandupParam handup(long member, long sessionId, long id) {
		// id is the main record the commit writes to: the chance, case, shop, special, notice or
		// auth row, depending on the type.
		HandupParam bo = new HandupParam();
		bo.setProviderId(member);
		bo.setSessionId(sessionId);
		bo.setId(id);
		return bo;
	}

	/** Opens the page again on the committed pictures and deletes slot 1; answers how many the page listed. */
	private static int reopenAndDelete(UploadType type, long member, long mainId, long sessionId) throws Exception {
		// A page of one slot opened on mainId, so slot 1 holds the first listed picture.
		MultiFileParam page = page(member, sessionId);
		page.setMainId(mainId);
		page.setPicNum(1);
		assertEquals(1, UploadPageInfo.getUploadInfo(type, page));
		// The count is taken before the delete, so it tells what the page listed, not what is
		// left.
		int listed = rows(corp, "from Tmppic t where t.sessionid = :v", sessionId).size();
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		// Only the session's page changes here; a caller must commit the same session for the
		// formal row and file to go.
		fields.put("eventSubmit_doDelete", "1");
		fields.put("picstr", UploadPageInfo.getImgupString(type, page).substring(7));
		fields.put("picindex", "1");
		assertTrue(ImgupServer.post(ImgupServer.BASE + "action/imgup.UploadFileAction", fields).location.contains("r=0"));
		return listed;
	}

	/** A company picture already committed and waiting for the check. */
	private static CorMultimedia companyImage(long member, long id) throws Exception {
		// Fileclass "5", checked "0" and editpicname equal to filename make a row that the check
		// and delete tests can act on.
		CorMultimedia cm = new CorMultimedia();
		cm.setProviderid(member);
		cm.setFileclass("5");
		cm.setChecked("0");
		cm.setFilename(FastDfsUtil.createFile(ImgupServer.jpeg(400, 300), "c.jpg"));
		cm.setEditpicname(cm.getFilename());
		corp.classicSave(cm, id);
		corp.commit();
		return cm;
	}

	/** The user's upload into the page's first free slot; the redirect it answers with. */
	private static String upload(UploadType type, MultiFileParam page, String note) throws Exception {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		fields.put("eventSubmit_doUpload", "1");
		fields.put("picstr", UploadPageInfo.getImgupString(type, page).substring(7));
		// fileNote is sent only when a note is given.
		if (note != null) {
			fields.put("fileNote", note);
		}
		fields.put("upFile", ImgupServer.jpeg(400, 300));
		ImgupServer.Reply reply = ImgupServer.post(ImgupServer.BASE + "action/imgup.UploadFileAction", fields);
		// Any reply other than a redirect fails the test; callers look for r=0 in the returned
		// location.
		assertEquals(302, reply.status);
		return reply.location;
	}

	private static List<?> rows(MmtDaoManager dao, String hql, Object value) throws Exception {
		// The manager is cleared before each query; the HQL must name its single parameter :v.
		dao.clear();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("v", value);
		return dao.query(hql, params);
	}

	private static boolean stored(String fileId) {
		try {
			// A null id counts as absent without a lookup, and a RuntimeException from the lookup
			// counts as absent too, so a deleted file reads as false either way.
			return fileId != null && FastDfsUtil.findFileContext(fileId) != null;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
