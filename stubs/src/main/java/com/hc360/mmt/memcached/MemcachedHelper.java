/* Stand-in for the maker's memcached client: an in-process cache keyed by object class and id. */
package com.hc360.mmt.memcached;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemcachedHelper {

	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	private MemcachedHelper() {
	}

	public static Object get(long id, Class<?> clazz) {
		return cache.get(key(id, clazz));
	}

	public static void put(long id, Object mo) {
		cache.put(key(id, mo.getClass()), mo);
	}

	public static void delete(long id, Object mo) {
		cache.remove(key(id, mo.getClass()));
	}

	public static void flush() {
		cache.clear();
	}

	private static String key(long id, Class<?> clazz) {
		return clazz.getName() + "#" + id;
	}
}
