/*
 * Runs the image service's background jobs once each against a started test server. Each test
 * seeds database rows and FastDFS files, creates the marker file a job needs, calls run() on the
 * calling thread, then reads rows back after clearing the DAO session and probes FastDFS for the
 * files. Only marker files that this class created itself are deleted after every test. Markers
 * that already existed are left alone, so the test of disabled jobs runs only the jobs whose
 * markers are absent. The start-up listener is checked on its own by capturing its log events.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.turbine.Turbine;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.hc360.imgup.business.MultimeDiaInfoManager;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.cycle.CreateBusinessCardTask;
import com.hc360.imgup.cycle.LoadAddHibernateListener;
import com.hc360.imgup.cycle.MmtCertificate;
import com.hc360.imgup.cycle.ProAndBusinCheckTask;
import com.hc360.imgup.vo.FastdfsSlaveFileVO;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.common.bean.PageRecordBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.MmtDaoManager;
import com.hc360.mmt.db.po.corpdb.BusinesscardMultimedia;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.MmtcreditUpdate;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.OrderserviceDetail;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinChanceCheck;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;

/**
 * The timed jobs and start-up listeners: each timer task's run() (directly, not on its period) with seeded
 * rows and the marker files that switch it on, checking the rows and FastDFS files it leaves.
 */
public class TimedJobsTest {

	/**
	 * Absolute marker paths: TEMPCHECK is created for the temp check, CHECK for both the screen
	 * job and the business-card job, and CERT_DEBUG for the certificate job.
	 */
	private static final String TEMPCHECK = "/mmtcheck/tempcheck";
	private static final String CHECK = "/mmtcheck/check";
	private static final String CERT_DEBUG = "/mmtcert/certificate.debug";

	/** marker files this test created, removed again after each test */
	private final List<File> created = new ArrayList<File>();

