package com.pingan.paframe.util.http;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Mutable description of one HTTP call, filled in by the caller and then by PABaseAction before
 * sending.
 */
public final class Request {
	public String url;
	public String data;

	public int request_type = GET;
	/* post */
	public static final int POST = 101;
	/* get */
	public static final int GET = 102;

	public int mode = REQUEST_MODE_1;
	public static final int REQUEST_MODE_1 = 1;
	public static final int REQUEST_MODE_2 = 2;
	public static final int REQUEST_MODE_3 = 3;

	public int connectionId = 0;

	/**
	 * Stays -1 until PABaseAction.sendRequest overwrites it with url.hashCode().
	 */
	public int urlId = -1;
	/**
	 * Set by PABaseAction: 1 for XML requests, which it parses, and 3 for others, which are passed
	 * on raw.
	 */
	protected int requestDataType;
	public boolean isCache = false;
	public boolean isCancel = false;
	public HttpListener listener;
	public HashMap<String, String> requestHeader = null;

	protected HttpURLConnection conn;
}
