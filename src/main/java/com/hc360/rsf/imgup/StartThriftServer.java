/*
 * A thread that serves the Thrift file storage interface on port 8332. It uses a thread-pool
 * server with the binary protocol. run() blocks in serve() until the server is stopped. It stores
 * the server in a volatile field so that ThriftListener, on another thread, can stop it.
 */
package com.hc360.rsf.imgup;

import com.hc360.rsf.imgup.impl.FileStorageServiceThriftImpl;
import com.hc360.rsf.imgup.thrift.FileStorageServiceThrift;

import org.apache.log4j.Logger;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

// 启动Thrift服务
class StartThriftServer extends Thread {
	/**
	 * The logger is keyed to ThriftListener, so this thread's messages appear under that class
	 * name.
	 */
	private final static Logger logger = Logger.getLogger(ThriftListener.class);
	// 服务端口
	public static final int SERVER_PORT = 8332;
	// 运行中的服务, 停止时关闭端口
	volatile TServer server;
	
	@Override
	public void run() {
		try {
			logger.info("文件存储服务（Thrift版） start ....");
			// 设置处理类
			TProcessor tprocessor = new FileStorageServiceThrift.Processor<FileStorageServiceThrift.Iface>(new FileStorageServiceThriftImpl());
			TServerSocket serverTransport  = new TServerSocket(SERVER_PORT);
			TThreadPoolServer.Args tArgs = new TThreadPoolServer.Args(serverTransport);
			tArgs.processor(tprocessor);
			tArgs.protocolFactory(new TBinaryProtocol.Factory());
			// 设置服务模型
			server = new TThreadPoolServer(tArgs);
			// Blocks this thread until server.stop() is called from the listener.
			server.serve();
		} catch (Exception e) {
			logger.error("文件存储服务（Thrift版）Server start error!!!", e);
		}
	}

}
