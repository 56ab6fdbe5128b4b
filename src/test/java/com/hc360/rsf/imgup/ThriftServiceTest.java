package com.hc360.rsf.imgup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.imgup.ImgupServer;
import com.hc360.rsf.imgup.thrift.FileInfo;
import com.hc360.rsf.imgup.thrift.FileStorageServiceThrift;

/**
 * A Thrift client on the server that ThriftListener starts with the program.
 */
public class ThriftServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
	}

	@Test
	public void createdFileIsFoundByItsId() throws Exception {
		TSocket socket = new TSocket("127.0.0.1", StartThriftServer.SERVER_PORT);
		for (int i = 0; i < 50 && !socket.isOpen(); i++) {
			try {
				socket.open();
			} catch (Exception e) {
				Thread.sleep(100); // the listener starts the server on its own thread
			}
		}
		try {
			FileStorageServiceThrift.Client client = new FileStorageServiceThrift.Client(new TBinaryProtocol(socket));
			FileInfo in = new FileInfo();
			in.setFileName("a.txt");
			in.setFileContext(ByteBuffer.wrap("thrift".getBytes(StandardCharsets.UTF_8)));
			in.setIsReturnUrl("NOT_URL");
			List<FileInfo> created = client.createFile(Collections.singletonList(in));
			assertEquals(0, created.get(0).getOperateResult());
			FileInfo query = new FileInfo();
			query.setFileUrl(created.get(0).getFileUrl());
			FileInfo found = client.findFile(Collections.singletonList(query)).get(0);
			assertArrayEquals("thrift".getBytes(StandardCharsets.UTF_8), found.getFileContext());
		} finally {
			socket.close();
		}
	}
}
