/*
 * Shows the policy details of a completed redeem (policy number, insured person, coverage term and
 * flight number) from the RedeemProdouctByFin that onCreate reads from the arguments under
 * "productInfo". The Android lifecycle runs onCreate before onViewCreated, so the data is in place
 * when setupViews fills the views. Both the back button and a first press of the Back key send the
 * host activity to its third tab.
 */
package com.pingan.pingansong.fragment.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.fragment.PinganSuperFragment;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账户_领取成功
 */
public class AccountSuccessFragment extends PinganSuperFragment
{
    private View backBtn;

    private TextView mPolicyNumTxt;

    private TextView mPInsuredTxt;

    private TextView mTermTxt;

    private TextView mFlightTxt;

    /**
     * Null when no arguments were given; the text views then keep their inflated content, but the
     * back button is still wired.
     */
    private RedeemProdouctByFin result;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            result = (RedeemProdouctByFin) bundle.getSerializable("productInfo");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.account_success_fragment_layout, null);
        backBtn = relativeLayout.findViewById(R.id.account_fragme_back_btn);
        mPolicyNumTxt = (TextView) relativeLayout.findViewById(R.id.account_success_fragment_PolicyNum_textView);
        mPInsuredTxt = (TextView) relativeLayout.findViewById(R.id.account_success_fragment_PInsured_textView);
        mTermTxt = (TextView) relativeLayout.findViewById(R.id.account_success_fragment_Term_textView);
        mFlightTxt = (TextView) relativeLayout.findViewById(R.id.account_success_fragment_Flight_textView);

        return relativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
        TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_INFO_PAGE);
    }

    private void setupViews()
    {

    	if(result != null)
    	{
    		// Times are expected in the form yyyy-MM-dd HH:mm:ss. They are rewritten with a year,
    		// month, day, hour, minute or second unit character after each field for the term
    		// line.
    		SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
    		String startTime;
    		String endTime;
    		try 
    		{
				Date startDate = sdfFrom.parse(result.insuranceStartTime);
				startTime = sdfTo.format(startDate);
				Date endDate = sdfFrom.parse(result.insuranceEndTime);
				endTime = sdfTo.format(endDate);
			} 
    		catch (Exception e)
    		{
				// Any failure, including a null time or a string in another form, falls back to
				// the raw strings. One bad value makes both times fall back, even if the start had
				// already been formatted.
				startTime = result.insuranceStartTime;
				endTime = result.insuranceEndTime;
			}
    		mPolicyNumTxt.setText(result.policyNumber);
    		mPInsuredTxt.setText(result.insuredRerson);
    		// The two times fill the placeholders of the account_success_term string in start, end
    		// order.
    		mTermTxt.setText(getString(R.string.account_success_term, startTime, endTime));
    		mFlightTxt.setText(result.flightNumber);
    	}
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The cast requires the hosting activity to be a WebContainerActivity; any other
                // host throws ClassCastException here.
                WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
                webContainerActivity.startTabThreeFragment();
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Only the first event of a Back press is handled; key repeats and every other key return
        // false. Returning true tells the caller that the key was consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
            webContainerActivity.startTabThreeFragment();
            result = true;
        }

        return result;

    }

}
