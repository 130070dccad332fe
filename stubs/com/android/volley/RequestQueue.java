// Stand-in for the outside library "Volley" (extended toolbox), written from the app's calls only.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each added request over HttpURLConnection on a pool of worker threads and hands the
 * result or the error to the request on the main thread.
 */
public class RequestQueue {

	private static final int TIMEOUT_MS = 15000;

	private final ExecutorService workers;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public RequestQueue(int threadPoolSize) {
		workers = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), r -> {
			Thread thread = new Thread(r, "volley-worker");
			thread.setDaemon(true);
			return thread;
		});
	}

	public <T> Request<T> add(final Request<T> request) {
		workers.execute(() -> perform(request));
		return request;
	}

	private <T> void perform(final Request<T> request) {
		try {
			NetworkResponse response = send(request);
			if (response.statusCode >= 400) {
				fail(request, new VolleyError(response));
				return;
			}
			final Response<T> parsed = request.parseNetworkResponse(response);
			mainHandler.post(() -> request.deliverResponse(parsed.result));
		} catch (Exception e) {
			VolleyLog.e("request failed", request.getUrl(), e);
			fail(request, new VolleyError(e instanceof IOException ? -1 : 0, e));
		}
	}

	private void fail(final Request<?> request, final VolleyError error) {
		mainHandler.post(() -> request.deliverError(error));
	}

	private static NetworkResponse send(Request<?> request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept", request.getAcceptType());
			if (request.getMethod() == Request.Method.POST) {
				byte[] body = request.getBody();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", request.getBodyContentType());
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					data.write(buffer, 0, n);
				}
				in.close();
			}
			return new NetworkResponse(status, data.toByteArray());
		} finally {
			connection.disconnect();
		}
	}
}
