/*
 * Runs FastDfsUtil against the FastDFS server that ImgupServer.start brings up, covering three
 * cases: a master file that is created, read, appended, rewritten and removed; a slave file's id
 * and its overwrite; and the values returned for bad ids.
 */
package com.hc360.imgup.common.fastdfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.imgup.ImgupServer;

/**
 * FastDfsUtil as the managers call it, on the FastDFS server the program is started with.
 */
public class FastDfsUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void masterFileIsWrittenAppendedRewrittenAndRemoved() throws Exception {
		String id = FastDfsUtil.createFile(bytes("hello"), "a.JPEG");
		// The stored id keeps the group prefix and turns the given JPEG extension into .jpg.
		assertTrue(id, id.startsWith("group1/") && id.endsWith(".jpg"));
		assertArrayEquals(bytes("hello"), FastDfsUtil.findFileContext(id));
		assertTrue(FastDfsUtil.appendFile(bytes(" world"), id));
		// After the append the file holds "hello world", so offset 6 and length 5 read "world".
		assertArrayEquals(bytes("world"), FastDfsUtil.findFileContext(id, 6, 5));
		// updateFile answers 0 and replaces the whole content, which the 3-byte size below
		// confirms.
		assertEquals(0, FastDfsUtil.updateFile(id, bytes("new")));
		assertArrayEquals(bytes("new"), FastDfsUtil.findFileContext(id));
		assertEquals(3, FastDfsUtil.getFileInfo(id).getFileSize());
		assertTrue(FastDfsUtil.removeFile(id));
		// A removed id reads back as null instead of throwing.
		assertNull(FastDfsUtil.findFileContext(id));
	}

	@Test
	public void slaveFileTakesTheNameTheCodeBuildsAndIsReplaced() throws Exception {
		String master = FastDfsUtil.createFile(bytes("master"), "m.png");
		String slave = FastDfsUtil.createSlaveFile(bytes("small"), master, "100x100", null, false);
		// The slave id equals what buildFastdfsSalveFileName derives from the master and size 100;
		// a second upload with the same suffix overwrites it.
		assertEquals(FastDfsUtil.buildFastdfsSalveFileName(master, 100), slave);
		FastDfsUtil.createSlaveFile(bytes("smaller"), master, "100x100", null, false);
		assertArrayEquals(bytes("smaller"), FastDfsUtil.findFileContext(slave));
	}

	@Test
	public void badIdsAreRefused() throws Exception {
		// Malformed ids give -1 here and null below.
		assertEquals(-1, FastDfsUtil.updateFile("nogroup", bytes("x")));
		assertNull(FastDfsUtil.getFileInfo(null));
	}
}
