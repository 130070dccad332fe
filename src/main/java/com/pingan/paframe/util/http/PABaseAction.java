/*
 * Base for request actions. A subclass calls sendXMLRequest or sendOtherRequest, which tag the
 * request, key it by the URL's hash plus connectionId, and either answer from DataCache or hand
 * the request to HttpConnector. Replies arrive in response. A successful body is parsed on a new
 * thread, may be cached, and is reported through actionResponse with a state code. The state field
 * is shared by these paths, so each call passes the value last written.
 */
package com.pingan.paframe.util.http;

import android.app.Activity;
import android.content.Context;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.datahandle.PADataHandler;
import com.pingan.paframe.exception.ReadFromCacheException;
import com.pingan.paframe.util.DataCache;
import com.pingan.paframe.util.PAHashMap;
import com.pingan.paframe.util.log.PALog;

public abstract class PABaseAction extends HttpListener {

	private static final String TAG = PABaseAction.class.getSimpleName();
	/**
	 * Set only by the HttpDataHandler constructor; when present, parseRun drops the callback once
	 * this activity is finishing.
	 */
	private Activity activity;
	private HttpDataHandler httpDataHandler;
	private int state;

	protected abstract void actionResponse(int state, Object data,
			int urlId, int connectionId);

	public PABaseAction(Context context) {
		try {
			PAFrameConfig.context = context;
		} catch (Exception e) {
			PALog.e(TAG, e.toString());
		}
	}

	/**
	 * The handler is cast to Activity first, so a handler that is not an Activity fails there,
	 * leaving activity null and the shared context unset.
	 */
	public PABaseAction(HttpDataHandler httpDataHandler) {
		try {
			this.activity = (Activity) httpDataHandler;
			PAFrameConfig.context = (Context) httpDataHandler;
		} catch (Exception e) {
			PALog.e(TAG, e.toString());
		}
	}

	protected void sendXMLRequest(final Request request) {
		request.listener = this;
		request.requestDataType = 1;

		sendRequest(request);
	}

	protected void sendOtherRequest(final Request request) {
		request.listener = this;
		request.requestDataType = 3;

		sendRequest(request);
	}

	private void sendRequest(final Request request) {
		// The URL's hash becomes the cache key; clearCache derives it the same way, so both must
		// be given the same URL string.
		request.urlId = request.url.hashCode();
		final int urlId = request.urlId;
		final int connectionId = request.connectionId;
		Object cached = null;
		try {
			// A hit is routed through ReadFromCacheException to the catch below, which passes the
			// cached object to onFinish.
			cached = DataCache.getCache(urlId, connectionId);
			if (cached != null) {
				// a cached result is delivered instead of hitting the network
				throw new ReadFromCacheException();
			} else {
				HttpConnector.sendRequest(request);
			}
		} catch (ReadFromCacheException e) {
			PALog.e(TAG, e.getMessage());
			onFinish(cached, urlId, connectionId);
		}
	}

	public void cancelRequest() {
		HttpConnector.cancelCurrentRequest();
	}

	public void clearCache(final String url, final int connectionId) {
		final int urlId = url.hashCode();
		DataCache.clearCacheById(urlId, connectionId);
	}

	@Override
	protected void onSetSize(final int contentSize) {

	}

	@Override
	protected void response(final Response response) {
		state = 0;
		// Code 0 is parsed off-thread; 11 is reported at once with null data and state 11; any
		// other code gives no callback.
		switch (response.errCode) {
		case 0:
			parseRun(response);
			break;
		case 11:
			final int urlId = response.request.urlId;
			final int connectionId = response.request.connectionId;
			state = 11;
			actionResponse(state, null, urlId, connectionId);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onError(final int errorCode, final String event) {

	}

	private void parseRun(final Response response) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final int urlId = response.request.urlId;
				final int connectionId = response.request.connectionId;
				Object result = null;
				PAHashMap<String, Object> map = new PAHashMap<String, Object>();
				state = 0;
				try {
					// Only XML requests (type 1) become a map; for other types result stays null
					// and the raw response.data is passed on.
					if (response.request.requestDataType == 1) {
						PADataHandler parser = new PADataHandler();
						parser.parseData(response.data);
						map = parser.getObjectMap();
						result = map;
					}
					result = result == null ? response.data : result;
					PALog.e(TAG, "map=" + map.toString());

					if (response.request.isCache) {
						DataCache.saveToCache(urlId, connectionId, result,
								response.request.data, state);
					}
					// A cancelled request or a finishing activity gets no callback, though the
					// result may already be cached.
					if (response.request.isCancel) {
						return;
					}
					if (activity != null && activity.isFinishing()) {
						return;
					}
				} catch (Exception e) {
					PALog.e(TAG, e.toString());
					state = 1;
				}
				catch (Error e) {
					PALog.e(TAG, e.toString());
					state = 1;
				}

				actionResponse(state, result, urlId, connectionId);
			}
		}).start();
	}

	protected void onFinish(final Object map, final int urlId,
			final int connectionId) {
		PALog.e(TAG, "map = " + map.toString());
		// Reports the state stored with the cached entry rather than 0.
		state = DataCache.getCacheState(urlId, connectionId);
		actionResponse(state, map, urlId, connectionId);
	}
}
