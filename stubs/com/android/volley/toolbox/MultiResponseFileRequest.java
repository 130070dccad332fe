// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import com.android.volley.Response;

/** Sent like MultiResponseStringRequest (the app passes it text parameters only). */
public abstract class MultiResponseFileRequest<T> extends MultiResponseStringRequest<T> {

	public MultiResponseFileRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
