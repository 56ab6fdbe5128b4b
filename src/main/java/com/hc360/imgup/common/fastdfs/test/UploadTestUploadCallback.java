/*
 * Upload callback that writes size zero bytes to the stream it is given, flushes, and returns 0.
 */
package com.hc360.imgup.common.fastdfs.test;

import java.io.IOException;
import java.io.OutputStream;

import org.csource.fastdfs.UploadCallback;

class UploadTestUploadCallback implements UploadCallback {
	int size;

	public UploadTestUploadCallback(int size) {
		this.size = size;
	}

	public int send(OutputStream out) throws IOException {
		byte[] b = new byte[size];
		out.write(b);
		out.flush();
		return 0;
	}

}
