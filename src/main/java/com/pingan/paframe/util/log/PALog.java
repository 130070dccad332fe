/*
 * Log wrappers that write to the Android log only while the static DEBUG flag is true.
 * String.valueOf turns a null message into "null", and tags are simple class names.
 */
package com.pingan.paframe.util.log;

import android.util.Log;

/**
 * paframe日志，DEBUG由PAFrameConfig按pa_af_log设置
 */
public class PALog {
	public static boolean DEBUG = false;

	public static String makeLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
