/*
 * Supplies tracker connections to the pool DefaultTrackBuild creates: each new object comes from a
 * default TrackerClient and destroying one closes it. A connection counts as valid when a store
 * query through Pool.getStoreStorageInfo completes without throwing.
 */
package com.hc360.imgup.common.fastdfs.pool;

import org.apache.commons.pool.PoolableObjectFactory;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

public class FastTrackFactory implements PoolableObjectFactory<TrackerServer>{

	@Override
	public void activateObject(TrackerServer trackServer) throws Exception {	
		
	}

	@Override
	public void destroyObject(TrackerServer trackServer) throws Exception {
		trackServer.close();
		
	}

	@Override
	public TrackerServer makeObject() throws Exception {		
		TrackerClient trackerClient = new TrackerClient();
		TrackerServer trackerServer = trackerClient.getConnection();	
		return trackerServer;
	}

	@Override
	public void passivateObject(TrackerServer trackServer) throws Exception {
		if(trackServer.getSocket().isClosed()){
			throw new RuntimeException("tracker 连接强行还");
		}
		
	}

	@Override
	public boolean validateObject(TrackerServer trackServer) {
		try {
			// An error reply makes that call return null rather than throw, so it still counts as
			// valid here.
			Pool.getStoreStorageInfo(trackServer);
			return true;
		} catch (Exception e) {

			return false;
		}
	}
	

}
