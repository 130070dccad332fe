// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A request whose parameters are given as a map: in the query string for GET, as a form body for
 * POST. Subclasses say how the reply is parsed.
 */
public abstract class MultiResponseStringRequest<T> extends Request<T> {

	private final Response.Listener<T> listener;
	private Map<String, Object> params = Collections.emptyMap();

	public MultiResponseStringRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	@Override
	protected Collection<? extends Map.Entry<String, Object>> getParams() {
		return params.entrySet();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
