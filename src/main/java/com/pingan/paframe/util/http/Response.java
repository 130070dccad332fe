/*
 * Holder of a request's results. errCode starts at -1 until an outcome is set.
 */
package com.pingan.paframe.util.http;

/**
 * 网络响应包
 */
public final class Response {
	public Request request;
	public int mode;
	public String url;
	// 0: 成功 11: 响应码非200
	public int errCode = -1;
	public byte[] data;
	public byte[] transportData;
	public int readLength;
}
