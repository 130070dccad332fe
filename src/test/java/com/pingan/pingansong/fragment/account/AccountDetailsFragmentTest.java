/*
 * Checks the account details list that tab three shows once a user exists. The first row carries
 * the user's name, email and masked phone. A policy redeemed through the API then appears as the
 * top row, either after the activity pauses and resumes or, with the network off, from the cached
 * history. Each test builds the activity and registers a user with the shared helpers, then calls
 * open() before reading any row, because row() and policy() use the list that open() stores.
 */
package com.pingan.pingansong.fragment.account;

import static com.pingan.pingansong.fragment.RedeemCenterFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsFragmentTest {

	private WebContainerActivity activity;
	private ListView list;

	/** Redeems product 01193 over the stand-in for this device's user; returns the policy number. */
	private static String redeem(String flight) {
		// coupons(1) runs first so the account has a coupon for use_coupon to spend. The flight
		// date is today, formatted as yyyy-MM-dd.
		coupons(1);
		return api("redeemProdouctByFin", "product_id", "01193", "use_coupon", "1", "flight_number", flight, "flight_date",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date())).get("policy_number").getAsString();
	}

	private void open() {
		activity.findViewById(R.id.menu_button_3).performClick();
		list = (ListView) shown(activity, AccountDetailsFragment.class).getView().findViewById(R.id.account_details_fragment_ListView);
	}

	/**
	 * Builds row i fresh from the adapter without a recycled view, so each call shows the
	 * adapter's current data.
	 */
	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private boolean policy(String number) {
		// The count check keeps row(0) from being requested on an empty list. The newest policy is
		// expected in the first row.
		return list.getAdapter().getCount() > 0 && number.equals(text(row(0), R.id.view_account_detail_list_cell_PolicyNum_textView));
	}

	@Test
	public void nameEmailMaskedPhoneAndTheHistoryFetchedOnEveryResume() {
		Host.setUp();
		ActivityController<WebContainerActivity> controller = Robolectric.buildActivity(WebContainerActivity.class).setup();
		activity = controller.get();
		String phone = user("张伟");
		open();
		View first = row(0);
		assertEquals("张伟", text(first, R.id.view_account_detail_list_cell_Name_textView));
		assertEquals("li@example.cn", text(first, R.id.view_account_detail_list_cell_Email_textView));
		// Characters 4 to 7 are masked: for an 11-digit phone 13812345678 the cell shows
		// 1381****678.
		assertEquals(phone.substring(0, 4) + "****" + phone.substring(8), text(first, R.id.view_account_detail_list_cell_Phone_textView));
		// With nothing redeemed yet, the first row shows the empty-history layout.
		assertEquals(View.VISIBLE, first.findViewById(R.id.view_account_detail_list_cell_ExchangeNull_relativeLayout).getVisibility());
		String number = redeem("CA1234");
		// Pausing and resuming makes the fragment fetch the history again. waitFor polls because
		// the reply arrives asynchronously.
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> policy(number)));
		assertEquals("CA1234", text(row(0), R.id.view_account_detail_list_cell_Flight_textView));
		assertEquals(View.GONE, row(0).findViewById(R.id.view_account_detail_list_cell_ExchangeNull_relativeLayout).getVisibility());
	}

	@Test
	public void offlineTheCachedHistoryShows() {
		activity = tabs();
		user("刘洋");
		String number = redeem("MU5101");
		open();
		assertTrue(Host.waitFor(() -> policy(number)));
		// After going offline, the test leaves for tab two and reopens tab three. The policy must
		// still be listed, so it has to come from what the earlier fetch cached.
		Host.offline();
		activity.findViewById(R.id.menu_button_2).performClick();
		shown(activity, HomeRoomFragment.class);
		open();
		assertTrue(Host.waitFor(() -> policy(number)));
	}
}
