/*
 * Builds a device id from a MAC address kept in the app's private preferences. The first call
 * reads the Wi-Fi MAC, or makes a random one in the same colon form when none is usable, and saves
 * it. Later calls return the same id without touching Wi-Fi.
 */
package com.pingan.paframe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.security.SecureRandom;

/**
 * 设备信息
 */
public class Device {
	private static final String PREFS = "paframe_device";
	private static final String KEY_MAC = "mac";
	// Android 6起应用取到的固定假MAC
	private static final String FAKE_MAC = "02:00:00:00:00:00";

	/**
	 * 设备标识 "awifi" + Wi-Fi MAC，取不到时用保存的随机MAC，如 "awifi98:4B:4A:94:53:67"
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String mac = sp.getString(KEY_MAC, null);
		if (mac == null) {
			mac = getWifiMac(context);
			if (mac == null) {
				// Six random bytes become six uppercase hex pairs joined by colons, e.g. bytes 10
				// and -1 start "0A:FF".
				byte[] bytes = new byte[6];
				new SecureRandom().nextBytes(bytes);
				StringBuilder sb = new StringBuilder();
				for (byte b : bytes) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// The & 0xff stops sign extension, so -1 prints "FF" rather than "FFFFFFFF".
					sb.append(String.format("%02X", b & 0xff));
				}
				mac = sb.toString();
			}
			// commit writes synchronously, so the value is stored before the id is returned.
			sp.edit().putString(KEY_MAC, mac).commit();
		}
		return "awifi" + mac;
	}

	private static String getWifiMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			// Null, empty and the fixed placeholder address all count as no MAC.
			if (mac == null || mac.length() == 0 || FAKE_MAC.equals(mac)) {
				return null;
			}
			return mac.toUpperCase();
		} catch (Exception e) {
			return null;
		}
	}
}
