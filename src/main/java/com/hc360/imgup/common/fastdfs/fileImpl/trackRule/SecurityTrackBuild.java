/*
 * Keeps the settings passed to build and returns them from getConfig, but creates no pool: build
 * reports true and findTrackerPool yields null for any argument.
 */
package com.hc360.imgup.common.fastdfs.fileImpl.trackRule;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.csource.fastdfs.TrackerServer;

public class SecurityTrackBuild implements TrackPoolBuild {

	private GenericObjectPool.Config config;
	private ObjectPool<TrackerServer> trackPool;	
	
	@Override
	public ObjectPool<TrackerServer> findTrackerPool(Object paramMap) {
		return null;
	}

	@Override
	public boolean build(GenericObjectPool.Config config) {
		this.config = config;
		return true;
	}

	@Override
	public GenericObjectPool.Config getConfig() {
		return config;
	}

}
