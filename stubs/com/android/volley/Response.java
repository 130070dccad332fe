// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley;

/** A parsed result, and the two listener types requests report to. */
public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public final T result;

	private Response(T result) {
		this.result = result;
	}

	/** The stand-in keeps no response cache, so cacheEntry is not used (the app passes null). */
	public static <T> Response<T> success(T result, Object cacheEntry) {
		return new Response<T>(result);
	}
}
