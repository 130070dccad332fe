/*
 * Checks screens and an application class that sit outside the main flow. Two test activities must
 * inflate with their expected views. The push library's MyApplication, set through @Config, must
 * start BootService at launch and print an incoming message broadcast. The second test swaps
 * System.out for a buffer to read that output, and puts it back in finally.
 */
package com.pingan.pingansong.activity.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.renronia.cron4j.BootReceiver;
import com.renronia.demo.MyApplication;
import com.renronia.demo.activity.TestAcitivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

	@Test
	public void testScreensShowTheirViews() {
		TestUiActivity ui = Robolectric.buildActivity(TestUiActivity.class).setup().get();
		assertEquals(View.VISIBLE, ui.findViewById(R.id.game_success_coupon_layout).getVisibility());
		// The result text is the expiry label followed by a fixed date string that does not depend
		// on today.
		assertEquals(ui.getString(R.string.game_get_coupon_expire_date) + "2013-JAN-30 12:59:0000",
				((TextView) ui.findViewById(R.id.game_result_text_view)).getText().toString());
		assertNotNull(Robolectric.buildActivity(TestAcitivity.class).setup().get().findViewById(R.id.account_fragme_name_editText));
	}

	@Test
	@Config(application = MyApplication.class)
	public void pushLibrarysApplicationStartsTheServiceAndPrintsMessages() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric creates the application before the test body runs, so the service its
		// onCreate started is already recorded.
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals("com.renronia.cron4j.BootService", push.getAction());
		assertEquals(app.getPackageName(), push.getPackage());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so that each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			// The broadcast carries the receiver's action plus the message and packageName extras,
			// with packageName set to this app. Delivery happens on the main looper, so the idle
			// runs the receiver before System.out is restored.
			app.sendBroadcast(new Intent(BootReceiver.MSGACTION).putExtra("message", "hello").putExtra("packageName", app.getPackageName()));
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("OnMessage----------------hello"));
	}
}
