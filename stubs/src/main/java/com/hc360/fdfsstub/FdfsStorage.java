/* Stand-in for a FastDFS tracker+storage server: the storage commands, kept as plain files under the group folder. */
package com.hc360.fdfsstub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;
import org.csource.fastdfs.ProtoCommon;

import com.hc360.fdfsstub.FdfsStubServer.Reply;

/**
 * 文件名形如 M00/3A/7F/&lt;30位base64&gt;.jpg。base64的前20字节与客户端 get_file_info 的解码一致：
 * ip(4)+创建时间(4)+大小(8，appender文件带 APPENDER_FILE_SIZE 标记)+crc32(4)，后2字节随机。
 * 从文件名 = 主文件名去掉扩展名 + 前缀 + "." + 扩展名。
 */
class FdfsStorage {

	private static final Logger logger = Logger.getLogger(FdfsStorage.class);

	private static final byte ERR_NO_EEXIST = 17;
	private static final int PATH_LEN = ProtoCommon.FDFS_FILE_PATH_LEN;
	private static final int MASTER_LEN = PATH_LEN + 30;
	private static final Pattern NAME = Pattern.compile("M00/[0-9A-F]{2}/[0-9A-F]{2}/[A-Za-z0-9_-]{30}[^/\\x00]*");

	private final File root;
	private final String group;
	private final String ip;
	private final Random random = new Random();
	private final Object lock = new Object();

	FdfsStorage(File root, String group, String ip) {
		this.root = root;
		this.group = group;
		this.ip = ip;
	}

	Reply handle(byte cmd, byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		try {
			synchronized (lock) {
				switch (cmd) {
				case ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_FILE:
					return upload(b, false);
				case ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_APPENDER_FILE:
					return upload(b, true);
				case ProtoCommon.STORAGE_PROTO_CMD_UPLOAD_SLAVE_FILE:
					return uploadSlave(b);
				case ProtoCommon.STORAGE_PROTO_CMD_APPEND_FILE:
					return append(b);
				case ProtoCommon.STORAGE_PROTO_CMD_MODIFY_FILE:
					return modify(b);
				case ProtoCommon.STORAGE_PROTO_CMD_TRUNCATE_FILE:
					return truncate(b);
				case ProtoCommon.STORAGE_PROTO_CMD_DOWNLOAD_FILE:
					return download(b);
				case ProtoCommon.STORAGE_PROTO_CMD_DELETE_FILE:
					return delete(b);
				case ProtoCommon.STORAGE_PROTO_CMD_QUERY_FILE_INFO:
					return queryInfo(b);
				// Commands not handled above, such as setting or reading file metadata, get EINVAL
				// in this stub, whereas a real FastDFS storage server carries them out.
				default:
					return Reply.error(ProtoCommon.ERR_NO_EINVAL);
				}
			}
		} catch (RuntimeException e) {
			// 包体与声明的长度不符等
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		} catch (IOException e) {
			logger.error("fastdfs stand-in storage error, cmd=" + cmd, e);
			return Reply.error(ProtoCommon.ERR_NO_EIO);
		}
	}

	/** 存储路径序号(1)+文件大小(8)+扩展名(6)+文件内容 */
	private Reply upload(ByteBuffer b, boolean appender) throws IOException {
		b.get();
		long size = b.getLong();
		String ext = text(b, ProtoCommon.FDFS_FILE_EXT_NAME_MAX_LEN);
		byte[] data = rest(b, size);
		CRC32 crc = new CRC32();
		crc.update(data);
		ByteBuffer info = ByteBuffer.allocate(22);
		info.put(ipBytes()).putInt((int) (System.currentTimeMillis() / 1000));
		info.putLong(appender ? ProtoCommon.APPENDER_FILE_SIZE : size).putInt((int) crc.getValue());
		String name;
		File f;
		do {
			byte[] r = new byte[4];
			random.nextBytes(r);
			info.put(20, r[0]).put(21, r[1]);
			name = String.format("M00/%02X/%02X/", r[2] & 0xff, r[3] & 0xff)
					+ Base64.getUrlEncoder().withoutPadding().encodeToString(info.array())
					+ (ext.length() > 0 ? "." + ext : "");
			f = file(group, name);
			if (f == null) {
				return Reply.error(ProtoCommon.ERR_NO_EINVAL);
			}
		} while (f.exists());
		write(f, data);
		return answerName(name);
	}

