/*
 * Holds the process-wide FastDFS pools and lends a tracker connection paired with a storage
 * connection, wrapped in a FastDfsClient. The static initializer fetches the client properties
 * file and pool XML from the configuration centre and passes them to initFastDfs, which registers
 * one tracker builder per trackBuild entry and creates one keyed storage pool from the same
 * settings. Uploads ask a tracker to choose a storage node, downloads ask where a file ID is
 * stored, and both borrow the storage connection under an "ip:port:storePath" key. Clients go back
 * through returnBorrow; errorPoolOperate only closes their sockets.
 */
package com.hc360.imgup.common.fastdfs.pool;

import com.hc360.config.ConfigureCentreHelper;
import com.hc360.imgup.common.fastdfs.FastDfsClient;
import com.hc360.imgup.common.fastdfs.fileImpl.trackRule.TrackPoolBuild;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;
import org.csource.common.MyException;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.ProtoCommon;
import org.csource.fastdfs.ServerInfo;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Pool {

	private static final Logger logger = Logger.getLogger(Pool.class);
	/**
	 * Within this class it serves only as the monitor for the console print in printPoolInfo1; as
	 * an interned literal, any other code locking the same string shares that lock.
	 */
	public static final String FASTDFS_GROUP = "group";
	/**
	 * Used by the no-argument borrow methods, so the pool XML needs a trackBuild with this key or
	 * findTrackServerPool finds no builder.
	 */
	public static final String DEFAULT_TRACK_NAME = "default";
	// 以下是tracker轮询配置。
	public static Map<String, TrackPoolBuild> trackPoolBuildMap = new HashMap<String, TrackPoolBuild>();
	// 以下是storage的轮询配置。
	public static GenericKeyedObjectPool<String, StorageServer> storageKeyedPool;

	static {
		
		// Runs once at class load; a failure is only logged and leaves storageKeyedPool null, so a
		// later explicit initFastDfs call can still build everything.
		try {
			String path = ConfigureCentreHelper.getLocalFilePath("imgup", "fdfsClient.properties");
			byte[] data = ConfigureCentreHelper.downloadConfig("imgup", "fastdfsPool.xml");
			initFastDfs(new File(path), data);
		} catch (Exception e) {
			logger.error("创建FastDFS Client异常", e);
		}
	}

	/**
	 * Each listed child of the pool element must exist and parse, since dom4j's element returns
	 * null for a missing name and getTextTrim then throws.
	 */
	public static void initFastDfs(File fastdfsConf, byte[] poolConfContext)
			throws IOException, MyException, DocumentException {
		// This runs only while the storage pool is not built, so a later call after success is
		// a no-op and ClientGlobal.init is not repeated.
		if (storageKeyedPool == null) {
			// Must come before the tracker builders run, because the TrackerClient in
			// FastTrackFactory reads its tracker list from these global settings.
			ClientGlobal.init(fastdfsConf.getAbsolutePath());
			InputStream bis = new ByteArrayInputStream(poolConfContext);
			SAXReader reader = new SAXReader();
			Document document = reader.read(bis);
			Element root = document.getRootElement();
			Element pool = root.element("pool");
			// tracker
			GenericObjectPool.Config fastTrackPoolCfg = new GenericObjectPool.Config();
			// The lifo flag is read from the element named info.
			fastTrackPoolCfg.lifo = Boolean.parseBoolean(pool.element("info")
					.getTextTrim());
			fastTrackPoolCfg.maxActive = Integer.parseInt(pool
					.element("maxActive").getTextTrim());
			fastTrackPoolCfg.maxIdle = Integer.parseInt(pool.element("maxIdle")
					.getTextTrim());
			fastTrackPoolCfg.maxWait = Integer.parseInt(pool.element("maxWait")
					.getTextTrim());
			fastTrackPoolCfg.minIdle = Integer.parseInt(pool.element("minIdle")
					.getTextTrim());
			// Millisecond values are parsed as int, so they must stay within Integer.MAX_VALUE,
			// about 24.8 days.
			fastTrackPoolCfg.minEvictableIdleTimeMillis = Integer
					.parseInt(pool.element("minEvictableIdleTimeMillis")
							.getTextTrim());
			fastTrackPoolCfg.numTestsPerEvictionRun = Integer
					.parseInt(pool.element("numTestsPerEvictionRun")
							.getTextTrim());
			fastTrackPoolCfg.testOnBorrow = Boolean.parseBoolean(pool.element(
					"testOnBorrow").getTextTrim());
			fastTrackPoolCfg.testOnReturn = Boolean.parseBoolean(pool.element(
					"testOnReturn").getTextTrim());
			fastTrackPoolCfg.testWhileIdle = Boolean.parseBoolean(pool.element(
					"testWhileIdle").getTextTrim());
			fastTrackPoolCfg.timeBetweenEvictionRunsMillis = Integer
					.parseInt(pool.element("timeBetweenEvictionRunsMillis")
							.getTextTrim());
			// In commons-pool 0 fails at once, 1 blocks up to maxWait and 2 grows past maxActive
			// when the pool is exhausted.
			fastTrackPoolCfg.whenExhaustedAction = (byte) Integer
					.parseInt(pool.element("whenExhaustedAction").getTextTrim());

			// Each trackBuild maps a key to a builder, and a duplicate key overwrites the earlier
			// one. A failure aborts the loop before the storage pool is built, so builders
			// already registered stay in the map and are replaced on a retry.
			List<Element> list = root.elements("trackBuild");
			for (Element ele : list) {
				String key = ele.element("key").getText();
				String trackClass = ele.element("trackClass").getText();
				try {
					// The class needs a public no-argument constructor and must implement
					// TrackPoolBuild; Class.newInstance passes anything that constructor throws
					// straight through, outside these catch blocks.
					TrackPoolBuild trackPoolBuild = (TrackPoolBuild) Class
							.forName(trackClass).newInstance();
					boolean re = trackPoolBuild.build(fastTrackPoolCfg);
					if (re) {
						trackPoolBuildMap.put(key, trackPoolBuild);
					} else {
						// A false result aborts the whole initialisation with MyException.
						throw new MyException("生成跟踪节点构建失败");
					}
				} catch (InstantiationException e) {
					logger.error("fastDFS POOL 读取配置文件失败", e);
					throw new MyException("读取配置文件失败");
				} catch (IllegalAccessException e) {
					logger.error("fastDFS POOL 读取配置文件失败", e);
					throw new MyException("读取配置文件失败");
				} catch (ClassNotFoundException e) {
					logger.error("fastDFS POOL 读取配置文件失败", e);
					throw new MyException("读取配置文件 没有找到类" + trackClass);
				}
			}

			// storage
			GenericKeyedObjectPool.Config fastStoragePoolCfg = new GenericKeyedObjectPool.Config();
			fastStoragePoolCfg.lifo = Boolean.parseBoolean(pool
					.element("info").getTextTrim());
			fastStoragePoolCfg.maxActive = Integer.parseInt(pool
					.element("maxActive").getTextTrim());
			fastStoragePoolCfg.maxIdle = Integer.parseInt(pool.element("maxIdle")
					.getTextTrim());
			fastStoragePoolCfg.maxWait = Integer.parseInt(pool.element("maxWait")
					.getTextTrim());
			fastStoragePoolCfg.minIdle = Integer.parseInt(pool.element("minIdle")
					.getTextTrim());
			fastStoragePoolCfg.minEvictableIdleTimeMillis = Integer
					.parseInt(pool.element("minEvictableIdleTimeMillis")
							.getTextTrim());
			fastStoragePoolCfg.numTestsPerEvictionRun = Integer
					.parseInt(pool.element("numTestsPerEvictionRun")
							.getTextTrim());
			fastStoragePoolCfg.testOnBorrow = Boolean.parseBoolean(pool.element(
					"testOnBorrow").getTextTrim());
			fastStoragePoolCfg.testOnReturn = Boolean.parseBoolean(pool.element(
					"testOnReturn").getTextTrim());
			fastStoragePoolCfg.testWhileIdle = Boolean.parseBoolean(pool.element(
					"testWhileIdle").getTextTrim());
			fastStoragePoolCfg.timeBetweenEvictionRunsMillis = Integer
					.parseInt(pool.element("timeBetweenEvictionRunsMillis")
							.getTextTrim());
			fastStoragePoolCfg.whenExhaustedAction = (byte) Integer.parseInt(pool
					.element("whenExhaustedAction").getTextTrim());
			FastStorageKeyedFactory fastStorageKeyedFactory = new FastStorageKeyedFactory();
			// Assigning this field last marks initialisation as complete; only then does the null
			// check at the top skip later calls.
			storageKeyedPool = new GenericKeyedObjectPool<String, StorageServer>(
					fastStorageKeyedFactory, fastStoragePoolCfg);
		}
	}

	/**
	 * 向tracker查询可上传的storage，返回 "ip:port:storePath" 形式的key
	 */
	public static String getStoreStorageInfo(TrackerServer trackerServer) {
		try {
			Socket trackerSocket = trackerServer.getSocket();
			OutputStream out = trackerSocket.getOutputStream();
			// Sends a header with no body: this command lets the tracker choose both the group and
			// the storage.
			byte[] header = ProtoCommon.packHeader(
					ProtoCommon.TRACKER_PROTO_CMD_SERVICE_QUERY_STORE_WITHOUT_GROUP_ONE,
					0, (byte) 0);
			out.write(header);

			// Reads the reply and expects its body to be exactly 40 bytes.
			ProtoCommon.RecvPackageInfo pkgInfo = ProtoCommon.recvPackage(
					trackerSocket.getInputStream(),
					ProtoCommon.TRACKER_PROTO_CMD_RESP, 40);
			// An error reply yields null instead of an exception, so callers have to handle a null
			// key.
			if (pkgInfo.errno != 0) {
				return null;
			}
			// Body layout with the library sizes 16, 16 and 8: group name bytes 0–15, IP bytes
			// 16–30, port bytes 31–38, store path byte 39, which makes the 40 expected above.
			String ip_addr = new String(pkgInfo.body, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN, ProtoCommon.FDFS_IPADDR_SIZE - 1).trim();
			int port = (int) ProtoCommon.buff2long(pkgInfo.body, ProtoCommon.FDFS_GROUP_NAME_MAX_LEN + ProtoCommon.FDFS_IPADDR_SIZE - 1);
			byte store_path = pkgInfo.body[ProtoCommon.FDFS_GROUP_NAME_MAX_LEN + ProtoCommon.FDFS_IPADDR_SIZE - 1 + ProtoCommon.FDFS_PROTO_PKG_LEN_SIZE];
			// A reply with port 23000 and store path 0 gives "<ip>:23000:0", the form
			// FastStorageKeyedFactory.makeObject splits.
			String key = ip_addr + ":" + port + ":" + store_path;
			return key;
		} catch (IOException ex) {
			logger.error("fastDFS POOL 获取存储节点的Ip、prot出错", ex);
			// Rethrown unchecked, so FastTrackFactory.validateObject treats an I/O failure as an
			// invalid connection.
			throw new RuntimeException("fastDFS POOL 获取存储节点的Ip、prot出错",ex);
		}
	}

	public static FastDfsClient borrowDownloadStorage(String fileId) {
		return borrowDownloadStorage(fileId, DEFAULT_TRACK_NAME);
	}

	/**
	 * Asks the tracker which storages hold the file ID and borrows a connection to one chosen at
	 * random. The key always ends in store path 0, so downloads share pooled connections with
	 * uploads to path 0 of the same node. When the tracker returns no list, the client carries
	 * only the tracker connection.
	 */
	public static FastDfsClient borrowDownloadStorage(String fileId,String trackType) {
		FastDfsClient fastDfsClient = new FastDfsClient();
		TrackerClient trackerClient = new TrackerClient();
		StorageClient storageClient;
		String key = "";
		StorageServer storageServer;
		TrackerServer trackerServer;
		ServerInfo[] serverInfos = null;
		try {
			ObjectPool<TrackerServer> trackPool = findTrackServerPool(trackType);
			trackerServer = trackPool.borrowObject();
			// Recorded right after borrowing so that returnBorrow in the catch can give the
			// tracker back if a later step fails.
			fastDfsClient.setTrackerServer(trackerServer);
			fastDfsClient.setTrackType(trackType);
			serverInfos = trackerClient.getFetchStorages1(trackerServer, fileId);
			if(serverInfos!=null){
				Random ran=new Random();
				// Three servers give an index from 0 to 2; an empty array makes nextInt throw,
				// which the catch handles.
				int ind=ran.nextInt(serverInfos.length);
				fastDfsClient.setIp(serverInfos[ind].getIpAddr());
				fastDfsClient.setPort(serverInfos[ind].getPort());
				key = fastDfsClient.getIp() + ":" + fastDfsClient.getPort() + ":0";
				fastDfsClient.setKey(key);
				storageServer = storageKeyedPool.borrowObject(key);
				fastDfsClient.setStorageServer(storageServer);
				storageClient = new StorageClient(trackerServer, storageServer);
				fastDfsClient.setStorageClient(storageClient);
			}
			return fastDfsClient;
		} catch (Exception e) {
			// The storage server may still be null here; returnBorrow only logs the error from
			// returning it.
			returnBorrow(fastDfsClient);
			throw new RuntimeException("fastDFS POOL 借出连接出错"+"  ip=" + key + "  serverInfos=" + serverInfos,e);
		}
	}

	/**
	 * An unknown trackType makes get return null and the next call throw NullPointerException; the
	 * builder receives the type name as its lookup argument.
	 */
	private static ObjectPool<TrackerServer> findTrackServerPool(
			String trackType) {
		TrackPoolBuild trackPoolBuild = trackPoolBuildMap.get(trackType);
		ObjectPool<TrackerServer> pool = trackPoolBuild
				.findTrackerPool(trackType);
		return pool;
	}

	public static FastDfsClient borrowUploadStorage() {
		return borrowUploadStorage(DEFAULT_TRACK_NAME);
	}

	/**
	 * Asks the tracker for an upload target, borrows the storage connection for the returned key
	 * and fills the client with that key and its ip, port and store path parts.
	 */
	public static FastDfsClient borrowUploadStorage(String trackType) {
		FastDfsClient fastDfsClient = new FastDfsClient();
		StorageClient storageClient;
		StorageServer storageServer;
		TrackerServer trackerServer;
		try {
			// storage空间生成
			ObjectPool<TrackerServer> trackPool = findTrackServerPool(trackType);
			trackerServer = trackPool.borrowObject();
			// 先记录tracker，借storage失败时才能归还
			fastDfsClient.setTrackerServer(trackerServer);
			fastDfsClient.setTrackType(trackType);
			String key = Pool.getStoreStorageInfo(trackerServer);
			storageServer = storageKeyedPool.borrowObject(key);
			storageClient = new StorageClient(trackerServer, storageServer);
			fastDfsClient.setStorageClient(storageClient);
			fastDfsClient.setStorageServer(storageServer);
			fastDfsClient.setKey(key);
			String[] keys = key.split(":");
			fastDfsClient.setIp(keys[0]);
			fastDfsClient.setPort(Integer.parseInt(keys[1]));
			// For a key "host:23000:1" this sets port 23000 and store path 1.
			fastDfsClient.setStorePath(Integer.parseInt(keys[2]));
			return fastDfsClient;
		} catch (Exception e) {
			returnBorrow(fastDfsClient);
			throw new RuntimeException("从fastDFS pool 借出连接出错", e);
		}
	}

	/**
	 * Closes both sockets without returning anything to the pools. The tracker is null-checked; a
	 * missing storage server throws inside the second try and is only logged. If the client is
	 * then passed to returnBorrow, both factories' passivate checks throw on the closed sockets.
	 */
	public static void errorPoolOperate(FastDfsClient fastDfsClient) {
		try {
			if (fastDfsClient.getTrackerServer() != null) {
				fastDfsClient.getTrackerServer().getSocket().close();

			}
		} catch (Exception e) {
			logger.error("fastDFS POOL 关闭tracker 连接出错", e);
		}
		try {
			fastDfsClient.getStorageServer().getSocket().close();
		} catch (Exception e) {
			logger.error("fastDFS POOL 关闭storage 连接出错", e);
		}
	}

	/**
	 * Gives the tracker back to the pool of the recorded track type, then the storage under the
	 * recorded key. Each step has its own try, so a failure in the first still lets the second
	 * run, and errors are only logged, never passed to the caller.
	 */
	public static void returnBorrow(FastDfsClient fastDfsClient) {
		try {
			if (fastDfsClient.getTrackerServer() != null) {
				ObjectPool<TrackerServer> trackPool = findTrackServerPool(fastDfsClient
						.getTrackType());
				trackPool.returnObject(fastDfsClient.getTrackerServer());
			}
		} catch (Exception e) {
			logger.error("fastDFS POOL 还回storage 连接出错", e);
		}
		try {
			storageKeyedPool.returnObject(fastDfsClient.getKey(),fastDfsClient.getStorageServer());
		} catch (Exception e) {
			logger.error("fastDFS POOL 还回storage 连接出错", e);
		}
	}

	/**
	 * Builds one status line per storage key that any pool object was ever made for, reading the
	 * live active and idle counts, and returns them.
	 */
	public static List<String> printPoolInfo1() {
		List<String> list = new ArrayList<String>();
		List<String> listShort = new ArrayList<String>();
		Iterator<String> trackIteratorKey = trackPoolBuildMap.keySet()
				.iterator();
		Iterator<String> storateIteratorKey = FastStorageKeyedFactory.allKey.keySet().iterator();
		while (storateIteratorKey.hasNext()) {
			String key = storateIteratorKey.next();
			String info = "poolInfoShowStatus || storage " + key
					+ " || active=" + storageKeyedPool.getNumActive(key)
					+ " || NumIdle=" + storageKeyedPool.getNumIdle(key);
			list.add(info);
			listShort.add(key + "("
					+ storageKeyedPool.getNumActive(key) + "/"
					+ storageKeyedPool.getNumIdle(key) + ")");
		}
		// Prints only when the current time in milliseconds is divisible by 117, so most calls
		// produce no console output.
		if ((new Date().getTime()) % 117 == 0) {
			// Synchronizing on the shared string keeps two callers of this method from
			// interleaving their output.
			synchronized(FASTDFS_GROUP){
				System.out.println("");
				for (int i = 0; i < listShort.size(); i++) {
					System.out.print(listShort.get(i) + "  ");
				}
			}
		}
		return list;
	}
}
