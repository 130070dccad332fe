// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call that a RequestQueue sends. GET carries getParams() in the query string, POST
 * sends getBody() (a form of getParams() unless a subclass says otherwise).
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
	}

	public int getMethod() {
		return method;
	}

	/** The URL to call, with the parameters appended when this is a GET. */
	public String getUrl() {
		String query = encodeParams();
		if (method != Method.GET || query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/** Parameters in the order they are sent; none by default. */
	protected Collection<? extends Map.Entry<String, Object>> getParams() {
		return Collections.emptyList();
	}

	/** Body of a POST. */
	public byte[] getBody() throws IOException {
		return encodeParams().getBytes(StandardCharsets.UTF_8);
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public String getAcceptType() {
		return "*/*";
	}

	private String encodeParams() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> param : getParams()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = param.getValue();
			sb.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** Runs on a worker thread with the raw reply of a successful call. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Runs on the main thread with the parsed result. */
	protected abstract void deliverResponse(T response);

	/** Runs on the main thread when the call failed. */
	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
