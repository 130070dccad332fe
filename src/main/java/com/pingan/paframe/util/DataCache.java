/*
 * Keeps request results in one static map keyed "urlId_connectionId", e.g. 3 and 12 give "3_12".
 * Each entry is an array of result, request data and state. Every method is static synchronized,
 * so each call holds the class lock while it reads or writes the map.
 */
package com.pingan.paframe.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果的内存缓存，按urlId和connectionId存取
 */
public class DataCache {
	private static final Map<String, Object[]> caches = new HashMap<String, Object[]>();

	private static String key(int urlId, int connectionId) {
		return urlId + "_" + connectionId;
	}

	public static synchronized Object getCache(int urlId, int connectionId) {
		Object[] cache = caches.get(key(urlId, connectionId));
		// Slot 0 holds the result, and an absent key gives null.
		return cache == null ? null : cache[0];
	}

	/**
	 * 保存结果、请求数据及状态
	 */
	public static synchronized void saveToCache(int urlId, int connectionId,
			Object result, String data, int state) {
		caches.put(key(urlId, connectionId), new Object[] { result, data, state });
	}

	public static synchronized void clearCacheById(int urlId, int connectionId) {
		caches.remove(key(urlId, connectionId));
	}

	public static synchronized int getCacheState(int urlId, int connectionId) {
		Object[] cache = caches.get(key(urlId, connectionId));
		// Slot 2 holds the state boxed as an Integer, and an absent key reports 0.
		return cache == null ? 0 : (Integer) cache[2];
	}
}
