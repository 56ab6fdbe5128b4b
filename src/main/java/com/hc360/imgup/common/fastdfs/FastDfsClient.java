/*
 * Bundles one set of FastDFS connections taken from a pool. On the tracker side it holds the
 * tracker server and the name of the pool it came from. On the storage side it holds the storage
 * server, its client, and its ip, port and store path. The class only holds these references; it
 * neither opens nor closes any connection.
 */
package com.hc360.imgup.common.fastdfs;

import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerServer;

/**
 * 从连接池借出的一组 fastdfs 连接：tracker、storage 及其地址；用完交还 Pool.returnBorrow
 */
public class FastDfsClient {

	private TrackerServer trackerServer;
	private String trackType;//tracker 池名称
	private StorageServer storageServer;
	private StorageClient storageClient;
	private String ip;//storage 地址
	private int port;
	/**
	 * key repeats ip, port and storePath as text, so it has to be kept consistent with those three
	 * fields whenever any of them is set.
	 */
	private String key;//storage 池的键 "ip:port:storePath"
	private int storePath;

	public TrackerServer getTrackerServer() {
		return trackerServer;
	}
	public void setTrackerServer(TrackerServer trackerServer) {
		this.trackerServer = trackerServer;
	}
	public String getTrackType() {
		return trackType;
	}
	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}
	public StorageServer getStorageServer() {
		return storageServer;
	}
	public void setStorageServer(StorageServer storageServer) {
		this.storageServer = storageServer;
	}
	public StorageClient getStorageClient() {
		return storageClient;
	}
	public void setStorageClient(StorageClient storageClient) {
		this.storageClient = storageClient;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getStorePath() {
		return storePath;
	}
	public void setStorePath(int storePath) {
		this.storePath = storePath;
	}
}
