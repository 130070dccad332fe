/*
 * Reports whether Wi-Fi or mobile data is connected by asking ConnectivityManager on every call.
 * The static fields hold only the latest lookup; each call overwrites them, and nothing is cached
 * between calls.
 */
package com.pingan.pingansong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnective {
	private static NetworkInfo mobile;
	private static NetworkInfo wifi;
	private static ConnectivityManager connectManager;

	public static boolean checkNetwork(Context context) {
		connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// either network may be absent on the device
		return wifi != null && wifi.isConnectedOrConnecting() && wifi.isConnected()
				|| mobile != null && mobile.isConnectedOrConnecting() && mobile.isConnected();
	}
}
