/*
 * Runs the account-creation form. Views are bound in onCreateView and wired in onViewCreated, and
 * wheel choices are kept in idType, gender and birthday. Both API calls report to apiCallBack. A
 * code must be requested first: its reply stores activationCodeDeg, which the enrol checks demand.
 * A successful enrol saves the user id and contact fields, then returns to the caller through the
 * listener or opens another tab. The back button and the back key both go through goBack, which
 * branches on whether the arguments held "fromShai".
 */
package com.pingan.pingansong.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.Constants;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.adapter.CurrencyAdapter;
import com.pingan.pingansong.custview.PingAnDateWheelView;
import com.pingan.pingansong.custview.PingAnWheelView;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.fragment.PinganSuperFragment;
import com.pingan.pingansong.pojo.EnrolAccountInfo;
import com.pingan.pingansong.pojo.SendCheckCodeForPAS;
import com.pingan.pingansong.service.callback.SuperCallBack;
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.PingAnUtil;
import com.pingan.pingansong.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 创建账户. Opened from tab three (no arguments) or from the airplane form ("fromShai" with the
 * flight arguments and a listener). Credential type and sex come from wheels, the birthday from
 * the date wheel.
 */
public class AccountFragment extends PinganSuperFragment
{
	/** Labels of the wheels, in the order of Constants.ID_TYPE and Constants.GENDER. */
	private static final int[] ID_TYPE_LABELS = { R.string.account_Identity_card, R.string.account_passport,
			R.string.account_military_card, R.string.account_ID_card, R.string.account_taiwan_card,
			R.string.account_drivers_license };
	/**
	 * Indexed by GENDER ordinal, as ID_TYPE_LABELS is by ID_TYPE ordinal, so one wheel index picks
	 * both the enum value and its label.
	 */
	private static final int[] SEX_LABELS = { R.string.account_sex_hint_male, R.string.account_sex_hint_females };

	private View backBtn;
	private EditText nameEdtxt;
	private TextView credentialTxt;
	private EditText credentialNumEdtxt;
	private TextView birthdayTxt;
	private TextView sexTxt;
	private EditText emailEdtxt;
	private EditText phoneEdtxt;
	private EditText confirmationEdtxt;
	private View extractionBtn;
	private View okBtn;

	/**
	 * These are the defaults that setupViews shows before any choice is made.
	 */
	private Constants.ID_TYPE idType = Constants.ID_TYPE.ID_CARD;
	private Constants.GENDER gender = Constants.GENDER.MAN;
	/**
	 * Stays null until a date is picked, and the enrol checks refuse null.
	 */
	private Date birthday;
	/**
	 * Passed to the code request, and null when there are no arguments.
	 */
	private String productId;
	private boolean fromShai;
	/** Token of the last successful code request, cleared on every new request. */
	private String activationCodeDeg;
	private AccountCreateListener accountCreateListener;

	public interface AccountCreateListener
	{
		void onCreateSuccess();
	}

