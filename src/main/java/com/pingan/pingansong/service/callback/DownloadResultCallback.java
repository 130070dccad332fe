/*
 * Delivers a download's string response and a Volley error in a single call.
 */
package com.pingan.pingansong.service.callback;

import com.android.volley.VolleyError;

public interface DownloadResultCallback {
	public void downloadResultCallback(String response, VolleyError error);
}
