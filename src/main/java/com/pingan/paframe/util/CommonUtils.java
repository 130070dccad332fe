/*
 * Decodes a byte array as UTF-8 text, and null input gives null. If UTF-8 were unsupported, the
 * platform default charset is used.
 */
package com.pingan.paframe.util;

import java.io.UnsupportedEncodingException;

public class CommonUtils {

	/**
	 * 字节按UTF-8转为字符串
	 */
	public static String convertBytesToString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
