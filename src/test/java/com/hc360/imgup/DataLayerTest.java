/*
 * Calls the configuration readers, factories, managers and DAOs directly, in the same JVM that
 * ImgupServer.start() prepares, with no HTTP. Each test writes rows with its own ids in the 88xxx
 * range. It commits, and it clears the session where the next read must come from the database.
 * The last test relies on the manager running in one transaction, so a throw undoes its earlier
 * delete.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.business.MultimeDiaInfoManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.info.ButtonParamConfig;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.business.notransaction.impl.BusinImgNTManagerImpl;
import com.hc360.imgup.business.notransaction.impl.CommonImgNTManagerImpl;
import com.hc360.imgup.dao.impl.CommonDAOImpl;
import com.hc360.imgup.dao.TmpPicDeleteDao;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.AwardheadMultimedia;
import com.hc360.mmt.db.po.corpdb.MultimediaInfo;
import com.hc360.mmt.db.po.corpdb.TmpPicDelete;
import com.hc360.mmt.db.po.corpdb.Tmppic;

/**
 * The settings, factories and data layer as the program obtains them.
 */
public class DataLayerTest {

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
	}

	@Test
	public void configFilesAndFactoriesResolve() throws Exception {
		// entry 222 of UploadParam.xml, read through its XPath reader
		assertEquals(100, UploadParamConfig.getUploadParam(UploadType.ALBUM_IMG_UPLOAD).getMaxFileNum());
		assertNotNull(UploadParamConfig.getUploadParam(UploadType.ALBUM_IMG_UPLOAD).getErrMsg("uploadFileSizeError"));
		// The button read for id 12 is the entry whose id is 12.
		assertEquals(12, ButtonParamConfig.getButton(12).getId());
		// AppConfig.properties names the no-transaction managers
		assertTrue(UploadFactory.getManagerNT(UploadType.BUSIN_IMG) instanceof BusinImgNTManagerImpl);
		assertTrue(UploadFactory.getManagerNT(UploadType.COMPANY_IMG) instanceof CommonImgNTManagerImpl);
	}

	@Test
	public void tmpRecordsOfASessionComeBackInSlotOrder() throws Exception {
		UploadDao dao = UploadFactory.getDao(UploadType.COMPANY_IMG);
		// The rows are saved out of slot order, 2 then 1, so the assert on p1.jpg shows that
		// getTmpRecord orders by picindex.
		for (long idx : new long[] { 2, 1 }) {
			Tmppic t = new Tmppic();
			t.setSessionid(88001L);
			t.setPicindex(idx);
			t.setPicname("p" + idx + ".jpg");
			dao.save(t);
		}
		dao.commit();
		List<Tmppic> list = dao.getTmpRecord(88001L);
		assertEquals(2, list.size());
		assertEquals("p1.jpg", list.get(0).getPicname());
	}

	@Test
	public void pageQueryCountsAndRawSqlUpdatesTheRange() throws Exception {
		TmpPicDeleteDao dao = (TmpPicDeleteDao) MmtDaoFactory.getDaoManager("imgup.dao.TmpPicDeleteDao");
		for (long id = 88101; id <= 88105; id++) {
			TmpPicDelete t = new TmpPicDelete();
			t.setPicid(id);
			t.setOperstate("7");
			dao.classicSave(t, id);
		}
		dao.commit();
		// PageBean(1, 2) asks for page 1 with two rows per page: two rows come back, while the
		// count covers all five.
		Page page = dao.getDeletePics(new PageBean(1, 2), "7");
		assertEquals(2, page.getLstResult().size());
		assertEquals(5, page.getPageBean().getCount());
		// Moves ids 88101 and 88102 out of state "7", so the count drops from 5 to 3.
		dao.update(88101, 88102);
		dao.commit();
		// Cleared so the recount does not see cached rows.
		dao.clear();
		assertEquals(3, dao.getDeletePics(new PageBean(1, 2), "7").getPageBean().getCount());
	}

	@Test
	public void oracleSqlRunsOnTheDatabase() throws Exception {
		CommonDAOImpl common = (CommonDAOImpl) MmtDaoFactory.getDaoManager("imgup.dao.CommonDAO");
		assertNotNull(common.findCurrentTime());
		MultimeDiaInfoManager manager = (MultimeDiaInfoManager) MmtBusinessFactory
				.getManager("imgup.business.MultimeDiaInfoManager");
		assertTrue(manager.insertMultimeDiaInfo("group1/M00/00/00/dl1.jpg", 10, "jpg", "1", "127.0.0.1", "0",
				3600, "master-dl1"));
		MultimediaInfo info = manager.findMasterIdByFileId("group1/M00/00/00/dl1.jpg");
		// The master id passed to the insert is read back by the file id.
		assertEquals("master-dl1", info.getMasterid());
	}

	@Test
	public void aManagerCallThatThrowsLeavesNothingWritten() throws Exception {
		UploadDao dao = UploadFactory.getDao(UploadType.AWARDHEAD_IMG);
		AwardheadMultimedia pm = new AwardheadMultimedia();
		pm.setFilename("head.jpg");
		dao.classicSave(pm, 88201L);
		Tmppic t = new Tmppic();
		t.setSessionid(88202L);
		t.setPicindex(1);
		t.setStates(2L);
		// The temp row in state 2 points at the saved picture through originid.
		t.setOriginid(88201L);
		dao.save(t);
		dao.commit();
		HandupParam bo = new HandupParam();
		bo.setUploadType(UploadType.AWARDHEAD_IMG_UPLOAD);
		bo.setSessionId(88202L);
		bo.setId(88203L); // no such award: the manager deletes the picture row, then throws
		UploadPageManager manager = (UploadPageManager) MmtBusinessFactory.getManager("imgup.business.AwardHeadImgManager");
		try {
			manager.doHandup(bo);
			// Reaching this line means no exception was thrown.
			org.junit.Assert.fail();
		} catch (MmtException e) {
			// the delete was rolled back
		}
		dao.clear();
		// The picture row is still there, so the delete made before the throw was undone.
		assertNotNull(dao.find(AwardheadMultimedia.class, 88201L));
	}
}
