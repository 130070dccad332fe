/*
 * Exercises the HTTP helpers against a local HttpServer that echoes each request's method, path,
 * raw query, Content-Type and body, so a test sees exactly what was sent. Replies and errors
 * arrive on the shared callback, which appends them to got. next() waits for the next entry, so
 * results are checked in the order the requests were made. The other tests cover the text of
 * errorHandle's dialog for statuses and causes, and how apiResponeDebug repairs commas.
 */
package com.pingan.pingansong.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.exception.GeneralException;
import com.pingan.pingansong.service.HttpConnectionManager.CALLING_METHOD;
import com.pingan.pingansong.service.callback.DownloadResultCallback;
import com.pingan.pingansong.service.impl.HttpConnectionManagerImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	private HttpServer server;
	private String base;
	private HttpConnectionManagerImpl http;
	private final List<Object> got = new ArrayList<Object>();
	/**
	 * Each result is stored as the error object when one is given, otherwise as its text. This
	 * keeps errors and bodies apart; a null text becomes the string "null".
	 */
	private final DownloadResultCallback callback = (text, error) -> got.add(error != null ? error : String.valueOf(text));

	/** A server that answers "METHOD path query | content type | body"; /pdf gives a file, /status/N that status. */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		http = new HttpConnectionManagerImpl((AndroidProjectApplication) Host.context());
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			byte[] out = path.equals("/pdf") ? "%PDF-1.4 policy".getBytes(UTF_8) : (x.getRequestMethod() + " " + path + " "
					+ x.getRequestURI().getRawQuery() + " | " + x.getRequestHeaders().getFirst("Content-Type") + " | "
					+ new String(x.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
			// For /status/500, substring(8) is "500", so the reply carries that status; every
			// other path gets 200.
			x.sendResponseHeaders(path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Object next() {
		// Waits for an entry beyond those present when called and returns the first new one.
		int n = got.size();
		assertTrue(Host.waitFor(() -> got.size() > n));
		return got.get(n);
	}

	@Test
	public void requestsCarryParametersAsQueryFormOrOrderedPartsAndPdfIsSaved() throws Exception {
		// Keys and values pair by index. z comes before a so the checks show which calls sort the
		// parameters: the string and form requests do, multipart keeps the given order. A space is
		// encoded as + and the integer 3 as "3".
		List<String> keys = List.of("z", "a");
		List<Object> values = List.of("1 2", 3);
		http.downloadStringResult(callback, Host.context(), base + "s", keys, values, CALLING_METHOD.GET);
		assertEquals("GET /s a=3&z=1+2 | null | ", next());
		http.downloadFileResult(callback, Host.context(), base + "f", keys, values, CALLING_METHOD.POST);
		assertEquals("POST /f null | application/x-www-form-urlencoded; charset=UTF-8 | a=3&z=1+2", next());
		http.downloadMultiPart(callback, Host.context(), base + "m", keys, values, CALLING_METHOD.POST);
		String multipart = (String) next();
		assertTrue(multipart, multipart.matches("(?s)POST /m null \\| multipart/form-data.*name=\"z\".*1 2.*name=\"a\".*3.*"));
		http.downloadMultiPart(callback, Host.context(), base + "m", keys, values, CALLING_METHOD.GET);
		assertEquals("GET /m z=1+2&a=3 | null | ", next());
		// Fewer values than keys makes the call throw GeneralException right away.
		assertThrows(GeneralException.class,
				() -> http.downloadStringResult(callback, Host.context(), base, keys, List.of(), CALLING_METHOD.POST));

		// On success the callback receives a null text, stored as "null", and the bytes are
		// written to pdf/policy.pdf under external storage.
		HttpUtil.downloadPdf(Volley.newRequestQueue(Host.context(), 1), base + "pdf", 0, "policy", null, callback);
		assertEquals("null", next());
		File pdf = new File(Environment.getExternalStorageDirectory(), "pdf/policy.pdf");
		assertEquals("%PDF-1.4 policy", new String(Files.readAllBytes(pdf.toPath()), UTF_8));
		// a download that gets no reply reports its error
		HttpUtil.downloadPdf(Volley.newRequestQueue(Host.context(), 1), "http://127.0.0.1:1/pdf", 0, "policy", null, callback);
		assertTrue(next() instanceof VolleyError);

		// The client built by the Volley-package HttpUtil registers its SSL scheme on port 443.
		assertEquals(443, com.android.volley.toolbox.HttpUtil.httpClientConnect(Host.context()).getSslSocketFactoryScheme().getDefaultPort());
		assertTrue(com.android.volley.toolbox.HttpUtil.urlConnConnect(Host.context()) != null);
	}

	@Test
	public void errorHandleShowsNoNetworkForMinusOneAndFourElseStatusOrMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String noNetwork = activity.getString(R.string.no_network_connection);
		http.downloadStringResult(callback, activity, base + "status/500", List.of(), List.of(), CALLING_METHOD.GET);
		// A 500 reply shows its status code as the message.
		assertEquals("500", shown((VolleyError) next(), activity));
		http.downloadStringResult(callback, activity, "http://127.0.0.1:1/", List.of(), List.of(), CALLING_METHOD.GET);
		// A failed connection, like a VolleyError built with -4, shows the no-network text. With
		// code 0, a cause shows its toString and no cause shows Unexpected Error.
		assertEquals(noNetwork, shown((VolleyError) next(), activity));
		assertEquals(noNetwork, shown(new VolleyError(-4, null), activity));
		assertEquals("java.lang.IllegalStateException: bad", shown(new VolleyError(0, new IllegalStateException("bad")), activity));
		assertEquals("Unexpected Error", shown(new VolleyError(0, null), activity));
		// Each message appears in a dialog titled with the error string.
		assertEquals(activity.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After the reset, a null error must raise no dialog at all.
		ShadowAlertDialog.reset();
		HttpUtil.errorHandle(null, activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String shown(VolleyError error, Activity activity) {
		HttpUtil.errorHandle(error, activity);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void apiResponeDebugDropsOneDoubledOrTrailingComma() {
		// A doubled comma and a comma before a closing brace are dropped: [1,,2] becomes [1,2] and
		// 3,} becomes 3}. ",,," loses one comma to become ",,", and a comma before ] is kept.
		assertEquals("{\"a\":[1,2],\"b\":3}", HttpUtil.apiResponeDebug("{\"a\":[1,,2],\"b\":3,}"));
		assertEquals(",,", HttpUtil.apiResponeDebug(",,,"));
		assertEquals("[1,]", HttpUtil.apiResponeDebug("[1,]"));
		assertNull(HttpUtil.apiResponeDebug(null));
	}
}
