// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley;

/**
 * A failed call. errorCode is the HTTP status for a reply of 400 and up (which is kept as
 * getNetworkResponse()), -1 when the server could not be reached or the connection broke, 0 when
 * the reply could not be parsed.
 */
public class VolleyError extends Exception {

	public int errorCode;
	private NetworkResponse networkResponse;

	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		this.networkResponse = response;
		this.errorCode = response.statusCode;
	}

	public VolleyError(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public NetworkResponse getNetworkResponse() {
		return networkResponse;
	}
}
