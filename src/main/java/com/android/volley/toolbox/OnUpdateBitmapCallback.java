/*
 * Single-method callback that hands an ImageView to the implementer.
 */
package com.android.volley.toolbox;

import android.widget.ImageView;

public interface OnUpdateBitmapCallback {
	public void onUpdateBitmap(ImageView imageView);
}
