/*
 * Starts the imgup server once, seeds member 9001, then asks for the upload screen with a
 * product-image picstr and expects status 200 and a form that posts an upFile field to the upload
 * action.
 */
package com.hc360.imgup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.common.page.UploadPageInfo;

/**
 * The web app starts with its listeners and Turbine renders a screen inside its layout.
 */
public class WebAppTest {

	@BeforeClass
	public static void start() throws Exception {
		ImgupServer.start();
		ImgupServer.seedMember(9001L);
	}

	@Test
	public void uploadPageHoldsTheUploadForm() throws Exception {
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(9001L);
		bo.setSessionId(71001L);
		bo.setPicNum(3);
		bo.setBackUrl(ImgupServer.BASE + "template/imgup,upload.html");
		// The helper returns the whole picstr=... pair, not just the token, so it is appended to
		// the query string as it stands.
		String picstr = UploadPageInfo.getImgupString(UploadType.PRODUCT_IMG, bo);
		ImgupServer.Reply reply = ImgupServer.get(ImgupServer.BASE + "template/imgup,upload.html?" + picstr);
		assertEquals(200, reply.status);
		assertTrue(reply.body, reply.body.contains("<form") && reply.body.contains("name=\"upFile\"")
				&& reply.body.contains("imgup.UploadFileAction"));
	}
}
