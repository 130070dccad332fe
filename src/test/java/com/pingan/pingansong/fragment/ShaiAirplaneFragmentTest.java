package com.pingan.pingansong.fragment;

import static com.pingan.pingansong.fragment.RedeemCenterFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.custview.PingAnDateWheelView;
import com.pingan.pingansong.fragment.account.AccountSuccessFragment;
import com.pingan.pingansong.fragment.home.ShaiAirplaneFragment;
import com.pingan.pingansong.fragment.home.WebViewFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShaiAirplaneFragmentTest {

	private final TimeZone zone = TimeZone.getDefault();
	private WebContainerActivity activity;
	private ShaiAirplaneFragment form;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The airplane form for product 01193 with one coupon to use, as the home banner opens it once the campaigns are in. */
	public static ShaiAirplaneFragment form(WebContainerActivity activity) {
		assertTrue(Host.waitFor(() -> activity.getAirCampaignInfo() != null));
		activity.startShaiairFragment("01193", "1");
		return shown(activity, ShaiAirplaneFragment.class);
	}

	/** Taps the view that opens a wheel, lets turn set the wheel, then taps the wheel to close it. */
	@SuppressWarnings("unchecked")
	public static <T extends View> void wheel(PinganSuperFragment f, int opener, Consumer<T> turn) {
		f.getView().findViewById(opener).performClick();
		T wheel = (T) f.getPopupWindow().getContentView();
		turn.accept(wheel);
		wheel.performClick();
	}

	/** Fills in the flight and a date the wheel opens on (today), and sends the form. */
	public static void submit(ShaiAirplaneFragment form, String flight) {
		((EditText) form.getView().findViewById(R.id.shai_airplanel_fragment_policy_flight_EditText)).setText(flight);
		wheel(form, R.id.shai_airplanel_fragment_launchingTitle_text, w -> { });
		form.getView().findViewById(R.id.shai_airplanel_fragment_shai_btn).performClick();
	}

	/**
	 * The device's zone is GMT, the zone the date wheel reads "today" in (Time("GMT+8") is no zone id
	 * and falls back to GMT), so the wheel, the form and the stand-in agree on the day.
	 */
	private void start() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		activity = tabs();
		form = form(activity);
	}

	@Test
	public void aUserWithACouponGetsThePolicy() {
		start();
		coupons(1);
		user("李雷");
		assertEquals("2013-12-13~2030-12-31", text(form.getView(), R.id.shai_airplanel_fragment_activity_deadline_content_textView));
		submit(form, "ca1234");
		View policy = shown(activity, AccountSuccessFragment.class).getView();
		String day = new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime());
		assertTrue(text(policy, R.id.account_success_fragment_PolicyNum_textView).startsWith("PA"));
		assertEquals("李雷", text(policy, R.id.account_success_fragment_PInsured_textView));
		assertEquals(day + "00时00分00秒 至 " + day + "23时59分59秒", text(policy, R.id.account_success_fragment_Term_textView));
		assertEquals("CA1234", text(policy, R.id.account_success_fragment_Flight_textView));
	}

	@Test
	public void flightNumberAndDateAreCheckedEachWithItsMessage() {
		start();
		user("韩梅梅");
		View v = form.getView();
		EditText flight = (EditText) v.findViewById(R.id.shai_airplanel_fragment_policy_flight_EditText);
		View send = v.findViewById(R.id.shai_airplanel_fragment_shai_btn);
		flight.setText("CA1234");
		send.performClick();
		assertEquals(activity.getString(R.string.shai_airplanel_fragment_activity_flight_date_error), dialog());
		String label = text(v, R.id.shai_airplanel_fragment_launchingTitle_text);
		// yesterday is refused when the wheel closes and the label stays
		wheel(form, R.id.shai_airplanel_fragment_launchingTitle_text, (PingAnDateWheelView w) -> {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -1);
			w.resetData(c.getTime());
		});
		assertEquals(activity.getString(R.string.shai_airplanel_fragment_activity_flight_date_error), dialog());
		assertEquals(label, text(v, R.id.shai_airplanel_fragment_launchingTitle_text));
		wheel(form, R.id.shai_airplanel_fragment_launchingTitle_text, w -> { });
		assertEquals(new SimpleDateFormat("yyyy－MM－dd").format(Calendar.getInstance().getTime()), text(v, R.id.shai_airplanel_fragment_launchingTitle_text));
		for (String bad : new String[] { "", "1234", "CA", "CA12345678X" }) {
			flight.setText(bad);
			send.performClick();
			assertEquals(bad, activity.getString(R.string.shai_airplanel_fragment_activity_flight_number_error), dialog());
		}
		// the stand-in's refusal (no coupons) shows its message
		flight.setText("CA1234");
		send.performClick();
		assertTrue(Host.waitFor(() -> "兑换券不足".equals(dialog())));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == form);
	}

	@Test
	public void theDetailsLinkOpensTheFaqPage() {
		start();
		form.getView().findViewById(R.id.shai_airplanel_fragment_activity_activity_detail_content_textView).performClick();
		WebViewFragment page = shown(activity, WebViewFragment.class);
		WebView web = (WebView) page.getView().findViewById(R.id.shai_airplanel_webview_fragment_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://.*/faq/fight_info.html"));
		page.getView().findViewById(R.id.shai_airplanel_webview_fragment_back_btn).performClick();
		shown(activity, ShaiAirplaneFragment.class);
	}
}
