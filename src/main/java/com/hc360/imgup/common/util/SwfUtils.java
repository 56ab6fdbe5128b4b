/*
 * Reads an SWF file's stage size from its header. The method loads the whole file, checks the
 * signature and, for compressed files, inflates the start of the body through inflateHead. It then
 * decodes the bit-packed rectangle that starts at byte 8 and converts its values from twips to
 * pixels.
 */
package com.hc360.imgup.common.util;

import com.hc360.b2b.exception.MmtException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.InflaterInputStream;

/**
 * flash（swf）文件工具
 */
public class SwfUtils {

	private SwfUtils() {
	}

	/**
	 * 读 swf 文件头中的舞台尺寸，返回 "宽*高"（像素）
	 * 文件头：FWS（不压缩）或 CWS（第 8 字节起 zlib 压缩），之后是 RECT（单位 twip，1 像素 = 20 twip）
	 */
	public static String getFlashWidthHeight(String swfPath) throws MmtException {
		byte[] head;
		try {
			byte[] data = Files.readAllBytes(new File(swfPath).toPath());
			// Bytes 1 and 2 must be 'W' and 'S', and byte 0 then chooses between uncompressed and
			// zlib-compressed.
			if (data.length < 9 || data[1] != 'W' || data[2] != 'S') {
				throw new MmtException("不是swf文件[" + swfPath + "]");
			}
			if (data[0] == 'F') {
				head = data;
			} else if (data[0] == 'C') {
				head = inflateHead(data);
			} else {
				throw new MmtException("不支持的swf压缩格式[" + swfPath + "]");
			}
		} catch (IOException e) {
			throw new MmtException("读取swf文件失败[" + swfPath + "]", e);
		}
		// RECT：前 5 位为每个值的位数 nbits，之后依次为 Xmin、Xmax、Ymin、Ymax
		int nbits = (head[8] & 0xff) >>> 3;
		// The rectangle needs 5 + 4*nbits bits, rounded up to whole bytes: nbits 15 needs
		// (5+60+7)/8 = 9 bytes after offset 8.
		if (head.length < 8 + (5 + nbits * 4 + 7) / 8) {
			throw new MmtException("swf文件头不完整[" + swfPath + "]");
		}
		// The bit cursor starts at bit 5 of byte 8, just past the 5-bit nbits field.
		int pos = 8 * 8 + 5;
		int[] v = new int[4];
		for (int i = 0; i < 4; i++) {
			int n = 0;
			for (int j = 0; j < nbits; j++, pos++) {
				// Bits are taken most significant first, with pos advancing one bit per step.
				n = (n << 1) | ((head[pos >>> 3] >>> (7 - (pos & 7))) & 1);
			}
			// 有符号数
			if (nbits > 0 && (n & (1 << (nbits - 1))) != 0) {
				// Sign extension: with nbits 4, the raw value 1111 (15) becomes 15 - 16 = -1.
				n -= 1 << nbits;
			}
			v[i] = n;
		}
		// An Xmin of 0 and an Xmax of 11000 twips give 550 pixels; integer division drops any
		// fraction.
		return (v[1] - v[0]) / 20 + "*" + (v[3] - v[2]) / 20;
	}

	/**
	 * CWS：前 8 字节不压缩，只解压出文件头需要的部分
	 */
	private static byte[] inflateHead(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data, 0, 8);
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(data, 8, data.length - 8));
		try {
			byte[] buf = new byte[32];
			int len;
			// Stops once 25 bytes are held, which covers the largest possible rectangle: 5 + 31*4
			// bits needs 17 bytes.
			while (out.size() < 8 + 17 && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
