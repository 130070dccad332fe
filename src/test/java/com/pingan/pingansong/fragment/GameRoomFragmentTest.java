/*
 * Plays the shake game end to end inside WebContainerActivity against the backend at the
 * configured domain. Each test opens the game from the home banner, which loads the account into
 * the static QueryAccountInfo.myQueryAccountInfo. startRound presses start, answers the gender
 * prompt when one is expected, and waits for the countdown. shake feeds alternating accelerometer
 * readings through Robolectric's SensorManager shadow. Host.run lets timers and delayed steps fire
 * between checks. The tests cover a win, a win with no coupon left, a loss with retry, pause and
 * resume, early exit and an offline start.
 */
package com.pingan.pingansong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pingan.pingansong.ApiConstant;
import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.custview.GameActionView;
import com.pingan.pingansong.factory.SoundEffectManager;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.util.DeviceUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameRoomFragmentTest {

	private ActivityController<WebContainerActivity> controller;
	private WebContainerActivity activity;

	@Before
	public void setUp() {
		Host.setUp();
		// another test's account cache (a static) would hide the gender prompt
		QueryAccountInfo.myQueryAccountInfo = null;
		controller = Robolectric.buildActivity(WebContainerActivity.class).setup();
		activity = controller.get();
		Host.run(10);
	}

	/** Picks the game thumbnail and taps the banner; the game asks for the account's gender. */
	private void openGame() {
		// The game thumbnail switches the banner first, and the banner click then opens the game,
		// which fetches the account.
		click(R.id.home_room_fragment_game_image);
		click(R.id.home_room_fragment_big_image);
		assertTrue(Host.waitFor(() -> shown() instanceof GameRoomFragment && QueryAccountInfo.myQueryAccountInfo != null));
	}

	private Fragment shown() {
		Host.run(10);
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private boolean visible(int id) {
		return activity.findViewById(id).isShown();
	}

	/** Start, the gender prompt (when a button is given, else none is expected), then 3-2-1 until the round runs. */
	private void startRound(int genderBtn) {
		click(R.id.game_start_btn);
		// The prompt must be visible exactly when a button id is passed, so 0 asserts that the
		// account's gender is already known.
		assertEquals(genderBtn != 0, visible(R.id.game_gender_selection_view));
		if (genderBtn != 0) {
			click(genderBtn);
		}
		assertTrue(Host.waitFor(() -> visible(R.id.game_count_down_text_view)));
	}

	/** Shakes up and down; the boy moves toward the girl from the first shakes on. */
	private void shake() {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		View boy = activity.findViewById(R.id.boy_image_view);
		int start = boy.getLeft();
		for (int i = 0; i < 40; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 0, i % 2 == 0 ? 20 : -20, 0 }).build());
			if (i == 5) {
				assertTrue(boy.getLeft() > start);
			}
		}
	}

	/** Calls the stand-in for this device. */
	private static String standIn(String call, String params) throws Exception {
		// The URL is the domain from ApiConstant, the service path, the call name and this
		// device's id. params is appended as it is, so it must start with & and already be
		// encoded.
		try (InputStream in = new URL(ApiConstant.getDomain() + "property_insurance/pa18AutoInquiry/pas/" + call + ".do?device_id="
				+ DeviceUtil.getDeviceUUID() + params).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void shakingReachesTheGirlAndWinsACouponThenTheRedeemCentre() throws Exception {
		openGame();
		startRound(R.id.gender_male_btn);
		shake();
		// The coupon's expiry is 30 days from today, formatted yyyy-MM-dd after the expiry label.
		assertTrue(Host.waitFor(() -> visible(R.id.game_success_result_view)));
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DATE, 30);
		assertEquals(activity.getString(R.string.game_get_coupon_expire_date) + new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()),
				((TextView) activity.findViewById(R.id.game_result_text_view)).getText().toString());
		// The chosen gender is kept locally under gameSex/sex and also reaches the backend, as the
		// account query confirms.
		assertEquals("M", activity.getSharedPreferences("gameSex", Context.MODE_PRIVATE).getString("sex", null));
		assertTrue(standIn("queryAccountInfo", "").contains("\"gender\":\"M\""));
		// After 5000 of Host.run the app must have moved on from the win to the redeem centre.
		Host.run(5000);
		assertTrue(shown() instanceof RedeemCenterFragment);
	}

	@Test
	public void aWinPastTheCouponLimitShowsNoCouponAndStays() throws Exception {
		// the account's gender is known (no prompt) and the campaign's five coupons are won
		standIn("updateAccountInfo", "&gender=F");
		standIn("addFinanceInfoForPas", "&campaign_id=20131111&coupon_number=5");
		openGame();
		startRound(0);
		shake();
		// With the campaign's limit reached, the success view shows the no-coupon layout instead
		// of the coupon one. Unlike a normal win, the game is still shown after the same 5000.
		assertTrue(Host.waitFor(() -> visible(R.id.game_success_no_coupon_layout)));
		assertFalse(visible(R.id.game_success_coupon_layout));
		Host.run(5000);
		assertTrue(shown() instanceof GameRoomFragment);
	}

	@Test
	public void noShakingLosesRetryStartsOverAndTheNextGameSkipsThePrompt() {
		openGame();
		startRound(R.id.gender_female_btn);
		// Without any shaking the round ends in the fail view. Retry returns to the start button.
		assertTrue(Host.waitFor(() -> visible(R.id.game_fail_result_view)));
		click(R.id.retry_btn);
		assertTrue(visible(R.id.game_start_btn));
		assertFalse(visible(R.id.game_fail_result_view));
		click(R.id.game_back_btn);
		assertTrue(shown() instanceof HomeRoomFragment);
		// The first round saved the gender, so on the second opening start goes straight to the
		// action view. The back key through onKeyDown then returns home.
		openGame();
		click(R.id.game_start_btn);
		assertTrue(visible(R.id.game_action_view));
		assertFalse(visible(R.id.game_gender_selection_view));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown() instanceof HomeRoomFragment);
	}

	/** The main theme's player of the sound manager. */
	private static MediaPlayer theme() throws Exception {
		// Reads the sound manager's private mainBGPlayer by reflection to check whether the theme
		// is playing.
		Field f = SoundEffectManager.class.getDeclaredField("mainBGPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(SoundEffectManager.getDefaultManager());
	}

	@Test
	public void pausingStopsTheGameAndItsMusicAndResumingStartsOver() throws Exception {
		openGame();
		click(R.id.game_start_btn);
		click(R.id.gender_male_btn);
		// Gives the theme time to start before the activity is paused.
		Host.run(600);
		assertTrue(theme().isPlaying());
		// paused before the 3-2-1 begins: no countdown runs after it, and the theme stops
		controller.pause();
		Host.run(1500);
		// A null private timer on GameActionView means no countdown was scheduled after the pause.
		// Resuming shows the start button again and restarts the theme.
		Field timer = GameActionView.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertNull(timer.get(activity.findViewById(R.id.game_action_view)));
		assertFalse(theme().isPlaying());
		controller.resume();
		assertTrue(visible(R.id.game_start_btn));
		assertTrue(theme().isPlaying());
	}

	@Test
	public void leavingRightAfterPickingAGenderAndStoppingUnloadedMusicAreHarmless() {
		openGame();
		click(R.id.game_start_btn);
		click(R.id.gender_male_btn);
		// Backing out right after picking a gender, then running 1000 so any pending step can
		// fire, must end on home. Stopping both background sounds afterwards must not throw.
		click(R.id.game_back_btn);
		Host.run(1000);
		assertTrue(shown() instanceof HomeRoomFragment);
		SoundEffectManager.getDefaultManager().stopSoundEffect(SoundEffectManager.SoundEffect.SoundEffectMainBG);
		SoundEffectManager.getDefaultManager().stopSoundEffect(SoundEffectManager.SoundEffect.SoundEffectRunBG);
	}

	@Test
	public void startingOfflineShowsTheNetworkDialog() {
		openGame();
		Host.offline();
		click(R.id.game_start_btn);
		// Reads the latest alert dialog without waiting, so it must already be up when the click
		// returns. The action view must stay hidden.
		assertEquals(activity.getString(R.string.no_network_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(visible(R.id.game_action_view));
	}
}
