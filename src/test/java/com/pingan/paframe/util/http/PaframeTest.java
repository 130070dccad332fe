/*
 * Robolectric tests for the frame's HTTP layer, run against the server named by the paframe.host
 * system property or against a local HttpServer. Probe subclasses PABaseAction and turns each
 * actionResponse into a queue entry holding the state, the data and the calling thread, so a test
 * can block on replies. The tests cover cached and uncached XML and raw requests, the cmwap proxy
 * switch, the order of queued requests by mode, and URL and parameter encoding. Host.setUp runs
 * before each test to start the local server and prepare the device.
 */
package com.pingan.paframe.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.TestActivity;
import com.pingan.paframe.util.DataCache;
import com.pingan.paframe.util.PAHashMap;
import com.pingan.paframe.util.log.PALog;
import com.pingan.pingansong.Host;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PaframeTest {

	/**
	 * The first test looks up DataCache under the hashCode of a full URL built from this base.
	 */
	private static final String FRAME = "http://" + System.getProperty("paframe.host") + "/EyeScream/";

	/** An action of the frame that hands its replies to the test. */
	static class Probe extends PABaseAction {
		/**
		 * Filled by actionResponse. It is read either by next(), which returns null after ten
		 * seconds, or by got.poll(), which does not wait and is used for replies that must already
		 * be there.
		 */
		final BlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();

		Probe() {
			super(Host.context());
		}

		/**
		 * Null data makes a GET and anything else a POST. The xml flag chooses sendXMLRequest,
		 * whose reply the tests read as a PAHashMap, over sendOtherRequest, whose reply they read
		 * as raw bytes.
		 */
		void send(String url, String data, boolean xml, boolean cache, int mode) {
			Request request = new Request();
			request.url = url;
			request.data = data;
			request.request_type = data == null ? Request.GET : Request.POST;
			request.isCache = cache;
			request.mode = mode;
			if (xml) {
				sendXMLRequest(request);
			} else {
				sendOtherRequest(request);
			}
		}

		Object[] next() throws InterruptedException {
			return got.poll(10, TimeUnit.SECONDS);
		}

		@Override
		protected void actionResponse(int state, Object data, int urlId, int connectionId) {
			got.add(new Object[] { state, data, Thread.currentThread() });
		}
	}

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void testActivityLogsInAndCachesTheImageList() {
		int urlId = (FRAME + "getImgList.do").hashCode();
		// The slot is cleared first, so the wait below only succeeds once TestActivity has fetched
		// a fresh reply.
		DataCache.clearCacheById(urlId, 2);
		Robolectric.buildActivity(TestActivity.class).setup();
		assertTrue(Host.waitFor(() -> DataCache.getCache(urlId, 2) != null));
		PAHashMap<?, ?> map = (PAHashMap<?, ?>) DataCache.getCache(urlId, 2);
		assertEquals("0", map.getStringBykey("/data/errorCode"));
		assertEquals(2, ((List<?>) ((Map<?, ?>) ((Map<?, ?>) map.get("data")).get("imgList")).get("img")).size());
		// started again, the image list is answered from the cache inside onCreate
		Robolectric.buildActivity(TestActivity.class).setup();
	}

	@Test
	public void configReadsSettingsAndRequestsAnswerParsedRawOrFailed() throws Exception {
		// Both values are first set to something other than the expected result, so the asserts
		// prove that config overwrote them.
		PALog.DEBUG = true;
		HttpHelper.CONNECT_OUTTIME = 1;
		PAFrameConfig.config(Host.context());
		assertFalse(PALog.DEBUG);
		assertEquals(30000, HttpHelper.CONNECT_OUTTIME);

		Probe probe = new Probe();
		String list = FRAME + "getImgList.do?probe";
		probe.clearCache(list, 0);
		probe.send(list, "typeIds=,2,&pageNum=1&rating=0", true, true, 1);
		Object[] r = probe.next();
		assertEquals(0, r[0]);
		assertEquals("runway", ((PAHashMap<?, ?>) r[1]).getStringBykey("/data/imgList/img/name"));
		assertNull(((PAHashMap<?, ?>) r[1]).getStringBykey("/data/errorCode/none"));
		// the same request again comes from the cache, at once on the caller's thread
		probe.send(list, "typeIds=,1,&pageNum=1&rating=0", true, true, 1);
		// This POST body differs from the first one, yet the cached reply still answers, and it is
		// already queued when poll runs.
		r = probe.got.poll();
		assertSame(Thread.currentThread(), r[2]);
		assertEquals("runway", ((PAHashMap<?, ?>) r[1]).getStringBykey("/data/imgList/img/name"));

		// a raw reply is cached as it came
		probe.clearCache(FRAME + "Login.do", 0);
		probe.send(FRAME + "Login.do", null, false, true, 1);
		assertEquals("login", new String((byte[]) probe.next()[1], "UTF-8"));
		probe.send(FRAME + "Login.do", null, false, true, 1);
		assertEquals("login", new String((byte[]) probe.got.poll()[1], "UTF-8"));
		probe.send(FRAME + "none.do", null, true, false, 1);
		// A missing page and a refused connection both come back as state 11.
		assertEquals(11, probe.next()[0]);
		probe.send("http://127.0.0.1:1/refused", null, true, false, 1);
		assertEquals(11, probe.next()[0]);
	}

	@Test
	public void theCarrierProxyIsUsedOnlyWhileOnCmwap() {
		PAFrameConfig.config(Host.context());
		ConnectivityManager cm = (ConnectivityManager) Host.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network whose extra info is cmwap. checkAPN sets USE_APN on this
		// network and clears it again once Wi-Fi is active.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED);
		shadowOf(mobile).setExtraInfo("cmwap");
		// setProperty returns the previous value, or null if there was none. The finally block
		// uses it, with the saved ALOW_PROXY, to restore both for later tests.
		boolean allowed = HttpHelper.ALOW_PROXY;
		String proxy = System.setProperty("http.proxyHost", "127.0.0.1");
		try {
			HttpHelper.ALOW_PROXY = true;
			shadowOf(cm).setActiveNetworkInfo(mobile);
			HttpHelper.checkAPN();
			assertTrue(HttpHelper.USE_APN);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
			HttpHelper.checkAPN();
			assertFalse(HttpHelper.USE_APN);
		} finally {
			if (proxy == null) {
				System.clearProperty("http.proxyHost");
			} else {
				System.setProperty("http.proxyHost", proxy);
			}
			HttpHelper.ALOW_PROXY = allowed;
		}
	}

	@Test
	public void queueModesOrderWaitingRequests() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch busy = new CountDownLatch(1), release = new CountDownLatch(1);
		// Port 0 takes any free port. Each handler call records its path, signals busy, then
		// blocks until release, so later sends pile up in the queue.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			seen.add(x.getRequestURI().getPath());
			busy.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Probe probe = new Probe();
			probe.send(base + "busy", null, false, false, Request.REQUEST_MODE_1);
			assertTrue(busy.await(10, TimeUnit.SECONDS));
			// Trace with /busy in flight: a (mode 3) and b (mode 1) wait, c (mode 2) drops both, d
			// (mode 3) waits after c, and e (mode 1) goes ahead of d.
			probe.send(base + "a", null, false, false, Request.REQUEST_MODE_3);
			probe.send(base + "b", null, false, false, Request.REQUEST_MODE_1);
			// mode 2 drops what waits, mode 1 goes before the first waiting mode 3
			probe.send(base + "c", null, false, false, Request.REQUEST_MODE_2);
			probe.send(base + "d", null, false, false, Request.REQUEST_MODE_3);
			probe.send(base + "e", null, false, false, Request.REQUEST_MODE_1);
			release.countDown();
			// Only four replies arrive, because the two dropped requests never answer.
			for (int i = 0; i < 4; i++) {
				assertEquals(0, probe.next()[0]);
			}
			assertEquals(List.of("/busy", "/c", "/e", "/d"), seen);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void urlsAndParametersAreEncoded() {
		// Spaces and non-ASCII characters are percent-encoded as UTF-8, while the existing %41
		// escape is left as it is.
		assertEquals("http://h/a%20b/%E5%B9%B3?q=%41", HttpHelper.urlEncode("http://h/a b/平?q=%41"));
		// A relative path gets the configured base put in front of it, while an absolute URL
		// passes through unchanged.
		assertEquals("https://bank.example/api/x", HttpHelper.initURL("api/x"));
		assertEquals("http://h/x", HttpHelper.initURL("http://h/x"));
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1 2&=");
		params.put("b", null);
		params.put("c", "");
		// Spaces become plus signs and reserved characters are escaped. Null and empty values both
		// give an empty value, and a null map gives an empty string.
		assertEquals("a=1+2%26%3D&b=&c=", HttpHelper.initRequestURLParam(params));
		assertEquals("", HttpHelper.initRequestURLParam(null));
	}
}
