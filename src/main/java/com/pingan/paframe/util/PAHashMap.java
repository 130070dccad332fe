/*
 * Walks a slash path through nested maps. Empty segments from leading or doubled slashes are
 * skipped, and a non-map met midway or a missing key gives null.
 */
package com.pingan.paframe.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析后的XML数据，可按路径取值，如"/data/errorCode"
 */
public class PAHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public String getStringBykey(String path) {
		Object value = this;
		for (String key : path.split("/")) {
			if (key.length() == 0) {
				continue;
			}
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value == null ? null : value.toString();
	}
}
