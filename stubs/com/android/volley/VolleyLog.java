// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley;

import android.util.Log;

/** Logs under the tag "Volley"; any extra arguments are appended to the message. */
public class VolleyLog {

	public static final String TAG = "Volley";

	public static void d(String message, Object... args) {
		Log.d(TAG, text(message, args));
	}

	public static void e(String message, Object... args) {
		Log.e(TAG, text(message, args));
	}

	private static String text(String message, Object... args) {
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		return sb.toString();
	}
}
