// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

/** Gets bitmaps from the ImageCache, or fetches them through the queue and caches them. */
public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);

		void clearCache(String url);

		void clearAllCache();
	}

	private final RequestQueue queue;
	private final ImageCache cache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		this.queue = queue;
		this.cache = imageCache;
	}

	/**
	 * Hands the bitmap to listener on the main thread: at once when cached, else once fetched,
	 * decoded (scaled down to fit maxWidth x maxHeight when they are above 0) and cached. A failed
	 * fetch or decode is only logged.
	 */
	void get(final String url, final int maxWidth, final int maxHeight, final Response.Listener<Bitmap> listener) {
		Bitmap cached = cache.getBitmap(url);
		if (cached != null) {
			listener.onResponse(cached);
			return;
		}
		queue.add(new Request<Bitmap>(Request.Method.GET, url, error -> VolleyLog.e("image", url, error)) {

			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				return Response.success(decode(response.data, maxWidth, maxHeight), null);
			}

			@Override
			protected void deliverResponse(Bitmap bitmap) {
				if (bitmap == null) {
					VolleyLog.e("image not decoded", url);
					return;
				}
				cache.putBitmap(url, bitmap);
				listener.onResponse(bitmap);
			}
		});
	}

	private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth > 0 || maxHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
					|| (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
