/*
 * Puts one product picture into the cache through MemCachedTools under id 5, then reads it back
 * with MemcachedHelper as a ProMultimediaMOList holding exactly one entry.
 */
package com.hc360.imgup.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.memcached.MemcachedHelper;
import com.hc360.mmt.memcached.mo.ProMultimediaMOList;

/**
 * The product pictures put into the cache.
 */
public class MemCachedToolsTest {

	@Test
	public void productPicturesAreCached() {
		ProMultimedia pm = new ProMultimedia();
		pm.setId(11L);
		pm.setFilename("a.jpg");
		MemCachedTools.putProductMO(Arrays.asList(pm), 5L);
		ProMultimediaMOList cached = (ProMultimediaMOList) MemcachedHelper.get(5L, ProMultimediaMOList.class);
		assertEquals(1, cached.getProMultimediaMOList().size());
	}
}
