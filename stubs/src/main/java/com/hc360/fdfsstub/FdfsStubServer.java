/* Stand-in for a FastDFS tracker+storage server: one group on loopback, speaking the protocol of the org.csource client 1.27; the files live under a data folder. */
package com.hc360.fdfsstub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import jdk.net.ExtendedSocketOptions;

import org.apache.log4j.Logger;
import org.csource.fastdfs.ProtoCommon;

/**
 * 启动：FdfsStubServer [tracker端口 [storage端口 [数据目录]]]，缺省取classpath上
 * imgup/fdfsClient.properties 的 tracker_server 端口与 storage_port，目录 target/fdfs。
 * 每个连接一个线程，连接在多次命令之间保持（客户端有连接池）。
 */
public class FdfsStubServer {

	private static final Logger logger = Logger.getLogger(FdfsStubServer.class);

	public static final String GROUP = "group1";
	public static final String HOST = "127.0.0.1";

	private static FdfsStubServer running;

	private final int storagePort;
	private final FdfsStorage storage;
	private final ServerSocket trackerSocket;
	private final ServerSocket storageSocket;
	private final Thread trackerThread;
	private final Thread storageThread;
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

	private FdfsStubServer(int trackerPort, int storagePort, File dataDir) throws IOException {
		this.storagePort = storagePort;
		this.storage = new FdfsStorage(new File(dataDir, GROUP), GROUP, HOST);
		InetAddress loopback = InetAddress.getByName(HOST);
		trackerSocket = new ServerSocket(trackerPort, 50, loopback);
		try {
			storageSocket = new ServerSocket(storagePort, 50, loopback);
		} catch (IOException e) {
			trackerSocket.close();
			throw e;
		}
		trackerThread = acceptLoop(trackerSocket, true);
		storageThread = acceptLoop(storageSocket, false);
	}

	/**
	 * 在本进程内启动tracker与storage（测试用），数据放在 dataDir/group1 下
	 */
	public static synchronized void start(int trackerPort, int storagePort, File dataDir) throws IOException {
		if (running != null) {
			throw new IllegalStateException("fastdfs stand-in already started");
		}
		running = new FdfsStubServer(trackerPort, storagePort, dataDir);
		logger.info("fastdfs stand-in: tracker " + HOST + ":" + trackerPort + ", storage " + HOST + ":"
				+ storagePort + ", data " + dataDir.getAbsolutePath());
	}

	/**
	 * 关闭监听与所有连接，文件保留
	 */
	public static synchronized void stop() {
		if (running == null) {
			return;
		}
		closeQuietly(running.trackerSocket);
		closeQuietly(running.storageSocket);
		// 监听端口在accept线程退出后才真正释放，等它们退出，随后即可在同一端口再启动
		try {
			running.trackerThread.join();
			running.storageThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (running.clients) {
			for (Socket s : running.clients) {
				closeQuietly(s);
			}
			running.clients.clear();
		}
		running = null;
	}

	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		InputStream in = FdfsStubServer.class.getClassLoader().getResourceAsStream("imgup/fdfsClient.properties");
		if (in != null) {
			try {
				conf.load(in);
			} finally {
				in.close();
			}
		}
		String tracker = conf.getProperty("tracker_server", HOST + ":22122").trim();
		int trackerPort = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.parseInt(tracker.substring(tracker.lastIndexOf(':') + 1).trim());
		int storagePort = args.length > 1 ? Integer.parseInt(args[1])
				: Integer.parseInt(conf.getProperty("storage_port", "23000").trim());
		File dataDir = new File(args.length > 2 ? args[2] : "target/fdfs");
		start(trackerPort, storagePort, dataDir);
		System.out.println("fastdfs stand-in listening: tracker " + HOST + ":" + trackerPort + ", storage " + HOST
				+ ":" + storagePort + ", data " + dataDir.getAbsolutePath());
		running.trackerThread.join();
		running.storageThread.join();
	}

