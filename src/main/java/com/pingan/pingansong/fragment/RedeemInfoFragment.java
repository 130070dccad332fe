/*
 * Shows an about screen with the app name and the installed version. Each is inserted into a
 * template string in place of its "%@" placeholder. Both the on-screen back button and the
 * hardware back key are routed to the activity's back handling.
 */
package com.pingan.pingansong.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;

public class RedeemInfoFragment extends PinganSuperFragment
{
	private TextView appNameTv;
	private TextView appVersionTv;
	private View backBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.redeem_info_fragment_layout, null);
		backBtn = relativeLayout.findViewById(R.id.redeem_info_back_btn);
		appNameTv = (TextView) relativeLayout.findViewById(R.id.redeem_info_name);
		appVersionTv = (TextView) relativeLayout.findViewById(R.id.redeem_info_version);
		TextView tv = (TextView) relativeLayout.findViewById(R.id.general_title_bar_tv);
		tv.setText(getString(R.string.redeem_info_title));
		return relativeLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setupViews();
		
		// td
		TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_INFO_PAGE);
	}

	private void setupViews()
	{
		// String.replace substitutes every "%@" in the template, not only the first one.
		appNameTv.setText(getString(R.string.redeem_info_app_name).replace("%@", getString(R.string.app_name)));
		appVersionTv.setText(getString(R.string.redeem_info_app_version).replace("%@", CustomServiceFactory.getInAppDataManager().getVersionName()));
		
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				getActivity().onBackPressed();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back key event triggers navigation, so holding the key does not go back
		// repeatedly; every key event is reported as handled by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			getActivity().onBackPressed();
		}
		return true;
	}
}
