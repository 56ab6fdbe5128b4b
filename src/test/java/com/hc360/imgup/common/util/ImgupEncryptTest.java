package com.hc360.imgup.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Test;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.BaseParam;

/**
 * The picstr token: serialized bean, hex, zip, Base64 on one line, read back as the actions read it.
 */
public class ImgupEncryptTest {

	@Test
	public void picstrRoundTripKeepsTheUploadType() throws Exception {
		BaseParam bo = new BaseParam();
		bo.setUploadType(UploadType.PRODUCT_IMG);
		String picstr = ImgupEncrypt.encryptSerializeObject(bo);
		assertFalse(picstr.contains("\n"));
		BaseParam back = (BaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
		assertEquals(UploadType.PRODUCT_IMG, back.getUploadType());
		// a URL-encoded token, and one whose '+' became a space in a query string, decode the same
		back = (BaseParam) ImgupEncrypt.decryptSerializeObject(URLEncoder.encode(picstr, "UTF-8"));
		assertEquals(UploadType.PRODUCT_IMG, back.getUploadType());
		back = (BaseParam) ImgupEncrypt.decryptSerializeObject(picstr.replace('+', ' '));
		assertEquals(UploadType.PRODUCT_IMG, back.getUploadType());
	}

	@Test(expected = MmtException.class)
	public void picstrOfAnotherClassIsRefused() throws Exception {
		ImgupEncrypt.decryptSerializeObject(ImgupEncrypt.encryptSerializeObject(new File("a.jpg")));
	}
}
