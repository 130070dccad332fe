/*
 * Checks the splash screen's version check against the backend named by the pingansong.domain
 * property. Version 0.9 gets a forced update with download or quit, and 1.1 gets an optional one.
 * The default version goes straight on to FirstHomeActivity. A request that throws or gets no
 * answer shows an error dialog whose OK still goes on. The static helpers appVersion, dialogSaying
 * and click are imported by the other activity tests.
 */
package com.pingan.pingansong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.service.ApiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashViewActivityTest {

	private final String domain = System.getProperty("pingansong.domain");

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void restoreDomain() {
		System.setProperty("pingansong.domain", domain);
	}

	/** The version name the app reads from its package and sends to the check. */
	static void appVersion(String versionName) {
		// This writes into Robolectric's package info for this app. It must run before the
		// activity is built, or the splash reads the old name.
		shadowOf(Host.context().getPackageManager()).getInternalMutablePackageInfo(Host.context().getPackageName()).versionName = versionName;
	}

	/** Waits for an alert dialog showing the given message, and returns it. */
	static AlertDialog dialogSaying(String message) {
		// Host.waitFor polls for the newest alert dialog to be showing with exactly this message.
		// An older dialog or any other text does not count, and a failed wait names the missing
		// message.
		assertTrue("no dialog saying " + message, Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		// Idling the main looper runs whatever the click posted, such as starting an activity or
		// finishing, before the caller checks the result.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SplashViewActivity splash() {
		return Robolectric.buildActivity(SplashViewActivity.class).setup().get();
	}

	@Test
	public void currentVersionGoesOnToTheHomeScreen() {
		SplashViewActivity splash = splash();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, because a lambda may
		// only read effectively final locals.
		Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(FirstHomeActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void versionBelowTheMinimumOffersDownloadOrQuit() {
		appVersion("0.9");
		SplashViewActivity splash = splash();
		AlertDialog dialog = dialogSaying(splash.getString(R.string.version_update_now));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString(), download.getDataString().endsWith("download/app-latest.apk"));
		// The same dialog is clicked again after the download. Its negative button must still be
		// there, and it finishes the splash.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void optionalUpdateCancelledGoesOn() {
		appVersion("1.1");
		SplashViewActivity splash = splash();
		click(dialogSaying(splash.getString(R.string.version_update_optional)), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FirstHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aQueryThatCannotBeSentShowsTheErrorToo() throws Exception {
		// Replaces the static apiManager of CustomServiceFactory with a dynamic proxy. Every
		// method call on the proxy throws, so the request fails before anything is sent.
		Field manager = CustomServiceFactory.class.getDeclaredField("apiManager");
		manager.setAccessible(true);
		manager.set(null, Proxy.newProxyInstance(ApiManager.class.getClassLoader(), new Class<?>[] { ApiManager.class }, (p, m, a) -> {
			throw new Exception("not ready");
		}));
		try {
			dialogSaying(splash().getString(R.string.error_network_connection));
		} finally {
			// Reset to null in finally so that later tests in the same JVM don't get the throwing
			// proxy.
			manager.set(null, null);
		}
	}

	@Test
	public void noAnswerShowsTheErrorAndOkGoesOn() {
		// A local port with nothing expected to listen on it, so the check gets no reply.
		System.setProperty("pingansong.domain", "http://127.0.0.1:1/");
		SplashViewActivity splash = splash();
		AlertDialog dialog = dialogSaying(splash.getString(R.string.error_network_connection));
		assertEquals(splash.getString(R.string.error), shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(FirstHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
