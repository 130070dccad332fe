/*
 * Exercises the tab container WebContainerActivity, built fresh after Host.setUp before each test.
 * It opens on HomeRoomFragment, fetches the air and game campaign info and starts the push
 * service. The helpers current and back idle the main looper so that pending fragment transactions
 * are committed before the container is read. The tests walk the bottom menu buttons online and
 * offline, and check that back first leaves a pushed screen before it asks to quit.
 */
package com.pingan.pingansong.activity;

import static com.pingan.pingansong.activity.SplashViewActivityTest.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.pingan.pingansong.Constants;
import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.fragment.RedeemCenterFragment;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;
import com.pingan.pingansong.fragment.home.ShaiAirplaneFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebContainerActivityTest {

	private WebContainerActivity tabs;

	@Before
	public void setUp() {
		Host.setUp();
		tabs = Robolectric.buildActivity(WebContainerActivity.class).setup().get();
	}

	private Fragment current() {
		// Fragment commits are posted to the main looper. Without idling, findFragmentById could
		// still return the previous tab.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private void back() {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensOnHomeLoadsTheCampaignsAndStartsPush() {
		assertTrue(current() instanceof HomeRoomFragment);
		assertTrue(Host.waitFor(() -> tabs.getAirCampaignInfo() != null && tabs.getGameCampaignInfo() != null));
		Intent push = shadowOf(tabs).getNextStartedService();
		// The push library's BootService is started by its action name and limited to this app's
		// package.
		assertEquals("com.renronia.cron4j.BootService", push.getAction());
		assertEquals(tabs.getPackageName(), push.getPackage());
	}

	@Test
	public void offlineTabsOneAndThreeNeedACachedCopy() {
		tabs.findViewById(R.id.menu_button_1).performClick();
		assertTrue(current() instanceof RedeemCenterFragment);
		// Tab one records its cached copy as a boolean in the app's shared preferences. Waiting
		// for it ensures tab one can be opened again after going offline.
		assertTrue(Host.waitFor(() -> CustomServiceFactory.getInAppDataManager().getSharedPreferences()
				.getBoolean(Constants.SHARED_PREFERENCE_TAB_1_CACHE_KEY, false)));
		tabs.findViewById(R.id.menu_button_2).performClick();
		// Goes offline only after tab two, which is the home tab. Tab three has no cached copy, so
		// the no-network dialog shows and the container stays on home.
		Host.offline();
		tabs.findViewById(R.id.menu_button_3).performClick();
		dialogSaying(tabs.getString(R.string.no_network_connection)).dismiss();
		assertTrue(current() instanceof HomeRoomFragment);
		// tab one's copy was saved on the first visit
		tabs.findViewById(R.id.menu_button_1).performClick();
		assertTrue(current() instanceof RedeemCenterFragment);
	}

	@Test
	public void backLeavesTheCurrentScreenFirstThenAsksToQuit() {
		assertTrue(Host.waitFor(() -> tabs.getAirCampaignInfo() != null));
		// Opening the airplane form hides the overlay container. The first back restores home and
		// the overlay with no dialog, and only the second back raises the quit prompt.
		tabs.startShaiairFragment(tabs.getAirCampaignInfo().directWinProductId, "1");
		assertTrue(current() instanceof ShaiAirplaneFragment);
		assertEquals(View.GONE, tabs.findViewById(R.id.overlay_container_relative_layout).getVisibility());
		back();
		assertTrue(current() instanceof HomeRoomFragment);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.overlay_container_relative_layout).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back();
		dialogSaying("确定要退出吗？");
	}
}
