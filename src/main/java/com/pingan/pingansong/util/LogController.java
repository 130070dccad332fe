package com.pingan.pingansong.util;

import android.util.Log;

import com.pingan.pingansong.Constants;

/**
 * App-wide logging under the package name as tag. Lines are written in debug builds and, while
 * isProductionLogEnable is set, in release builds too.
 */
public class LogController {

	public static void log(String message) {
		if (Constants.isDebug || Constants.isProductionLogEnable) {
			Log.d(Constants.LOG_TAG, message);
		}
	}
}
