/*
 * Tests the redeem centre tab and holds static helpers that other tests share. tabs builds the
 * container, shown waits for a fragment class, and dialog reads the top alert. api calls the
 * backend named by pingansong.domain for this device, coupons records won coupons, and sms with
 * user enrols a user by catching the check code printed to the console. The centre's list is read
 * row by row through its adapter, with the account row at index 3 and products from index 4. The
 * tests cover coupon counts and expiry, a product refused for too few coupons, pull to refresh,
 * image recycling and offline display from the cache.
 */
package com.pingan.pingansong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.adapter.SuperAdapter;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;
import com.pingan.pingansong.fragment.home.ShaiAirplaneFragment;
import com.pingan.pingansong.pojo.GetProductList.GetProductInfo;
import com.pingan.pingansong.util.DeviceUtil;
import com.pingan.pingansong.util.PingAnUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemCenterFragmentTest {

	// ---- shared with the airplane and account tests ----

	/** The tabs, as the home screen opens them, against the stand-in. */
	public static WebContainerActivity tabs() {
		// Host.setUp runs here, so a test that calls tabs needs no @Before of its own.
		Host.setUp();
		return Robolectric.buildActivity(WebContainerActivity.class).setup().get();
	}

	/** Waits until the container shows a fragment of class c. */
	public static <T> T shown(FragmentActivity a, Class<T> c) {
		// If the wait ends without a match the test fails with the class name. Otherwise the
		// container's fragment is cast to c.
		assertTrue("no " + c.getSimpleName(), Host.waitFor(() -> c.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container))));
		return c.cast(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
	}

	/** The message of the dialog on top; null when a loading dialog came after it or none shows. */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A ProgressDialog on top, no dialog, or a dismissed one gives null. Any other dialog is
		// cast to AlertDialog for its message, and String.valueOf turns a null message into the
		// text "null".
		return d instanceof ProgressDialog || d == null || !d.isShowing() ? null : String.valueOf(shadowOf((AlertDialog) d).getMessage());
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A call to the stand-in's backend for this device. */
	public static JsonObject api(String name, String... kv) {
		try {
			// device_id always comes first. kv must hold name, value pairs, and only the values
			// are URL-encoded. For example, "a", "1 2" appends &a=1+2.
			StringBuilder q = new StringBuilder("device_id=" + DeviceUtil.getDeviceUUID());
			for (int i = 0; i < kv.length; i += 2) {
				q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			// The domain property must end with a slash, because the service path is appended
			// directly.
			URL url = new URL(System.getProperty("pingansong.domain") + "property_insurance/pa18AutoInquiry/pas/" + name + ".do?" + q);
			return JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			// Any I/O or parse failure is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Coupons won in the game's campaign by this device (or its user). */
	public static void coupons(int n) {
		// A status of "0" in the reply counts as success.
		assertEquals("0", api("addFinanceInfoForPas", "campaign_id", "20131111", "coupon_number", "" + n).get("status").getAsString());
	}

	/** Runs send and returns the check code that the stand-in then texts (prints on the console). */
	public static String sms(Runnable send) {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Console output is captured while send runs and until a line containing "check code"
		// appears. It is then written to the real console in finally, so it still shows in the
		// log.
		System.setOut(new PrintStream(seen, true));
		try {
			send.run();
			Host.waitFor(() -> seen.toString().contains("check code"));
		} finally {
			System.setOut(out);
			out.print(seen);
		}
		// The digits after the first "check code " are the code. If there are none, the test
		// fails.
		Matcher m = Pattern.compile("check code (\\d+)").matcher(seen.toString());
		assertTrue("no code sent", m.find());
		return m.group(1);
	}

	public static String phone() {
		// A number from 10000000 to 99999999 is appended to 139, giving 11 digits. For example,
		// nextInt 23456789 gives 13933456789.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** A user enrolled from this device, kept where the account page keeps it; returns the phone. */
	public static String user(String name) {
		String phone = phone(), deg[] = new String[1];
		// The send request returns activation_code_deg, which enrolment needs back along with the
		// printed code. The array carries it out of the lambda.
		String code = sms(() -> deg[0] = api("sendCheckCodeForPAS", "user_name", name, "user_mobile_number", phone).get("activation_code_deg").getAsString());
		String id = api("enrolAccountInfo", "user_name", name, "user_mobile_number", phone, "email_address", "li@example.cn", "gender", "M", "id_type",
				"passport", "id_number", "G1234567", "date_of_birth", "1990-01-01", "activation_code", code, "activation_code_deg", deg[0]).get("user_id").getAsString();
		// Stores the new user id, then the name, email and phone under userAccount. commit writes
		// them before it returns.
		PingAnUtil.setUserId(Host.context(), id);
		Host.context().getSharedPreferences("userAccount", Context.MODE_PRIVATE).edit().putString("userName", name).putString("userEmail", "li@example.cn")
				.putString("userPhone", phone).commit();
		return phone;
	}

	// ---- the redeem centre ----

	private WebContainerActivity activity;
	/**
	 * Set by open and used by row and pull, so each test calls open first.
	 */
	private ListView list;

	/** Opens tab one and waits for the rows: header, title, margin, account, products, margin. */
	private void open() {
		activity.findViewById(R.id.menu_button_1).performClick();
		RedeemCenterFragment f = shown(activity, RedeemCenterFragment.class);
		list = (ListView) f.getView().findViewById(R.id.refresh_listview);
		// More than six items means at least one product has arrived beyond the six fixed rows.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > 6));
	}

	private View row(int i) {
		// The list's adapter wraps the headers, so i counts header views too, and each call builds
		// a fresh row view.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void couponsThenProductsAndEnoughCouponsOpenTheAirplaneForm() throws Exception {
		activity = tabs();
		coupons(1);
		open();
		assertEquals("1", text(row(3), R.id.redeem_center_coupon_count));
		View product = row(4);
		assertEquals("航空意外险（单次航班）", text(product, R.id.redeem_center_row_title_tv));
		assertEquals("总数：1000", text(product, R.id.redeem_center_row_sum_tv));
		ImageView image = (ImageView) product.findViewById(R.id.redeem_network_iv);
		assertTrue(Host.waitFor(() -> image.getDrawable() != null));
		// With one coupon won, row 4's redeem button opens the airplane form.
		product.findViewById(R.id.redeem_center_row_redeem_btn).performClick();
		Fragment form = shown(activity, ShaiAirplaneFragment.class);
		assertEquals("01193", form.getArguments().getString(ShaiAirplaneFragment.KEY_SAI_PRODUCT_ID));
		assertEquals("1", form.getArguments().getString(ShaiAirplaneFragment.KEY_SAI_USE_COUPON));
		// a product without an image shows none in a row recycled from one with an image
		Field items = SuperAdapter.class.getDeclaredField("itemList");
		items.setAccessible(true);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		((GetProductInfo) ((List<?>) items.get(rows)).get(5 - list.getHeaderViewsCount())).imageUrlHr = "";
		assertSame(product, list.getAdapter().getView(5, product, list));
		assertNull(image.getDrawable());
	}

	@Test
	public void theAccountRowListsCouponsByExpiryAndTooFewCouponsAreRefused() {
		activity = tabs();
		coupons(1);
		open();
		// The account row lists the one coupon, expiring 30 days from today. Its bar button
		// toggles the coupon area between VISIBLE and GONE.
		View account = row(3), toggle = account.findViewById(R.id.redeem_center_coupon_bar_btn);
		ViewGroup area = (ViewGroup) account.findViewById(R.id.redeem_center_coupon_area);
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DATE, 30);
		assertEquals(1, area.getChildCount());
		assertEquals("有效期至：" + new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime()), text(area, R.id.redeem_center_coupon_remain_date));
		toggle.performClick();
		assertEquals(View.VISIBLE, area.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, area.getVisibility());
		// Row 5 shows a second coupon mark and hides the third. With only one coupon won,
		// redeeming it shows the no-more-coupons message.
		View twoCoupons = row(5);
		assertEquals(View.VISIBLE, twoCoupons.findViewById(R.id.redeem_center_row_coupon2).getVisibility());
		assertEquals(View.INVISIBLE, twoCoupons.findViewById(R.id.redeem_center_row_coupon3).getVisibility());
		twoCoupons.findViewById(R.id.redeem_center_row_redeem_btn).performClick();
		assertEquals(activity.getString(R.string.redeem_center_row_coupon_no_more_message), dialog());
	}

	@Test
	public void pullingTheListDownReloadsIt() {
		activity = tabs();
		open();
		View account = row(3);
		assertEquals("0", text(account, R.id.redeem_center_coupon_count));
		// With no coupons the bar button has no click listener. After two are recorded, a pull
		// reloads the list and the count becomes 2.
		assertFalse(account.findViewById(R.id.redeem_center_coupon_bar_btn).hasOnClickListeners());
		coupons(2);
		pull();
		assertTrue(Host.waitFor(() -> "2".equals(text(row(3), R.id.redeem_center_coupon_count))));
	}

	/** Drawn as the start command draws: the second visit decodes the product images from the disk cache. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void offlineTheCachedAccountAndProductsShow() {
		activity = tabs();
		coupons(1);
		open();
		// The first online visit caches the account and products. Offline, leaving for home and
		// coming back must show them from the cache, and a pull then shows the no-network message.
		Host.offline();
		activity.findViewById(R.id.menu_button_2).performClick();
		shown(activity, HomeRoomFragment.class);
		open();
		assertEquals("1", text(row(3), R.id.redeem_center_coupon_count));
		assertEquals("航空意外险（单次航班）", text(row(4), R.id.redeem_center_row_title_tv));
		pull();
		assertEquals(activity.getString(R.string.no_network_connection), dialog());
	}

	private void pull() {
		// A press near the top dragged down to y 1000 in a single move, then released there, which
		// the list takes as a pull to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 1000, 0));
	}
}
