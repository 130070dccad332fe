// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows the bitmap of a URL through an ImageLoader. */
public class NetworkImageView extends ImageView {

	private String url;
	private boolean shown;

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows defaultImageResId (when not 0) until the bitmap of url is there, then shows it and
	 * tells resultCallback and updateCallback (either may be null). The same url again once its
	 * bitmap is shown does nothing; a reply for a url the view no longer wants is dropped. A null or
	 * empty url only shows defaultImageResId (or nothing).
	 */
	public void setImageUrl(int defaultImageResId, final String url, final NetworkImageViewCallback resultCallback,
			int maxWidth, int maxHeight, ImageLoader imageLoader, final OnUpdateBitmapCallback updateCallback) {
		if (shown && url != null && url.equals(this.url)) {
			return;
		}
		this.url = url;
		shown = false;
		if (defaultImageResId != 0) {
			setImageResource(defaultImageResId);
		} else {
			setImageDrawable(null);
		}
		if (url == null || url.isEmpty()) {
			return;
		}
		imageLoader.get(url, maxWidth, maxHeight, bitmap -> {
			if (!url.equals(NetworkImageView.this.url)) {
				return;
			}
			shown = true;
			setImageBitmap(bitmap);
			if (resultCallback != null) {
				resultCallback.networkImageViewCallback(bitmap, NetworkImageView.this);
			}
			if (updateCallback != null) {
				updateCallback.onUpdateBitmap(NetworkImageView.this);
			}
		});
	}
}
