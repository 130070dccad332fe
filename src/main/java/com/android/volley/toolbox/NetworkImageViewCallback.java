/*
 * Callback receiving a loaded Bitmap together with its NetworkImageView.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;

public interface NetworkImageViewCallback {
	public void networkImageViewCallback(Bitmap result, NetworkImageView imageView);
}
