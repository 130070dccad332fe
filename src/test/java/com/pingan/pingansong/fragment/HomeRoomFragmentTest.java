/*
 * Checks the home tab inside WebContainerActivity. The banner animation follows the picked
 * thumbnail, and the airplane banner opens ShaiAirplaneFragment with a product id and coupon flag.
 * The info button opens RedeemInfoFragment with the app name and version. setUp builds
 * FirstHomeActivity and runs it briefly before building the container, because the info page's
 * version relies on it.
 */
package com.pingan.pingansong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.FirstHomeActivity;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;
import com.pingan.pingansong.fragment.home.ShaiAirplaneFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeRoomFragmentTest {

	private WebContainerActivity activity;

	@Before
	public void setUp() {
		Host.setUp();
		// the home screen comes first in the app and keeps the version name
		Robolectric.buildActivity(FirstHomeActivity.class).setup();
		// Lets work posted by the first activity run before the container starts.
		Host.run(100);
		activity = Robolectric.buildActivity(WebContainerActivity.class).setup().get();
	}

	private Fragment shown() {
		Host.run(10);
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private boolean animating() {
		// Animating means the banner's background is an AnimationDrawable and it is running. A
		// plain background counts as not animating.
		return activity.findViewById(R.id.home_room_fragment_big_image).getBackground() instanceof AnimationDrawable
				&& ((AnimationDrawable) activity.findViewById(R.id.home_room_fragment_big_image).getBackground()).isRunning();
	}

	@Test
	public void thumbnailsSwitchTheBannerWhichOpensTheAirplaneForm() {
		assertTrue(shown() instanceof HomeRoomFragment);
		assertTrue(animating());
		click(R.id.home_room_fragment_game_image);
		assertFalse(animating());
		click(R.id.home_room_fragment_airplane_image);
		assertTrue(animating());
		// The form is opened only once the air campaign info has arrived.
		assertTrue(Host.waitFor(() -> activity.getAirCampaignInfo() != null));
		click(R.id.home_room_fragment_big_image);
		Fragment form = shown();
		assertTrue(form instanceof ShaiAirplaneFragment);
		assertEquals("01193", form.getArguments().getString("KEY_SAI_PRODUCT_ID"));
		assertEquals("1", form.getArguments().getString("KEY_SAI_USE_COUPON"));
	}

	@Test
	public void infoPageShowsNameAndVersionAndBackReturns() {
		shown();
		// Two rounds: the first leaves by the page's own back button and the second by the back
		// key. Both must return home, which also shows the page can be opened again.
		for (int i = 0; i < 2; i++) {
			click(R.id.header_record_info_btn);
			assertTrue(shown() instanceof RedeemInfoFragment);
			// The strings use %@ as the placeholder, which the test replaces by hand with the app
			// name and with version 1.0.
			assertEquals(activity.getString(R.string.redeem_info_app_name).replace("%@", activity.getString(R.string.app_name)), text(R.id.redeem_info_name));
			assertEquals(activity.getString(R.string.redeem_info_app_version).replace("%@", "1.0"), text(R.id.redeem_info_version));
			if (i == 0) {
				click(R.id.redeem_info_back_btn);
			} else {
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			assertTrue(shown() instanceof HomeRoomFragment);
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
