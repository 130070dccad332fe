/*
 * Collects a name and phone number to request a verification code for one product, checks the
 * entered code, and then hands the result to a result screen. The product id comes from the
 * "product_info" argument, and without it the screen backs out. The verify button calls
 * sendCheckCodeForPAS, whose callback stores activationCodeDeg. The submit checks require that
 * value, so a code request must succeed before a submit can pass. A successful redeemProdouctByFin
 * callback saves the entered name and phone to shared preferences, which autoFillInfo reads back
 * on the next visit, and swaps in RedeemResultFragment.
 */
package com.pingan.pingansong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.pojo.AddFinanceInfoForPas;
import com.pingan.pingansong.pojo.CheckAbleToRedeem;
import com.pingan.pingansong.pojo.EnrolAccountInfo;
import com.pingan.pingansong.pojo.GetProductList.GetProductList;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.GetRedeemProductHistory;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.QueryAccountInfoAndFinanceInfo;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.QueryPlayInfosForPas;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.pojo.SendCheckCodeForPAS;
import com.pingan.pingansong.pojo.SuperApiStatus;
import com.pingan.pingansong.service.callback.ApiCallback;
import com.pingan.pingansong.util.PingAnUtil;
import com.pingan.pingansong.util.StringUtil;

public class RedeemApplyFragment extends PinganSuperFragment implements
		ApiCallback
{
	private EditText nameEt;
	private EditText phoneEt;
	private EditText verifyEt;

	private View verifyBtn;
	private View submitBtn;
	/**
	 * Snapshots of the field text are taken at each click, so validation and the values saved
	 * after redemption match what the user entered at that moment.
	 */
	private String inputName;
	private String inputPhone;
	private String inputActivationCode;
	private String productId;
	/**
	 * Set only by a successful code callback and cleared at the start of every new code request;
	 * while it is empty, submit is refused with its own dialog.
	 */
	private String activationCodeDeg;

	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.redeem_apply_fragment_layout, null);
		nameEt = (EditText) relativeLayout
				.findViewById(R.id.redeem_apply_name_et);
		phoneEt = (EditText) relativeLayout
				.findViewById(R.id.redeem_apply_phone_et);
		verifyEt = (EditText) relativeLayout
				.findViewById(R.id.redeem_apply_verify_et);
		verifyBtn = (View) relativeLayout
				.findViewById(R.id.redeem_apply_verify_btn);
		submitBtn = (View) relativeLayout
				.findViewById(R.id.redeem_apply_submit_btn);
		TextView tv = (TextView) relativeLayout.findViewById(R.id.general_title_bar_tv);
		tv.setText(getString(R.string.redeem_apply_title));
		
		
		return relativeLayout;
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		bundle = getArguments();
		// Arguments are read only while productId is still empty, so an id already held by this
		// instance is kept.
		if (bundle != null && StringUtil.isStringEmpty(productId))
		{
			productId = bundle.getString("product_info");
		}
		// With no product id there is nothing to redeem, so the fragment backs out before wiring
		// any button.
		if (StringUtil.isStringEmpty(productId))
		{
			getActivity().onBackPressed();
		}
		else
		{
			autoFillInfo();
			setupEvents();
		}
		
		TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_COUPON_REDEEM_FORM);
	}

	private void setupEvents()
	{
		verifyBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				// Requesting a code needs only the name and phone; the code field is read at
				// submit time.
				inputName = nameEt.getText().toString();
				inputPhone = phoneEt.getText().toString();
				callApiGetVerifyCode();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				inputName = nameEt.getText().toString();
				inputPhone = phoneEt.getText().toString();
				inputActivationCode = verifyEt.getText().toString();
				callApiSubmitRedeem();
				
				// td
				TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_COUPON_REDEEM_FORM_SUBMIT_REDEEM_FORM);
			}
		});
	}

	private void autoFillInfo()
	{
		// Both keys default to empty strings, so a first visit shows blank fields; values are
		// stored under these same keys after a successful redemption.
		String name = CustomServiceFactory.getInAppDataManager().getSharedPreferences()
				.getString("shared_preference_redeem_user_name_key", "");
		nameEt.setText(name);
		String phone = CustomServiceFactory.getInAppDataManager().getSharedPreferences()
				.getString("shared_preference_redeem_user_phone_key", "");
		phoneEt.setText(phone);
	}

	private boolean checkInputName()
	{
		if (StringUtil.isStringEmpty(inputName))
		{
			// 姓名输入错误
			PingAnUtil.showDialog(getActivity(), getString(R.string.redeem_apply_phone_verify_fail_message_name));
			return false;
		}
		return true;
	}

	private boolean checkInputPhone()
	{
		// Only the length and the first character are checked: an 11-character input starting with
		// "1" passes, while a 10-character input, or one starting with "2", shows the phone error.
		if (StringUtil.isStringEmpty(inputPhone)
				|| inputPhone.length() != 11 || !inputPhone.startsWith("1"))
		{
			// 手机号码输入错误
			PingAnUtil.showDialog(getActivity(), getString(R.string.redeem_apply_phone_verify_fail_message_phone));
			return false;
		}
		return true;
	}

	private boolean checkInputActivationCode()
	{
		if (StringUtil.isStringEmpty(inputActivationCode))
		{
			PingAnUtil.showDialog(getActivity(), getString(R.string.redeem_apply_phone_verify_fail_message_activation_code));
			return false;
		}
		return true;
	}

	private boolean checkActivationCodeDeg()
	{
		if (StringUtil.isStringEmpty(activationCodeDeg))
		{
			PingAnUtil.showDialog(getActivity(), getString(R.string.redeem_apply_phone_verify_fail_message_have_no_activation_deg));
			return false;
		}
		return true;
	}

	private void callApiGetVerifyCode()
	{
		
		// td
		TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_COUPON_REDEEM_FORM_SEND_SMS_CODE);
		
		// The && chain stops at the first failing check, so the user sees only one error dialog at
		// a time.
		if (checkInputName() && checkInputPhone() && (!StringUtil.isStringEmpty(productId)))
		{
			startLoadingDialog(false);
			// Clearing this first means that while a new request is pending or after it fails,
			// submit stays blocked instead of reusing an earlier value.
			activationCodeDeg = null;
			try
			{
				CustomServiceFactory.getApiManager().sendCheckCodeForPAS(getActivity(), this, productId,
						inputName, inputPhone);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A call that throws produces no callback to close the dialog, so it is closed
				// here.
				stopLoadingDialog();
			}
		}
	}

	private void callApiSubmitRedeem()
	{
		// checkActivationCodeDeg comes last, so input errors are reported before the message about
		// a missing code request.
		if (checkInputName() && checkInputPhone()
				&& checkInputActivationCode() && !StringUtil.isStringEmpty(productId) && checkActivationCodeDeg())
		{
			startLoadingDialog(false);
			
		}
	}

	@Override
	public void queryAccountInfo(QueryAccountInfo result)
	{

	}

	@Override
	public void updateDeviceInfo(SuperApiStatus result)
	{

	}

	@Override
	public void queryAccountInfoAndFinanceInfo(QueryAccountInfoAndFinanceInfo result)
	{

	}

	@Override
	public void getProductList(GetProductList result)
	{
		
	}

	@Override
	public void redeemProdouctByFin(RedeemProdouctByFin result)
	{
		// Paired with startLoadingDialog in callApiSubmitRedeem; a null result closes the dialog
		// without showing any message.
		stopLoadingDialog();
		if (result != null)
		{
			// Status "0" is treated as success; any other status shows the server's errorMsg in an
			// error dialog.
			if ("0".equals(result.status))
			{
				CustomServiceFactory.getInAppDataManager().getSharedPreferences().edit()
						.putString("shared_preference_redeem_user_name_key", inputName).commit();
				CustomServiceFactory.getInAppDataManager().getSharedPreferences().edit()
						.putString("shared_preference_redeem_user_phone_key", inputPhone).commit();
				
				// td
				TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_FINISH_REDEEM_FORM);

				Bundle bundle = new Bundle();
				// RedeemResultFragment receives the redeemed product details under the same
				// "product_info" key that this fragment reads its own id from.
				bundle.putSerializable("product_info",
						result.redeemProductInfos);
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				Fragment fragment = new RedeemResultFragment();
				fragment.setArguments(bundle);
				FragmentTransaction ft = fm.beginTransaction();
				// The form is replaced in fragment_container, tagged with the class name, so it
				// leaves the screen once redemption succeeds.
				ft.replace(R.id.fragment_container, fragment,
						fragment.getClass().getName());
				ft.commit();

			}
			else
			{
				GeneralServiceFactory.getAlertDialogService()
						.makeNativeDialog(
								getActivity(),
								getString(R.string.error),
								result.errorMsg,
								getString(android.R.string.ok),
								null,
								null,
								null, 
								true, 
								true);
			}
		}
	}

	@Override
	public void queryPlayInfosForPas(QueryPlayInfosForPas result)
	{
		
	}

	@Override
	public void updateAccountInfo(SuperApiStatus result)
	{
		
	}

	@Override
	public void addFinanceInfoForPas(AddFinanceInfoForPas result)
	{
		
	}

	@Override
	public void getRedeemProductHistory(GetRedeemProductHistory result)
	{
		
	}

	@Override
	public void sendCheckCodeForPAS(SendCheckCodeForPAS result)
	{
		stopLoadingDialog();
		if (result != null)
		{
			if ("0".equals(result.status))
			{
				// Kept for checkActivationCodeDeg so that a later submit can proceed.
				activationCodeDeg = result.activationCodeDeg;
				
				GeneralServiceFactory.getAlertDialogService().makeNativeDialog(getActivity(), null, getString(R.string.redeem_apply_phone_verify_success_message), getString(android.R.string.ok), null, null, null, true, true);
			}
			else
			{
				GeneralServiceFactory.getAlertDialogService()
						.makeNativeDialog(
								getActivity(),
								getString(R.string.error),
								result.errorMsg,
								getString(android.R.string.ok),
								null,
								null,
								null, 
								true, 
								true);
			}
		}
	}

	@Override
	public void checkAbleToRedeem(CheckAbleToRedeem result)
	{
		

	}

	@Override
	public void enrolAccountInfo(EnrolAccountInfo result)
	{

	}

}
