package com.pingan.pingansong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pingan.pingansong.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashViewActivityTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void currentVersionGoesOnToTheHomeScreen() {
		SplashViewActivity splash = Robolectric.buildActivity(SplashViewActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(FirstHomeActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
