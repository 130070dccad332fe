/*
 * Encodes three bytes into four characters. A short last group is filled with zero bits and marked
 * with '=', e.g. one byte 0x4D gives "TQ==".
 */
package com.pingan.paframe.util.encoder;

/**
 * Base64编码(RFC 2045字母表，带填充，不换行)
 */
public class Base64Coder {
	private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] in) {
		// This is the exact output length: 4 input bytes give (6 / 3) * 4 = 8 characters.
		StringBuilder sb = new StringBuilder((in.length + 2) / 3 * 4);
		for (int i = 0; i < in.length; i += 3) {
			int b0 = in[i] & 0xff;
			int b1 = i + 1 < in.length ? in[i + 1] & 0xff : 0;
			int b2 = i + 2 < in.length ? in[i + 2] & 0xff : 0;
			sb.append(MAP[b0 >>> 2]);
			sb.append(MAP[((b0 & 3) << 4) | (b1 >>> 4)]);
			sb.append(i + 1 < in.length ? MAP[((b1 & 0xf) << 2) | (b2 >>> 6)] : '=');
			sb.append(i + 2 < in.length ? MAP[b2 & 0x3f] : '=');
		}
		return sb.toString();
	}
}
