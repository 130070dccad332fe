/*
 * Checked exception with a fixed message that marks a request result as read from the cache.
 */
package com.pingan.paframe.exception;

/**
 * 请求结果从缓存读取
 */
public class ReadFromCacheException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReadFromCacheException() {
		super("read data from cache");
	}
}
