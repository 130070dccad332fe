package com.pingan.pingansong.runnable;

import android.graphics.Bitmap;

/**
 * The tag and imageurl parameters let one callback serve several views and tell their results
 * apart.
 */
public interface ImageReceiverCallback {
	/**
	 * To update the result back to View
	 * @param bitmap 
	 * @param tag the tag of this bitmap result. This could be ID of view.
	 * @param imageurl the image URL of this bitmap
	 */
	public void updateToView(Bitmap bitmap, int tag, String imageurl);
}
