/*
 * Builds one tracker connection pool from the given settings and returns that same pool for every
 * lookup, whatever argument is passed. build must run first, or findTrackerPool returns null, and
 * getConfig returns the settings build received.
 */
package com.hc360.imgup.common.fastdfs.fileImpl.trackRule;

import com.hc360.imgup.common.fastdfs.pool.FastTrackFactory;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.GenericObjectPoolFactory;
import org.csource.fastdfs.TrackerServer;

public class DefaultTrackBuild implements TrackPoolBuild {
	
	private GenericObjectPool.Config config;
	private ObjectPool<TrackerServer> trackPool;
	
	@Override
	public ObjectPool<TrackerServer> findTrackerPool(Object paramMap) {
		return trackPool;
	}

	@Override
	public boolean build(GenericObjectPool.Config config){			
		this.config = config;
		FastTrackFactory factory = new FastTrackFactory();
		GenericObjectPoolFactory<TrackerServer> trackFactory = new GenericObjectPoolFactory<TrackerServer>(factory, config);
		// Each call to build replaces the pool reference held here with a freshly created pool.
		trackPool = trackFactory.createPool();
		return true;
	}

	@Override
	public GenericObjectPool.Config getConfig() {
		return config;
	}


}
