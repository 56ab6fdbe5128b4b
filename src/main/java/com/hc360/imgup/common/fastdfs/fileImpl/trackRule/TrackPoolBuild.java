/*
 * Contract for tracker pool builders: Pool instantiates one per configured key from its class
 * name, calls build once with the shared pool settings, then obtains pools through
 * findTrackerPool.
 */
package com.hc360.imgup.common.fastdfs.fileImpl.trackRule;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.csource.fastdfs.TrackerServer;

public interface TrackPoolBuild {
	
	public ObjectPool<TrackerServer> findTrackerPool(Object paramMap);
	
	public boolean build(GenericObjectPool.Config config);
	
	public GenericObjectPool.Config getConfig();

}