	private Thread acceptLoop(final ServerSocket server, final boolean tracker) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						s.setTcpNoDelay(true);
						clients.add(s);
						Thread c = new Thread(new Runnable() {
							public void run() {
								serve(s, tracker);
							}
						}, (tracker ? "fdfs-tracker-" : "fdfs-storage-") + s.getPort());
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						if (!server.isClosed()) {
							logger.error("fastdfs stand-in accept error", e);
						}
					}
				}
			}
		}, tracker ? "fdfs-tracker" : "fdfs-storage");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * 包格式：8字节包体长度 + 1字节命令 + 1字节状态，之后是包体；应答命令为100，状态非0时包体为空
	 */
	private void serve(Socket socket, boolean tracker) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			byte[] header = new byte[10];
			while (true) {
				try {
					in.readFully(header);
				} catch (EOFException e) {
					break;
				}
				long len = ByteBuffer.wrap(header).getLong();
				byte cmd = header[8];
				if (cmd == ProtoCommon.FDFS_PROTO_CMD_QUIT || len < 0 || len > Integer.MAX_VALUE) {
					break;
				}
				quickAck(socket);
				byte[] body = new byte[(int) len];
				in.readFully(body);
				Reply reply;
				if (cmd == ProtoCommon.FDFS_PROTO_CMD_ACTIVE_TEST) {
					reply = Reply.ok(new byte[0]);
				} else if (tracker) {
					reply = tracker(cmd, body);
				} else {
					reply = storage.handle(cmd, body);
				}
				ByteBuffer head = ByteBuffer.allocate(10);
				head.putLong(reply.body.length).put(ProtoCommon.STORAGE_PROTO_CMD_RESP).put(reply.status);
				out.write(head.array());
				out.write(reply.body);
				out.flush();
			}
		} catch (IOException e) {
			logger.debug("fastdfs stand-in connection closed: " + e.getMessage());
		} finally {
			clients.remove(socket);
			closeQuietly(socket);
		}
	}

	/**
	 * 客户端把包头和文件内容分两次写，等包头的ACK；立即回ACK，免得每次上传多等40ms的延迟确认
	 */
	private static void quickAck(Socket socket) {
		try {
			socket.setOption(ExtendedSocketOptions.TCP_QUICKACK, Boolean.TRUE);
		} catch (Exception e) {
			// 非Linux不支持，只是慢一些
		}
	}

	/**
	 * tracker命令：只有一个组、一台storage，查询上传/下载/更新都答这台
	 */
	private Reply tracker(byte cmd, byte[] body) {
		switch (cmd) {
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITHOUT_GROUP_ONE:
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITHOUT_GROUP_ALL:
			return storeAnswer();
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITH_GROUP_ONE:
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITH_GROUP_ALL:
			return GROUP.equals(fixed(body, 0, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN)) ? storeAnswer()
					: Reply.error(ProtoCommon.ERR_NO_ENOENT);
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_FETCH_ONE:
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_UPDATE:
		case ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_FETCH_ALL:
			// 包体为组名(16)+文件名，答组名(16)+ip(15)+端口(8)
			if (body.length <= ProtoCommon.FDFS_GROUP_NAME_MAX_LEN) {
				return Reply.error(ProtoCommon.ERR_NO_EINVAL);
			}
			if (!GROUP.equals(fixed(body, 0, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN))) {
				return Reply.error(ProtoCommon.ERR_NO_ENOENT);
			}
			return Reply.ok(serverAddress(ProtoCommon.TRACKER_QUERY_STORAGE_FETCH_BODY_LEN).array());
		// Other tracker commands, such as listing groups or the storage servers of a group, get
		// EINVAL in this stub, whereas a real FastDFS tracker answers them.
		default:
			return Reply.error(ProtoCommon.ERR_NO_EINVAL);
		}
	}

	/** 组名(16)+ip(15)+端口(8)+存储路径序号(1) */
	private Reply storeAnswer() {
		ByteBuffer b = serverAddress(ProtoCommon.TRACKER_QUERY_STORAGE_STORE_BODY_LEN);
		b.put((byte) 0);
		return Reply.ok(b.array());
	}

	private ByteBuffer serverAddress(int size) {
		ByteBuffer b = ByteBuffer.allocate(size);
		b.put(pad(GROUP, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN));
		b.put(pad(HOST, ProtoCommon.FDFS_IPADDR_SIZE - 1));
		b.putLong(storagePort);
		return b;
	}

	/** 定长字段：补0 */
	static byte[] pad(String s, int len) {
		return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), len);
	}

	/** 定长字段：去掉末尾的0 */
	static String fixed(byte[] b, int off, int len) {
		int end = Math.min(b.length, off + len);
		int i = off;
		while (i < end && b[i] != 0) {
			i++;
		}
		return new String(b, off, Math.max(0, i - off), StandardCharsets.UTF_8);
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// 已关闭
		}
	}

	/** 一条应答：状态与包体 */
	static class Reply {
		final byte status;
		final byte[] body;

		private Reply(byte status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		static Reply ok(byte[] body) {
			return new Reply((byte) 0, body);
		}

		static Reply error(byte errno) {
			return new Reply(errno, new byte[0]);
		}
	}
}