	/** 主文件名长度(8)+文件大小(8)+前缀(16)+扩展名(6)+主文件名+文件内容；从文件不带组名，写在本组 */
	private Reply uploadSlave(ByteBuffer b) throws IOException {
		long masterLen = b.getLong();
		long size = b.getLong();
		String prefix = text(b, ProtoCommon.FDFS_FILE_PREFIX_MAX_LEN);
		String ext = text(b, ProtoCommon.FDFS_FILE_EXT_NAME_MAX_LEN);
		String master = text(b, (int) masterLen);
		byte[] data = rest(b, size);
		File mf = file(group, master);
		if (mf == null || !mf.isFile()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		if (prefix.length() == 0) {
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
		String base = master;
		int dot = base.lastIndexOf('.');
		if (dot > base.lastIndexOf('/')) {
			base = base.substring(0, dot);
		}
		String name = base + prefix + (ext.length() > 0 ? "." + ext : "");
		File f = file(group, name);
		if (f == null) {
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
		if (f.exists()) {
			return Reply.error(ERR_NO_EEXIST);
		}
		write(f, data);
		return answerName(name);
	}

	/** 文件名长度(8)+追加大小(8)+文件名+内容；只对appender文件 */
	private Reply append(ByteBuffer b) throws IOException {
		long nameLen = b.getLong();
		long size = b.getLong();
		String name = text(b, (int) nameLen);
		byte[] data = rest(b, size);
		File f = file(group, name);
		if (f == null || !f.isFile()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		if (!isAppender(name)) {
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
		FileOutputStream out = new FileOutputStream(f, true);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return Reply.ok(new byte[0]);
	}

	/** 文件名长度(8)+偏移(8)+大小(8)+文件名+内容；偏移不能超过文件长度 */
	private Reply modify(ByteBuffer b) throws IOException {
		long nameLen = b.getLong();
		long offset = b.getLong();
		long size = b.getLong();
		String name = text(b, (int) nameLen);
		byte[] data = rest(b, size);
		File f = file(group, name);
		if (f == null || !f.isFile()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		if (!isAppender(name) || offset < 0 || offset > f.length()) {
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		try {
			raf.seek(offset);
			raf.write(data);
		} finally {
			raf.close();
		}
		return Reply.ok(new byte[0]);
	}

	/** 文件名长度(8)+截断后大小(8)+文件名 */
	private Reply truncate(ByteBuffer b) throws IOException {
		long nameLen = b.getLong();
		long newSize = b.getLong();
		String name = text(b, (int) nameLen);
		File f = file(group, name);
		if (f == null || !f.isFile()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		if (!isAppender(name) || newSize < 0 || newSize > f.length()) {
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		try {
			raf.setLength(newSize);
		} finally {
			raf.close();
		}
		return Reply.ok(new byte[0]);
	}

	/** 偏移(8)+字节数(8，0为到文件尾)+组名(16)+文件名 */
	private Reply download(ByteBuffer b) throws IOException {
		long offset = b.getLong();
		long count = b.getLong();
		String g = text(b, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN);
		File f = file(g, text(b, b.remaining()));
		if (f == null || !f.isFile()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		long length = f.length();
		if (offset < 0 || count < 0 || offset > length) {
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
		if (count == 0 || count > length - offset) {
			count = length - offset;
		}
		byte[] data = new byte[(int) count];
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			raf.seek(offset);
			raf.readFully(data);
		} finally {
			raf.close();
		}
		return Reply.ok(data);
	}

	/** 组名(16)+文件名；从文件不随主文件删除 */
	private Reply delete(ByteBuffer b) {
		String g = text(b, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN);
		File f = file(g, text(b, b.remaining()));
		if (f == null || !f.isFile() || !f.delete()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		return Reply.ok(new byte[0]);
	}

	/** 组名(16)+文件名，答 大小(8)+创建时间(8)+crc32(8)+源ip(16) */
	private Reply queryInfo(ByteBuffer b) throws IOException {
		String g = text(b, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN);
		String name = text(b, b.remaining());
		File f = file(g, name);
		if (f == null || !f.isFile()) {
			return Reply.error(ProtoCommon.ERR_NO_ENOENT);
		}
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(f.toPath()));
		// 主文件的创建时间在文件名里；从文件写后不再改，取修改时间
		long created = isMaster(name) ? decode(name).getInt(4) & 0xffffffffL : f.lastModified() / 1000;
		ByteBuffer info = ByteBuffer.allocate(40);
		info.putLong(f.length()).putLong(created).putLong(crc.getValue());
		info.put(FdfsStubServer.pad(ip, ProtoCommon.FDFS_IPADDR_SIZE));
		return Reply.ok(info.array());
	}

	/** 组名(16)+文件名 */
	private Reply answerName(String name) {
		ByteBuffer b = ByteBuffer.allocate(ProtoCommon.FDFS_GROUP_NAME_MAX_LEN + name.length());
		b.put(FdfsStubServer.pad(group, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN));
		b.put(name.getBytes(StandardCharsets.UTF_8));
		return Reply.ok(b.array());
	}

	/** 本组、名字合规时返回文件位置，否则null */
	private File file(String g, String name) {
		if (!group.equals(g) || !NAME.matcher(name).matches()) {
			return null;
		}
		return new File(root, name);
	}

	private static void write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** 主文件名：30位base64之后只有扩展名 */
	private static boolean isMaster(String name) {
		return name.length() == MASTER_LEN
				|| (name.charAt(MASTER_LEN) == '.' && name.indexOf('.', MASTER_LEN + 1) < 0);
	}

	private static boolean isAppender(String name) {
		return isMaster(name) && (decode(name).getLong(8) & ProtoCommon.APPENDER_FILE_SIZE) != 0;
	}

	private static ByteBuffer decode(String name) {
		return ByteBuffer.wrap(Base64.getUrlDecoder().decode(name.substring(PATH_LEN, MASTER_LEN)));
	}

	private byte[] ipBytes() {
		String[] parts = ip.split("\\.");
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) Integer.parseInt(parts[i]);
		}
		return b;
	}

	private static String text(ByteBuffer b, int len) {
		byte[] bytes = new byte[len];
		b.get(bytes);
		return FdfsStubServer.fixed(bytes, 0, len);
	}

	/** 剩下的包体就是内容，长度须与声明的一致 */
	private static byte[] rest(ByteBuffer b, long size) {
		if (size != b.remaining()) {
			throw new IllegalArgumentException("size " + size + " != " + b.remaining());
		}
		byte[] data = new byte[b.remaining()];
		b.get(data);
		return data;
	}
}
