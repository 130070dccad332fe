/*
 * Drives FirstHomeActivity under Robolectric. Each test starts it through start and waits for the
 * slide button to turn visible. It then drags the button's thumb, presses back, or runs with the
 * backend out of reach. The pingansong.domain system property is read when the test instance is
 * built and written back after each test, because the offline test points it elsewhere.
 */
package com.pingan.pingansong.activity;

import static com.pingan.pingansong.activity.SplashViewActivityTest.click;
import static com.pingan.pingansong.activity.SplashViewActivityTest.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstHomeActivityTest {

	/**
	 * JUnit builds one instance per test, so this holds the value configured for the run, and
	 * restoreDomain can put it back.
	 */
	private final String domain = System.getProperty("pingansong.domain");
	private FirstHomeActivity home;
	private View slide;

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void restoreDomain() {
		System.setProperty("pingansong.domain", domain);
	}

	/**
	 * The button must be INVISIBLE right after setup and VISIBLE only later, so the first check
	 * has to come before the wait. All three tests go through both checks.
	 */
	private void start() {
		home = Robolectric.buildActivity(FirstHomeActivity.class).setup().get();
		slide = home.findViewById(R.id.page_gift_detail_mSlideButton);
		assertEquals(View.INVISIBLE, slide.getVisibility());
		assertTrue(Host.waitFor(() -> slide.getVisibility() == View.VISIBLE));
	}

	/** Presses on the thumb, moves the finger right by dx and lifts it. */
	private void drag(int dx) {
		View thumb = home.findViewById(R.id.view_slide_button_mImgVSlide);
		// The centre of the thumb, taken from its bounds within its parent.
		float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getTop() + thumb.getHeight() / 2f;
		// The drag is sent as a down, one move and an up, with event times 0, 10 and 20. The move
		// and the up both land dx to the right of the press.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	@Test
	public void slidingTheThumbToTheEndOpensTheTabs() {
		start();
		boolean loadingShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A ProgressDialog that was shown but is no longer showing means a loading dialog came
			// and went during start.
			loadingShown |= d instanceof ProgressDialog && !d.isShowing();
		}
		assertTrue("the check ran under a loading dialog, closed after", loadingShown);
		assertTrue(slide.getWidth() > 0);
		// A quarter-width drag must start nothing. A full-width drag carries the thumb to the end,
		// opens WebContainerActivity and finishes this activity.
		drag(slide.getWidth() / 4);
		assertNull(shadowOf(home).getNextStartedActivity());
		drag(slide.getWidth());
		assertEquals(WebContainerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		start();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialogSaying("确定要退出吗？"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void noAnswerOfflineShowsNoNetworkAndStillRevealsTheButton() {
		System.setProperty("pingansong.domain", "http://127.0.0.1:1/");
		Host.offline();
		start();
		// dialogSaying fails the test by itself if the dialog never shows, so its result is not
		// needed here. The activity must stay open.
		dialogSaying(home.getString(R.string.no_network_connection));
		assertFalse(home.isFinishing());
	}
}
