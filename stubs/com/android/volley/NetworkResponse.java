// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley;

/** Status code and body bytes of one HTTP reply. */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;

	public NetworkResponse(int statusCode, byte[] data) {
		this.statusCode = statusCode;
		this.data = data;
	}
}
