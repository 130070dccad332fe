/*
 * Shows the outcome of a redeem: the account and the reference code from the RedeemProductInfo
 * passed in the arguments under "product_info", plus a fixed message shown only for flight
 * insurance. The activation button opens the product's remark URL in another app and records a
 * tracking event. Without that argument, no view is filled and the button gets no listener.
 */
package com.pingan.pingansong.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProductInfo;
import com.pingan.pingansong.util.StringUtil;

public class RedeemResultFragment extends PinganSuperFragment
{
    //----------------------------------
    //  views
    //----------------------------------
    private TextView productNameTv;

    private TextView actCodeTv;

    private TextView actPwTv;

    private View activationBtn;

    //----------------------------------
    //  data
    //----------------------------------
    private RedeemProductInfo redeemProductInfo;

    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.redeem_result_fragment_layout, null);

        productNameTv = (TextView) relativeLayout.findViewById(R.id.redeem_result_name);
        actCodeTv = (TextView) relativeLayout.findViewById(R.id.redeem_result_account);
        actPwTv = (TextView) relativeLayout.findViewById(R.id.redeem_result_password);
        activationBtn = relativeLayout.findViewById(R.id.redeem_result_activation_btn);

        ((TextView) relativeLayout.findViewById(R.id.general_title_bar_tv)).setText(getString(R.string.redeem_result_title));

        return relativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        bundle = getArguments();

        // The field survives view recreation on the same fragment instance, so the arguments are
        // read only while it is still null.
        if (bundle != null && redeemProductInfo == null)
        {
            redeemProductInfo = (RedeemProductInfo) bundle.get("product_info");
        }

        if (redeemProductInfo != null)
        {
            setupViews();
        }
    }

    private void setupViews()
    {
    	
    	// Only the product type "flightInsurance" shows the fixed string resource. Any other type
    	// uses INVISIBLE, which hides the text but keeps its space in the layout.
    	if("flightInsurance".equals(redeemProductInfo.productType))
    	{
    		productNameTv.setText(getString(R.string.redeem_result_cong3));
    		productNameTv.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		productNameTv.setVisibility(View.INVISIBLE);
    	}
    	
    	// account fills the code view and referenceCode fills the password view.
    	actCodeTv.setText(redeemProductInfo.account);
    	actPwTv.setText(redeemProductInfo.referenceCode);
    	
        activationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The URL is read when the button is clicked, not when the views are set up. A
                // missing URL, or one that no app opens, does nothing.
                String url = redeemProductInfo.remark;
                if (StringUtil.isStringEmpty(url)) {
                    return;
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                
                TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_FINISH_REDEEM_FORM_OPEN_REDEEM_URL);
            }

        });

    }
}
