/*
 * Tests the push client. BootService polls the push server and posts notifications, BootReceiver
 * starts the service and routes taps and messages, and FetchAction maps retCode to a state. It
 * also covers RetryTask's back-off schedule and Cron4jUtils' config reading, list parsing, query
 * building, date formatting and notifications. The first test puts a message on the server named
 * in the app's push config and starts the service. It checks that the notification appears, that
 * the server stops serving the message once it is acknowledged, and that the tap opens
 * SplashViewActivity with the message. RetryTask's private executor is read by reflection to
 * inspect the queued delays.
 */
package com.renronia.cron4j;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pingan.paframe.util.Device;
import com.pingan.pingansong.Host;
import com.pingan.pingansong.activity.SplashViewActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		Host.setUp();
		app = (Application) Host.context();
		// Taken from the application context so that shadowOf(nm) sees the notifications the code
		// under test posts.
		nm = app.getSystemService(NotificationManager.class);
	}

	@Test
	public void serviceNotifiesQueuedMessageAcknowledgesItAndTapOpensApp() throws Exception {
		// nanoTime makes the body unique, so a message left from an earlier run cannot satisfy the
		// checks. The device id is URL-encoded because it goes into a form body.
		String dev = URLEncoder.encode(Device.getDeviceId(app), "UTF-8"), body = "push-" + System.nanoTime();
		push("/pns/sendMessage.do", "appID=10001&deviceID=" + dev + "&msgBody=" + body);
		String[] heard = new String[1];
		// A one-slot array lets the lambda record the message passed to the listener.
		BootReceiver.setOnMessageListener(m -> heard[0] = m);

		Robolectric.buildService(BootService.class).create().startCommand(0, 0);
		assertTrue(Host.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The text is the first body followed by a message count, so other messages queued for
		// this device do not break the match.
		assertTrue(shadowOf(n).getContentText().toString().matches(body + "等\\d条消息"));
		// acknowledged: the server serves it no more
		assertTrue(Host.waitFor(() -> !push("/pns/getAndroidNotifiction.do", "appName=10001&deviceID=" + dev).contains(body)));

		// The tap intent is limited to this package. Sending it and idling the main looper lets
		// the receiver run and start the activity.
		assertEquals(app.getPackageName(), shadowOf(n.contentIntent).getSavedIntent().getPackage());
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashViewActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("message").contains(body));
		assertTrue(heard[0].contains(body));
	}

	@Test
	public void bootStartsServiceUnlessRunningAndTapOnRunningAppUsesMainAction() {
		// The shadow ActivityManager reports no running services yet, so the boot broadcast starts
		// the center service by its action within this package.
		app.sendBroadcast(new Intent(BootReceiver.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Cron4jUtils.centerServiceName, started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());

		ActivityManager am = app.getSystemService(ActivityManager.class);
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName(app, BootService.class);
		// With BootService listed as running and the app's task on top, the same broadcasts must
		// take the running-app paths.
		shadowOf(am).setServices(List.of(service));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, SplashViewActivity.class);
		shadowOf(am).setTasks(List.of(task));
		String[] heard = new String[2];
		// The listener fills heard[0] first and then heard[1], so two deliveries of the message
		// can both be seen.
		BootReceiver.setOnMessageListener(m -> heard[heard[0] == null ? 0 : 1] = m);

		app.sendBroadcast(new Intent(BootReceiver.ACTION));
		app.sendBroadcast(new Intent(BootReceiver.MSGACTION).putExtra("message", "{m}").putExtra("packageName", app.getPackageName()));
		app.sendBroadcast(new Intent(BootReceiver.MESSAGE_LISTENER_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Boot starts nothing because the service is already running. The tap opens the main
		// action with the message, and the listener action delivers the same message again, so
		// both slots hold it.
		assertNull(shadowOf(app).getNextStartedService());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("com.paic.renronia.activity.PAMainActivity", open.getAction());
		assertEquals("{m}", open.getStringExtra("message"));
		assertEquals("{m}", heard[0]);
		assertEquals("{m}", heard[1]);
	}

	@Test
	public void fetchActionTurnsRetCodeIntoState() throws Exception {
		Object[] got = new Object[2];
		FetchAction action = new FetchAction(app, (state, data, urlId, connectionId) -> {
			got[0] = state;
			got[1] = data;
		});
		// retCode 000 gives state 0 with the parsed JSONObject, even with an incoming state of 11,
		// and 001 gives state 1. An unrecognised code gives state 0 and passes on the same byte
		// array. Null data passes the incoming state 11 and null through.
		action.actionResponse(11, "{\"retCode\":\"000\"}".getBytes(UTF_8), 0, FetchAction.getAndroidNotifiction);
		assertEquals(0, got[0]);
		assertTrue(got[1] instanceof JSONObject);
		action.actionResponse(0, "{\"retCode\":\"001\"}".getBytes(UTF_8), 0, FetchAction.getAndroidNotifiction);
		assertEquals(1, got[0]);
		byte[] bad = "{\"retCode\":\"E1\"}".getBytes(UTF_8);
		action.actionResponse(0, bad, 0, FetchAction.getAndroidNotifiction);
		assertEquals(0, got[0]);
		assertSame(bad, got[1]);
		action.actionResponse(11, null, 0, FetchAction.getAndroidNotifiction);
		assertEquals(11, got[0]);
		assertNull(got[1]);
	}

	@Test
	public void retriesAfterOneFiveThirtySixtyMinutesThenStartsOver() throws Exception {
		RetryTask retry = new RetryTask(app, appInfo("single"));
		// scheduExec is private, so reflection is used to count and time the queued retries.
		Field field = RetryTask.class.getDeclaredField("scheduExec");
		field.setAccessible(true);
		ScheduledThreadPoolExecutor exec = (ScheduledThreadPoolExecutor) field.get(retry);
		try {
			List<Integer> queued = new ArrayList<Integer>();
			for (int i = 0; i < 5; i++) {
				// Each call queues one more delayed task until four are pending. The fifth call
				// adds none and shuts the executor down.
				retry.startRetry();
				queued.add(exec.getQueue().size());
			}
			assertEquals(List.of(1, 2, 3, 4, 4), queued);
			// The delays are 1, 5, 30 and 60 minutes, as rounded by minutes().
			assertEquals(List.of(1L, 5L, 30L, 60L), minutes(exec));
			// the fifth failure stops the retry; the next one starts over
			assertTrue(exec.isShutdown());
			assertFalse(retry.isStartRetry());
			// startRetry after the stop installs a new executor, so the field is read again and
			// holds only the one-minute task.
			retry.startRetry();
			exec.shutdownNow();
			exec = (ScheduledThreadPoolExecutor) field.get(retry);
			assertEquals(List.of(1L), minutes(exec));
		} finally {
			// Shuts down whichever executor was read last, so no scheduled task outlives the test.
			exec.shutdownNow();
		}
	}

	private static List<Long> minutes(ScheduledThreadPoolExecutor exec) {
		// getDelay counts down from when the task was queued, so 59 is added before dividing by 60
		// to round up: a 5-minute task seen at 299 s gives (299+59)/60 = 5.
		return exec.getQueue().stream().map(r -> (((ScheduledFuture<?>) r).getDelay(TimeUnit.SECONDS) + 59) / 60).sorted()
				.collect(Collectors.toList());
	}

	@Test
	public void readsConfigAppListAndMessages() throws Exception {
		AppConfigManager config = AppConfigManager.getInstance(app);
		// These values are read from the app's push config.
		assertEquals("http://127.0.0.1:18080", config.getHost());
		assertEquals("/pns/updateAndroidNotifictionState.do", config.getUans());
		assertEquals("/pns/getAndroidNotifiction.do", config.getGan());
		assertEquals("/pns/getAndroidNotifictionParams.do", config.getGanp());
		assertFalse(config.isDebug());

		// only installed apps are polled, with the installed version and this device's id
		List<AppInfo> apps = Cron4jUtils.getCronList(app, new JSONObject("{array:[{appID:' 7 ',cron:'5',style:more,package:"
				+ app.getPackageName() + "},{appID:8,cron:1,style:single,package:not.installed}]}"));
		assertEquals(1, apps.size());
		assertEquals("7", apps.get(0).getAppID());
		assertEquals("1.0", apps.get(0).getVersion());
		assertEquals(Device.getDeviceId(app), apps.get(0).getDeviceId());
		// The bundled local list starts with the same app id that the first test posts messages
		// to.
		assertEquals("10001", Cron4jUtils.getLocalConfig(app).get(0).getAppID());

		// a message lacking a field ends the list
		List<AppMessage> messages = Cron4jUtils.getMessageList(app, new JSONObject("{array:[{appID:1,deviceID:d,msgBody:a,msgId:1,"
				+ "msgType:1,sendDate:'2014-01-01 10:00:00',state:0},{appID:1,msgBody:b}]}"));
		assertEquals(1, messages.size());
		assertEquals("2014-01-01 10:00:00", messages.get(0).getSendDate());
		assertTrue(Cron4jUtils.getMessageList(app, null).isEmpty());

		Map<String, String> params = new LinkedHashMap<String, String>();
		// An empty map gives null. An empty value or empty key drops its pair, so a=1, b="", ""=x
		// and c=3 give a=1&c=3.
		assertNull(Cron4jUtils.buildQuery(params));
		params.put("a", "1");
		params.put("b", "");
		params.put("", "x");
		params.put("c", "3");
		assertEquals("a=1&c=3", Cron4jUtils.buildQuery(params));

		assertEquals("2001", Cron4jUtils.convert("993988800000", "yyyy"));
		// With one argument the result is a full date and time, matched loosely because the day
		// and hour depend on the default zone. A string that is not a number gives "".
		assertTrue(Cron4jUtils.convert("993988800000").matches("2001-07-0\\d \\d\\d:\\d\\d:00"));
		assertEquals("", Cron4jUtils.convert("soon"));
	}

	@Test
	public void notifiesInTheAppsStyle() throws Exception {
		JSONObject json = new JSONObject("{retCode:'000'}");
		AppInfo info = appInfo("single");
		// Notifications use the AppInfo's hashCode as their id, and in more style each further
		// message takes the next id.
		int id = info.hashCode();
		// Single style posts one notification showing the first body and the count. Its tap intent
		// carries MSGACTION, the reply JSON and the app's package.
		Cron4jUtils.notifyUser(app, messages("a", "b", "c"), info, json);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getNotification(id);
		assertEquals("a等3条消息", shadowOf(n).getContentText().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(BootReceiver.MSGACTION, tap.getAction());
		assertEquals(json.toString(), tap.getStringExtra("message"));
		assertEquals("com.example.push", tap.getStringExtra("packageName"));

		info.setStyle("more");
		// More style posts one notification per message, at id and id+1, each showing its own
		// body. This replaces the earlier one at id.
		Cron4jUtils.notifyUser(app, messages("x", "y"), info, json);
		assertEquals("x", shadowOf(shadowOf(nm).getNotification(id)).getContentText().toString());
		assertEquals("y", shadowOf(shadowOf(nm).getNotification(id + 1)).getContentText().toString());

		// An unknown style and a cleared isNeedNotice both post nothing, so the two ids from
		// before are all that remain. isNeedNotice is static and is restored in finally so later
		// tests are unaffected.
		info.setStyle("other");
		Cron4jUtils.notifyUser(app, messages("z"), info, json);
		info.setStyle("single");
		Cron4jUtils.isNeedNotice = false;
		try {
			Cron4jUtils.notifyUser(app, messages("z"), info, json);
		} finally {
			Cron4jUtils.isNeedNotice = true;
		}
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
	}

	private static AppInfo appInfo(String style) {
		AppInfo info = new AppInfo();
		info.setAppID("none");
		info.setStyle(style);
		info.setPackageName("com.example.push");
		info.setDeviceId("none");
		return info;
	}

	/**
	 * Only the body is set on each message.
	 */
	private static List<AppMessage> messages(String... bodies) {
		List<AppMessage> list = new ArrayList<AppMessage>();
		for (String body : bodies) {
			AppMessage m = new AppMessage();
			m.setMsgBody(body);
			list.add(m);
		}
		return list;
	}

	/** POSTs a form to the push server that pns_config names, returns the reply. */
	private String push(String path, String form) {
		try {
			// setDoOutput makes HttpURLConnection send a POST with the form as its body.
			// IOException is rethrown unchecked so push() can be called inside a waitFor lambda.
			HttpURLConnection c = (HttpURLConnection) new URL(AppConfigManager.getInstance(app).getHost() + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(UTF_8));
			return new String(c.getInputStream().readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
