package com.pingan.pingansong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.pingansong.Constants;
import com.pingan.pingansong.factory.CustomServiceFactory;

import java.util.UUID;

public class DeviceUtil {

	/**
	 * The device id sent with every API call. It is made once at random and kept in the app's
	 * preferences, so it stays the same until the app data is cleared.
	 */
	public static String getDeviceUUID() {
		SharedPreferences preferences = CustomServiceFactory.getInAppDataManager().getSharedPreferences();
		String uuid = preferences.getString(Constants.SHARED_PREFERENCE_UUID_SAVE_KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString(Constants.SHARED_PREFERENCE_UUID_SAVE_KEY, uuid).commit();
			LogController.log("getDeviceUUID new >>> " + uuid);
		}
		return uuid;
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
