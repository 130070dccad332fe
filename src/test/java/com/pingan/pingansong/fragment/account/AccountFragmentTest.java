/*
 * Drives the enrolment form, which opens from tab three or when the airplane form is submitted
 * with no user enrolled. fill() enters a valid name, ID number, birthday, email and phone, then
 * requests an SMS code and types in the one received; OK stores the user and moves on. Validation
 * checks the fields in a fixed order, so eachBadFieldShowsItsMessageAndSendsNothing fixes one
 * field at a time and expects the next field's message. One test changes the default time zone,
 * and restoreZone puts it back after every test.
 */
package com.pingan.pingansong.fragment.account;

import static com.pingan.pingansong.fragment.RedeemCenterFragmentTest.*;
import static com.pingan.pingansong.fragment.ShaiAirplaneFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.pingan.pingansong.Host;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.custview.PingAnDateWheelView;
import com.pingan.pingansong.custview.PingAnWheelView;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;
import com.pingan.pingansong.util.PingAnUtil;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

	/**
	 * Captured when the test object is built, so restoreZone can undo a test's setDefault and
	 * later tests see the real zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private WebContainerActivity activity;
	private AccountFragment form;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private void set(int id, String s) {
		((TextView) form.getView().findViewById(id)).setText(s);
	}

	private void click(int id) {
		form.getView().findViewById(id).performClick();
	}

	/** Tapping OK (or "get code") shows this message and nothing is sent (no loading dialog follows). */
	private void refused(int button, int message) {
		click(button);
		assertEquals(activity.getString(message), dialog());
	}

	/** A birthday 30 years back: the year wheel turned from today's year (item 80). */
	private void birthday() {
		// wheel() opens the popup, the year wheel is turned while it is open, and the final tap
		// closes it and commits the date.
		wheel(form, R.id.account_fragme_birthday_editText, (PingAnDateWheelView w) -> w.getYearWheelView().setCurrentItem(50));
	}

	/** Fills in a valid form, asks for the code and enters the one texted; returns the phone. */
	private String fill(String name) {
		String phone = phone();
		set(R.id.account_fragme_name_editText, name);
		set(R.id.account_fragme_credential_num_editText, "110101199001011234");
		birthday();
		set(R.id.account_fragme_email_editText, "wang@example.cn");
		set(R.id.account_fragme_phone_editText, phone);
		set(R.id.account_fragme_confirmation_editText, code());
		return phone;
	}

	/** Taps "get code", waits for the reply and returns the code texted. */
	private String code() {
		// sms() performs the tap and returns the code that was texted. The success dialog is
		// awaited so the request has finished before the code is typed in.
		String code = sms(() -> click(R.id.account_fragme_extraction_image));
		assertTrue(Host.waitFor(() -> activity.getString(R.string.redeem_apply_phone_verify_success_message).equals(dialog())));
		return code;
	}

	@Test
	public void fromTabThreeANewUserEnrolsAndSeesTheDetails() {
		activity = tabs();
		activity.findViewById(R.id.menu_button_3).performClick();
		form = shown(activity, AccountFragment.class);
		String phone = fill("王芳");
		click(R.id.account_fragme_ok_btn_image);
		shown(activity, AccountDetailsFragment.class);
		// Enrolment is confirmed by a stored user id and by the name, email and phone saved in the
		// userAccount preferences.
		assertNotNull(PingAnUtil.getUserId(activity));
		SharedPreferences account = activity.getSharedPreferences("userAccount", Context.MODE_PRIVATE);
		assertEquals("王芳", account.getString("userName", null));
		assertEquals("wang@example.cn", account.getString("userEmail", null));
		assertEquals(phone, account.getString("userPhone", null));
	}

	@Test
	public void fromTheAirplaneFormTheRedemptionGoesOnAfterEnrolling() {
		// GMT is used as in ShaiAirplaneFragmentTest, so the wheel's "today" and the form's date
		// fall on the same day.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		activity = tabs();
		coupons(1);
		// With no user enrolled, submitting the airplane form leads to this form instead of
		// redeeming. After OK the redemption goes on, and the policy shows the flight number
		// upper-cased: mu5101 becomes MU5101.
		submit(form(activity), "mu5101");
		form = shown(activity, AccountFragment.class);
		fill("赵敏");
		click(R.id.account_fragme_ok_btn_image);
		View policy = shown(activity, AccountSuccessFragment.class).getView();
		assertEquals("赵敏", text(policy, R.id.account_success_fragment_PInsured_textView));
		assertEquals("MU5101", text(policy, R.id.account_success_fragment_Flight_textView));
	}

	@Test
	public void eachBadFieldShowsItsMessageAndSendsNothing() {
		activity = tabs();
		activity.findViewById(R.id.menu_button_3).performClick();
		form = shown(activity, AccountFragment.class);
		int ok = R.id.account_fragme_ok_btn_image, getCode = R.id.account_fragme_extraction_image;
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_name);
		refused(getCode, R.string.redeem_apply_phone_verify_fail_message_name);
		set(R.id.account_fragme_name_editText, "王芳");
		refused(ok, R.string.account_credential_wrong);
		set(R.id.account_fragme_credential_num_editText, "G1234567");
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_id_card);
		// a passport number has no fixed length
		wheel(form, R.id.account_fragme_credential_cell_textView, (PingAnWheelView w) -> w.getWheelView().setCurrentItem(1));
		assertEquals(activity.getString(R.string.account_passport), text(form.getView(), R.id.account_fragme_credential_cell_textView));
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_bir_wrong);
		// today is no birthday
		wheel(form, R.id.account_fragme_birthday_editText, w -> { });
		assertEquals(activity.getString(R.string.redeem_apply_phone_verify_fail_message_bir_wrong), dialog());
		birthday();
		set(R.id.account_fragme_email_editText, "wang@example");
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_email);
		set(R.id.account_fragme_email_editText, "wang@example.cn");
		set(R.id.account_fragme_phone_editText, "2381234567");
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_phone);
		refused(getCode, R.string.redeem_apply_phone_verify_fail_message_phone);
		set(R.id.account_fragme_phone_editText, phone());
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_activation_code);
		set(R.id.account_fragme_confirmation_editText, "123456");
		refused(ok, R.string.redeem_apply_phone_verify_fail_message_have_no_activation_deg);
		// a wrong code: the stand-in's message
		set(R.id.account_fragme_confirmation_editText, code().equals("123456") ? "654321" : "123456");
		click(ok);
		assertTrue(Host.waitFor(() -> "验证码不正确或已过期".equals(dialog())));
		assertEquals(null, PingAnUtil.getUserId(activity));
		// Back returns to the home tab.
		click(R.id.account_fragme_back_btn);
		shown(activity, HomeRoomFragment.class);
	}
}