	public void setAccountCreateListener(AccountCreateListener accountCreateListener)
	{
		this.accountCreateListener = accountCreateListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Only the presence of the key counts, so any value, even "", sets the flag.
			fromShai = bundle.getString("fromShai") != null;
			productId = bundle.getString("KEY_PRODUCT_ID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// relativeLayout belongs to the superclass, and hideKeyboard uses its window token.
		relativeLayout = (RelativeLayout) inflater.inflate(R.layout.account_fragment_layout, null);
		backBtn = relativeLayout.findViewById(R.id.account_fragme_back_btn);
		nameEdtxt = (EditText) relativeLayout.findViewById(R.id.account_fragme_name_editText);
		credentialTxt = (TextView) relativeLayout.findViewById(R.id.account_fragme_credential_cell_textView);
		credentialNumEdtxt = (EditText) relativeLayout.findViewById(R.id.account_fragme_credential_num_editText);
		birthdayTxt = (TextView) relativeLayout.findViewById(R.id.account_fragme_birthday_editText);
		sexTxt = (TextView) relativeLayout.findViewById(R.id.account_fragme_sex_textvView);
		emailEdtxt = (EditText) relativeLayout.findViewById(R.id.account_fragme_email_editText);
		phoneEdtxt = (EditText) relativeLayout.findViewById(R.id.account_fragme_phone_editText);
		confirmationEdtxt = (EditText) relativeLayout.findViewById(R.id.account_fragme_confirmation_editText);
		extractionBtn = relativeLayout.findViewById(R.id.account_fragme_extraction_image);
		okBtn = relativeLayout.findViewById(R.id.account_fragme_ok_btn_image);
		return relativeLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs here so that all the views bound in onCreateView exist.
		setupViews();
	}

	private void setupViews()
	{
		// The ordinal indexes the labels, so the enum order and the label order must match.
		credentialTxt.setText(ID_TYPE_LABELS[idType.ordinal()]);
		sexTxt.setText(SEX_LABELS[gender.ordinal()]);
		if (birthday != null)
		{
			// The same display format is used as after a date is picked.
			birthdayTxt.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(birthday));
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		credentialTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// true sends the wheel's result to idType, and false sends it to gender.
				showChoiceWheel(ID_TYPE_LABELS, idType.ordinal(), true);
			}
		});
		sexTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showChoiceWheel(SEX_LABELS, gender.ordinal(), false);
			}
		});
		birthdayTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showBirthdayWheel();
			}
		});
		extractionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				callApiSendCheckCode();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				callApiEnrolAccountInfo();
			}
		});
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window holding the form, whichever field has focus.
		imm.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
	}

	/**
	 * Shows a wheel of the labels in the popup; the item under the wheel when the popup closes is
	 * taken as the credential type (isIdType) or the sex.
	 */
	private void showChoiceWheel(int[] labels, int current, final boolean isIdType)
	{
		hideKeyboard();
		List<String> contents = new ArrayList<String>();
		for (int label : labels)
		{
			contents.add(getString(label));
		}
		final PingAnWheelView wheelView = new PingAnWheelView(getActivity());
		wheelView.getWheelView().setViewAdapter(new CurrencyAdapter(getActivity(), contents));
		// The wheel starts on the stored choice. For index 0, setCurrentItem leaves the wheel
		// where it is, since it already starts there.
		wheelView.getWheelView().setCurrentItem(current);
		PopupWindow popupWindow = showPopupWindow(wheelView);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss()
			{
				removePopupWindow();
				// Whatever item the wheel shows on dismiss is taken, even if it was never moved.
				// For example, index 1 on the sex wheel sets GENDER.values()[1] and SEX_LABELS[1].
				int index = wheelView.getWheelView().getCurrentItem();
				if (isIdType)
				{
					// The wheel's count must not exceed the number of enum values and labels, or
					// this index would fall outside them.
					idType = Constants.ID_TYPE.values()[index];
					credentialTxt.setText(ID_TYPE_LABELS[index]);
				}
				else
				{
					gender = Constants.GENDER.values()[index];
					sexTxt.setText(SEX_LABELS[index]);
				}
				LogController.log("AccountFragment idType " + idType + " gender " + gender);
			}
		});
	}

	private void showBirthdayWheel()
	{
		hideKeyboard();
		final PingAnDateWheelView dateWheelView = new PingAnDateWheelView(getActivity());
		// The wheel opens on the stored birthday, or on today when none is set.
		dateWheelView.resetData(birthday != null ? birthday : new Date());
		PopupWindow popupWindow = showPopupWindow(dateWheelView);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss()
			{
				removePopupWindow();
				// Without the check flag the wheel takes only days before today; others give "ERROR".
				String text = dateWheelView.getText(false);
				// On "ERROR" a message shows, and the birthday and its text stay unchanged.
				if ("ERROR".equals(text))
				{
					PingAnUtil.showDialog(getActivity(), getString(R.string.redeem_apply_phone_verify_fail_message_bir_wrong));
					return;
				}
				try
				{
					// The wheel's text uses full-width dashes, so it is parsed with that pattern
					// and shown again with ASCII dashes.
					birthday = new SimpleDateFormat("yyyy－MM－dd", Locale.CHINA).parse(text);
					birthdayTxt.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(birthday));
				}
				catch (ParseException e)
				{
					// If parsing fails, the previous birthday is kept.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Checks short-circuit, so at most one message shows.
	 */
	private boolean check(boolean ok, int messageId)
	{
		// false shows the message and stops the && chain, so later checks never run.
		if (!ok)
		{
			PingAnUtil.showDialog(getActivity(), getString(messageId));
		}
		return ok;
	}

	private boolean checkName(String name)
	{
		return check(!StringUtil.isStringEmpty(name), R.string.redeem_apply_phone_verify_fail_message_name);
	}

	/**
	 * Exactly 11 characters starting with "1", as RedeemApplyFragment checks it.
	 */
	private boolean checkPhone(String phone)
	{
		// "1" followed by ten digits passes. Ten characters, or a number starting with "2", fails.
		return check(!StringUtil.isStringEmpty(phone) && phone.length() == 11 && phone.startsWith("1"),
				R.string.redeem_apply_phone_verify_fail_message_phone);
	}

	private void callApiSendCheckCode()
	{
		String name = nameEdtxt.getText().toString();
		String phone = phoneEdtxt.getText().toString();
		// The name is checked before the phone, so only the first failing message shows.
		if (checkName(name) && checkPhone(phone))
		{
			// The dialog stays until apiCallBack or the catch below stops it.
			startLoadingDialog(false);
			// Cleared before the request, so enrol can't go ahead on a token from an earlier
			// request until this reply stores a new one.
			activationCodeDeg = null;
			try
			{
				CustomServiceFactory.getApiManager().sendCheckCodeForPAS(getActivity(), apiCallBack, productId, name, phone);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// On a local failure the dialog closes and no message is shown.
				stopLoadingDialog();
			}
		}
	}

	private void callApiEnrolAccountInfo()
	{
		String name = nameEdtxt.getText().toString();
		String idNumber = credentialNumEdtxt.getText().toString();
		String email = emailEdtxt.getText().toString();
		String phone = phoneEdtxt.getText().toString();
		String code = confirmationEdtxt.getText().toString();
		if (checkName(name)
				&& check(!StringUtil.isStringEmpty(idNumber), R.string.account_credential_wrong)
				// An identity card number has 15 or 18 characters.
				&& check(idType != Constants.ID_TYPE.ID_CARD || idNumber.length() == 15 || idNumber.length() == 18,
						R.string.redeem_apply_phone_verify_fail_message_id_card)
				&& check(birthday != null, R.string.redeem_apply_phone_verify_fail_message_bir_wrong)
				&& check(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), R.string.redeem_apply_phone_verify_fail_message_email)
				&& checkPhone(phone)
				&& check(!StringUtil.isStringEmpty(code), R.string.redeem_apply_phone_verify_fail_message_activation_code)
				&& check(!StringUtil.isStringEmpty(activationCodeDeg),
						R.string.redeem_apply_phone_verify_fail_message_have_no_activation_deg))
		{
			// The keyboard is hidden only once every check has passed.
			hideKeyboard();
			startLoadingDialog(false);
			try
			{
				CustomServiceFactory.getApiManager().enrolAccountInfo(getActivity(), apiCallBack, name, phone, email, gender,
						idType, idNumber, birthday, code, activationCodeDeg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				stopLoadingDialog();
			}
		}
	}

	/**
	 * From the airplane form back to it; from tab three to the home tab.
	 */
	private void goBack()
	{
		if (fromShai)
		{
			// Pops this fragment, which uncovers the form that opened it.
			getActivity().getSupportFragmentManager().popBackStack();
		}
		else
		{
			((WebContainerActivity) getActivity()).startTabTwoFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// A repeat count of 0 makes a held key act once, and returning true marks the key as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			goBack();
			flag = true;
		}
		return flag;
	}

	/**
	 * Both replies start with stopLoadingDialog, so the dialog closes on any reply, null included.
	 */
	private SuperCallBack apiCallBack = new SuperCallBack() {

		@Override
		public void sendCheckCodeForPAS(SendCheckCodeForPAS result)
		{
			LogController.log("AccountFragment sendCheckCodeForPAS " + result);
			stopLoadingDialog();
			// Status "0" means success. A null result closes the dialog and shows nothing.
			if (result != null && "0".equals(result.status))
			{
				// This token is what the last enrol check requires.
				activationCodeDeg = result.activationCodeDeg;
				PingAnUtil.showDialog(getActivity(), getString(R.string.redeem_apply_phone_verify_success_message));
			}
			else if (result != null)
			{
				PingAnUtil.showDialog(getActivity(), result.errorMsg);
			}
		}

		@Override
		public void enrolAccountInfo(EnrolAccountInfo result)
		{
			LogController.log("AccountFragment enrolAccountInfo " + result);
			stopLoadingDialog();
			if (result != null && "0".equals(result.status))
			{
				FragmentActivity activity = getActivity();
				PingAnUtil.setUserId(activity, result.userId);
				// Name, email and phone are read from the fields when the reply arrives and kept
				// in the "userAccount" preferences.
				activity.getSharedPreferences("userAccount", Context.MODE_PRIVATE).edit()
						.putString("userName", nameEdtxt.getText().toString())
						.putString("userEmail", emailEdtxt.getText().toString())
						.putString("userPhone", phoneEdtxt.getText().toString()).commit();
				// Records a finished-registration event.
				TalkingDataHelper.trackEventWithName(activity, TalkingDataHelper.TD_EVENT_FINISH_REGISTRATION);

				if (accountCreateListener != null)
				{
					// Back to the airplane form first, which then redeems.
					activity.getSupportFragmentManager().popBackStackImmediate();
					// The pop is immediate, so it has finished before onCreateSuccess runs.
					accountCreateListener.onCreateSuccess();
				}
				else
				{
					((WebContainerActivity) activity).startTabThreeFragment();
				}
			}
			else if (result != null)
			{
				// Shows the server's own error text.
				PingAnUtil.showDialog(getActivity(), result.errorMsg);
			}
		}
	};
}
