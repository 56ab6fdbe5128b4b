/*
 * Creates, checks and closes storage-server connections for a keyed pool whose keys are
 * "ip:port:storePath" strings, with each StorageServer built from those three parts. Every key
 * used to make an object is recorded in the shared static map allKey, which Pool.printPoolInfo1
 * walks to report per-key counts. Validation does a real file download through a StorageClient,
 * and passivation throws for a connection whose socket is already closed.
 */
package com.hc360.imgup.common.fastdfs.pool;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.log4j.Logger;
import org.csource.common.MyException;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.StorageServer;

public class FastStorageKeyedFactory implements KeyedPoolableObjectFactory<String,StorageServer>{
	private static final Logger logger = Logger.getLogger(FastStorageKeyedFactory.class);
	/**
	 * Nothing in the shown code removes entries, so a key stays listed after all of its
	 * connections are destroyed.
	 */
	public static Map<String,String> allKey = new ConcurrentHashMap<String,String>();
	@Override
	public StorageServer makeObject(String key) throws Exception {
		allKey.put(key, key);
		// A key needs three colon-separated parts: "host:23000" lacks the store path and fails on
		// values[2], and a non-numeric port or path throws NumberFormatException.
		String[] values =key.split(":");
		String ip = values[0];
		int port = Integer.parseInt(values[1]);
		int storePath = Integer.parseInt(values[2])	;	
		return new StorageServer(ip, port, storePath);
	}

	@Override
	public void destroyObject(String key, StorageServer obj) throws Exception {
		obj.close();		
	}

	@Override
	public boolean validateObject(String key, StorageServer obj) {
		StorageClient storageClient = new StorageClient(null, obj);	
		try {
			storageClient.download_file("g1", "M01/75/B8/wKh31lE1w4yELHYgAAAAANPG5Ls970.jpg..180x180.jpg");
			return true;
		} catch (IOException e) {
			logger.error("storage validateObject errorstorage validateObject ="+obj.getStorePathIndex()
					+"  address="+obj.getInetSocketAddress()+"  hashcode="+obj.hashCode(),e);
			return false;
		} catch (MyException e) {
			logger.error("storage validateObject errorstorage validateObject ="+obj.getStorePathIndex()
					+"  address="+obj.getInetSocketAddress()+"  hashcode="+obj.hashCode(),e);
			return false;
		}
	}
	@Override
	public void activateObject(String key, StorageServer obj) throws Exception {		
	}

	@Override
	public void passivateObject(String key, StorageServer obj) throws Exception {		
		// A socket closed while the connection was out, for example by Pool.errorPoolOperate,
		// makes this step throw when the connection is returned.
		if(obj.getSocket().isClosed()){
			throw new RuntimeException("storage 连接强行归还"+key);
		}		
	}
	

}
