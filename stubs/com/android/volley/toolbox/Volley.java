// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

	/** A queue whose requests run on threadPoolSize worker threads. */
	public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
		return new RequestQueue(threadPoolSize);
	}
}