	/**
	 * Runs once for the class, so every test shares one server, its DAOs and its FastDFS
	 * connection.
	 */
	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
		// the server's folder of temporary pictures, which the business cards are written into
		new File(UploadUrlInfo.getTmpUploadRealPath()).mkdirs();
	}

	/**
	 * Deletes only the files recorded in created and ignores each delete's result. Clearing the
	 * list stops a later test from deleting a file it did not create.
	 */
	@After
	public void removeMarkers() {
		for (File f : created) {
			f.delete();
		}
		created.clear();
	}

	/** Creates a marker file unless it is there already (another test class may hold it). */
	private void marker(String path) throws Exception {
		File f = new File(path);
		// Parent folders are made first because createNewFile throws an IOException when the
		// directory is missing; a false result means the file existed and is not recorded.
		f.getParentFile().mkdirs();
		if (f.createNewFile()) {
			created.add(f);
		}
	}

	/**
	 * Looks up a DAO manager by name; the tests use this one for most tables and prod() for the
	 * business-chance screen test.
	 */
	private static MmtDaoManager corp() throws Exception {
		return MmtDaoFactory.getDaoManager("imgup.dao.CompanyImgManager");
	}

	private static MmtDaoManager prod() throws Exception {
		return MmtDaoFactory.getDaoManager("imgup.dao.BusinChanceCheckDao");
	}

	/**
	 * A file counts as present only when its content can be fetched; a null result means it is
	 * gone.
	 */
	private static boolean inFastDfs(String fileId) {
		return FastDfsUtil.findFileContext(fileId) != null;
	}

	/**
	 * Reads the first column of the first row through Number, because the JDBC type returned for
	 * count(*) differs between drivers.
	 */
	private static int count(MmtDaoManager dao, String sql, Object... params) throws Exception {
		List<PageRecordBean> rows = dao.queryByJDBC(sql, Arrays.asList(params));
		return ((Number) rows.get(0).getValue(0)).intValue();
	}

	private static void runTempCheck() throws Exception {
		// Creates the job through reflection; setAccessible(true) lets newInstance succeed
		// whatever the constructor's access level, and the instance is run as a Runnable on this
		// thread.
		Constructor<?> c = Class.forName("com.hc360.imgup.cycle.FastDFSTempCheck").getDeclaredConstructor();
		c.setAccessible(true);
		((Runnable) c.newInstance()).run();
	}

	/** An expired temporary file: a master with one slave, the slave's id in the row's JSON list. */
	private static String[] seedExpiredTemp(MultimeDiaInfoManager manager, String businType) throws Exception {
		// The slave is attached to the master under the prefix "100x100". Its id goes into the row
		// as a JSON list of FastdfsSlaveFileVO objects, and the returned pair is [master, slave].
		byte[] bytes = "temporary picture".getBytes(StandardCharsets.UTF_8);
		String master = FastDfsUtil.createFile(bytes, "t.jpg");
		String slave = FastDfsUtil.createSlaveFile(bytes, master, "100x100", null, false);
		FastdfsSlaveFileVO vo = new FastdfsSlaveFileVO();
		vo.setFileid(slave);
		manager.insertMultimeDiaInfoTemp(master, "0", "0", -60, businType, JSON.toJSONString(Arrays.asList(vo)));
		return new String[] { master, slave };
	}

	@Test
	public void tempCheckRemovesExpiredSlavesAndMovesRowsToBackup() throws Exception {
		MultimeDiaInfoManager manager = (MultimeDiaInfoManager) MmtBusinessFactory
				.getManager("imgup.business.MultimeDiaInfoManager");
		// Two files with different business types. Only the first also gets a history row, which
		// the last assertion expects to find marked exactly once.
		String[] first = seedExpiredTemp(manager, "his2day");
		String[] second = seedExpiredTemp(manager, "1");
		MmtDaoManager dao = corp();
		dao.executeUpdateByJDBC("insert into multimedia_info_history(id, file_id, file_type) values(?, ?, '1')",
				Arrays.asList(1500001L, first[0]));
		dao.commit();
		// The marker must exist before the run; the test of disabled jobs shows that without it
		// the job leaves files and rows untouched.
		marker(TEMPCHECK);
		runTempCheck();
		for (String[] file : new String[][] { first, second }) {
			assertFalse(file[1], inFastDfs(file[1]));
			assertEquals(0, count(dao, "select count(*) from multimedia_info where file_id = ?", file[0]));
			// at least once: the listener's own timer may tick at the same time
			assertTrue(file[0], count(dao, "select count(*) from multimedia_info_bak where file_id = ?", file[0]) > 0);
		}
		assertEquals(1, count(dao, "select count(*) from multimedia_info_history where file_id = ? and delete_type = '4'"
				+ " and delete_ip = '127.0.0.1' and delete_data is not null", first[0]));
		dao.commit();
	}

	@Test
	public void checkScreenChecksPendingBusinessImages() throws Exception {
		// Seeds one business chance with an unchecked default picture and a pending check entry
		// that names its checker. The job must then copy the state, the checker and the picture
		// path across these rows.
		long bcid = 1500101L;
		MmtDaoManager dao = prod();
		dao.classicSave(new BusinChance(), bcid);
		BusinMultimedia pic = new BusinMultimedia();
		pic.setBcid(bcid);
		pic.setChecked("0");
		pic.setDefaultflag("1");
		pic.setFilename("group1/M00/00/00/wKgBAF1500101AAAAAAAAAAAAAAAAA.jpg");
		dao.classicSave(pic, 1500102L);
		BusinChanceCheck check = new BusinChanceCheck();
		check.setBcid(bcid);
		check.setState("0");
		check.setCheckman("checker");
		dao.classicSave(check, 1500103L);
		dao.commit();
		marker(CHECK);
		new ProAndBusinCheckTask().run();
		// Drops the session's cached entities, so find reads what the job committed and not the
		// objects saved above.
		dao.clear();
		assertEquals("1", ((BusinChanceCheck) dao.find(BusinChanceCheck.class, 1500103L)).getState());
		BusinMultimedia checked = (BusinMultimedia) dao.find(BusinMultimedia.class, 1500102L);
		assertEquals("1", checked.getChecked());
		assertEquals("checker", checked.getCheckman());
		BusinChance after = (BusinChance) dao.find(BusinChance.class, bcid);
		assertEquals("group1/M00/00/00/wKgBAF1500101AAAAAAAAAAAAAAAAA.jpg", after.getPicpath());
		assertEquals("0", after.getOperstate());
		dao.commit();
	}

	@Test
	public void budcardRendersPendingBusinessCards() throws Exception {
		// A card with status 0 is pending. After the run, status 1 and a stored GIF are expected.
		MmtDaoManager dao = corp();
		BusinesscardMultimedia card = new BusinesscardMultimedia();
		card.setUsername("card1500201");
		card.setCompanyname("名片公司");
		card.setContacter("张三");
		card.setAddress("北京市");
		card.setPhone("13800000000");
		card.setStatus(0L);
		dao.classicSave(card, 1500201L);
		dao.commit();
		marker(CHECK);
		new CreateBusinessCardTask().run();
		dao.clear();
		BusinesscardMultimedia done = (BusinesscardMultimedia) dao.find(BusinesscardMultimedia.class, 1500201L);
		assertEquals(1L, done.getStatus());
		byte[] gif = FastDfsUtil.findFileContext(done.getFilename());
		assertNotNull(done.getFilename(), gif);
		// Compares the first three bytes with the GIF signature; ISO-8859-1 maps each byte to
		// exactly one char.
		assertEquals("GIF", new String(gif, 0, 3, StandardCharsets.ISO_8859_1));
		dao.commit();
	}

	@Test
	public void mmtcertificateBuildsCertificatePictures() throws Exception {
		long providerId = 1500301L;
		MmtDaoManager dao = corp();
		// The first member gets a dbcode, ages, an unfrozen order and a pending credit update with
		// type 4. The job should then store a new subclass 21 picture for this member.
		ImgupServer.seedMember(providerId);
		OnCorTable cor = (OnCorTable) dao.find(OnCorTable.class, providerId);
		cor.setDbcode("DB1500301");
		cor.setMmtages(3);
		cor.setAuthenorg(3);
		dao.update(cor);
		OrderserviceDetail order = new OrderserviceDetail();
		order.setProviderid(providerId);
		order.setBegindate(Timestamp.valueOf("2020-01-01 00:00:00"));
		order.setEnddate(Timestamp.valueOf("2030-12-31 00:00:00"));
		order.setFreeze("0");
		dao.classicSave(order, 1500302L);
		dao.executeUpdateByJDBC("insert into mmtcredit_update(id, providerid, memntypeid, states) values(?, ?, 4, '0')",
				Arrays.asList(1500303L, providerId));
		// a member gone back to type 0 whose certificate picture is removed
		long formerId = 1500311L;
		ImgupServer.seedMember(formerId);
		String oldCert = FastDfsUtil.createFile("old certificate".getBytes(StandardCharsets.UTF_8), "c.gif");
		CreditMultimedia former = new CreditMultimedia();
		former.setProviderid(formerId);
		former.setSubclassid(21L);
		former.setFilename(oldCert);
		dao.classicSave(former, 1500312L);
		dao.executeUpdateByJDBC("insert into mmtcredit_update(id, providerid, memntypeid, states) values(?, ?, 0, '0')",
				Arrays.asList(1500313L, formerId));
		dao.commit();
		marker(CERT_DEBUG);
		new MmtCertificate().run();
		dao.clear();
		assertEquals("1", ((MmtcreditUpdate) dao.find(MmtcreditUpdate.class, 1500303L)).getStates());
		assertEquals("1", ((MmtcreditUpdate) dao.find(MmtcreditUpdate.class, 1500313L)).getStates());
		assertFalse(oldCert, inFastDfs(oldCert));
		CreditMultimedia cert = (CreditMultimedia) dao.uniqueQuery(
				"from CreditMultimedia where providerid = :providerid and subclassid = 21",
				Collections.singletonMap("providerid", providerId));
		assertNotNull(cert);
		String fileId = cert.getFilename();
		// The empty suffix checks the master id itself; the other three are slave ids formed by
		// appending to the master id.
		for (String suffix : new String[] { "", "..180x180.jpg", "..100x100.jpg", "..600x377.jpg" }) {
			assertTrue(fileId + suffix, inFastDfs(fileId + suffix));
		}
		dao.commit();
	}

	@Test
	public void withoutTheirMarkerFilesTheJobsLeaveRowsAndFilesAlone() throws Exception {
		// Unlike the other markers, this one must be absent, or runTempCheck below would delete
		// the seeded files and fail the test.
		assertFalse(new File(TEMPCHECK).exists());
		String[] temp = seedExpiredTemp((MultimeDiaInfoManager) MmtBusinessFactory
				.getManager("imgup.business.MultimeDiaInfoManager"), "1");
		MmtDaoManager dao = corp();
		// This credit update names a provider for which no member is seeded. Only its state is
		// checked, and it must stay "0".
		dao.executeUpdateByJDBC("insert into mmtcredit_update(id, providerid, memntypeid, states) values(?, ?, 1, '0')",
				Arrays.asList(1500401L, 1500400L));
		BusinesscardMultimedia card = new BusinesscardMultimedia();
		card.setStatus(0L);
		dao.classicSave(card, 1500402L);
		BusinChanceCheck check = new BusinChanceCheck();
		check.setState("0");
		dao.classicSave(check, 1500403L);
		dao.commit();
		runTempCheck();
		// the screen tests of other classes may hold the other markers at this time
		boolean certOff = !new File(CERT_DEBUG).exists() && !new File("/mmtcert/certificate").exists();
		// Each job runs, and its rows are asserted, only when its markers are absent. A marker
		// held elsewhere makes the test skip that part instead of failing.
		if (certOff) {
			new MmtCertificate().run();
		}
		boolean checkOff = !new File(CHECK).exists();
		if (checkOff) {
			new CreateBusinessCardTask().run();
			new ProAndBusinCheckTask().run();
		}
		dao.clear();
		// The slave file and the temp row of the disabled temp check must both survive.
		assertTrue(inFastDfs(temp[1]));
		assertEquals(1, count(dao, "select count(*) from multimedia_info where file_id = ?", temp[0]));
		if (certOff) {
			assertEquals("0", ((MmtcreditUpdate) dao.find(MmtcreditUpdate.class, 1500401L)).getStates());
		}
		if (checkOff) {
			assertEquals(0L, ((BusinesscardMultimedia) dao.find(BusinesscardMultimedia.class, 1500402L)).getStatus());
			assertEquals("0", ((BusinChanceCheck) dao.find(BusinChanceCheck.class, 1500403L)).getState());
		}
		dao.commit();
	}

	@Test
	public void loadAddHibernateWarmsTheDataLayerWithoutError() throws Exception {
		final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
		// Records every event logged to the listener's logger, so the test can check the number
		// and level of messages it writes.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event);
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger logger = Logger.getLogger(LoadAddHibernateListener.class);
		logger.addAppender(appender);
		try {
			final String root = Turbine.getApplicationRoot();
			// The proxy answers every ServletContext call with the application root string. A call
			// to a method whose return type is not String would fail with a ClassCastException.
			ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { ServletContext.class }, (proxy, method, args) -> root);
			new LoadAddHibernateListener().contextInitialized(new ServletContextEvent(context));
		} finally {
			// The appender is removed in finally, so it does not keep collecting events for later
			// tests even when the listener throws.
			logger.removeAppender(appender);
		}
		// Exactly two events at INFO level are expected; any warning or error fails the test.
		assertEquals(2, events.size());
		for (LoggingEvent e : events) {
			assertEquals(String.valueOf(e.getMessage()), Level.INFO, e.getLevel());
		}
	}
}
