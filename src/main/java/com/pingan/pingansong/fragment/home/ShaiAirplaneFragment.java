/*
 * Collects a flight number and a flight date, then redeems the airplane campaign product for the
 * signed-in user. The product id and coupon number come from the fragment arguments, and the
 * campaign dates come from the host WebContainerActivity; if the activity has no campaign info
 * yet, onResume requests it and setupViews runs again once it arrives. Submitting validates the
 * form and then goes one of two ways. With no stored user id, the user is sent to AccountFragment,
 * whose success callback redeems directly. Otherwise checkAbleToRedeem runs first, and a status of
 * "0" leads on to redeemProdouctByFin. Both API calls report back through apiCallBack.
 */
package com.pingan.pingansong.fragment.home;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.custview.PingAnDateWheelView;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.fragment.PinganSuperFragment;
import com.pingan.pingansong.fragment.account.AccountFragment;
import com.pingan.pingansong.pojo.CheckAbleToRedeem;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.CampaignInfo;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.service.callback.SuperCallBack;
import com.pingan.pingansong.util.PingAnUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShaiAirplaneFragment extends PinganSuperFragment {
    /**
     * Argument keys read in onCreate. A caller must put the product id and coupon number under
     * these names.
     */
    public static final String KEY_SAI_PRODUCT_ID = "KEY_SAI_PRODUCT_ID";
    public static final String KEY_SAI_USE_COUPON = "KEY_SAI_USE_COUPON";

    /**
     * Fall back to fixed defaults when their argument is missing, but only when an arguments
     * bundle exists at all; with no bundle both stay null.
     */
    private String productId;
    private String useCoupon;

    private View backBtn;
    private TextView launchingTxt;
    private TextView detailContent;
    private TextView deadlineContent;
    private EditText flightEdtxt;
    private ImageView shaiBtn;
    /**
     * Fields rather than view state: they outlive onDestroyView while the fragment sits on the
     * back stack, and setupViews writes them back into the rebuilt views.
     */
    private String flightNumber;
    private Date flightDate;
    private PingAnDateWheelView mDateWheelViewLayout;
    private RelativeLayout footerRelativeLayout;
    private View footerViewSpace;

    /**
     * One-shot listener. It deregisters itself on finish, so later query completions do not rerun
     * setupViews.
     */
    private WebContainerActivity.QueryPlayInfosForPasListener queryPlayInfosForPasListener = new WebContainerActivity.QueryPlayInfosForPasListener() {

        @Override
        public void onQueryPlayInfosForPasFinish() {
            ((WebContainerActivity) getActivity()).setQueryPlayInfosForPasListener(null);
            stopLoadingDialog();
            // The campaign dates shown by setupViews are now known.
            setupViews();
        }

    };

    /**
     * Shared by both redeem API calls. Each callback first dismisses the loading dialog started by
     * the matching call method. A null result only dismisses the dialog and shows no message.
     */
    private SuperCallBack apiCallBack = new SuperCallBack() {

        @Override
        public void checkAbleToRedeem(CheckAbleToRedeem result) {
            Log.i("", "apiCallBack >>  checkAbleToRedeem >>>  result >>  " + result);
            stopLoadingDialog();
            // Only a status of exactly "0" proceeds to the actual redemption. Any other non-null
            // result shows its errorMsg.
            if (result != null && "0".equals(result.status)) {
                callApiRedeemProdouctByFin();
            } else if (result != null) {
                PingAnUtil.showDialog(getActivity(), result.errorMsg);
            }

        }

        @Override
        public void redeemProdouctByFin(RedeemProdouctByFin result) {
            Log.i("", "apiCallBack >>  redeemProdouctByFin >>>  result >>  " + result);
            stopLoadingDialog();
            // Unlike the check step, success here also accepts a null or empty status, not only
            // "0".
            if (result != null && (result.status == null || "".equals(result.status) || "0".equals(result.status))) {
                TalkingDataHelper.trackEventWithName(getActivity(),
                        TalkingDataHelper.TD_EVENT_FINISH_REDEEM_FLIGHT_GAME);
                WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
                webContainerActivity.startAccountSuccessFragment(result);
            } else if (result != null) {
                PingAnUtil.showDialog(getActivity(), result.errorMsg);
            }
        }

    };

    /**
     * Passed to AccountFragment when the user has no id. After an account is created it skips
     * checkAbleToRedeem and goes straight to redemption, using the flight fields kept in this
     * instance.
     */
    private AccountFragment.AccountCreateListener accountCreateListener = new AccountFragment.AccountCreateListener() {

        @Override
        public void onCreateSuccess() {
            Log.i("", "accountCreateListener >>  onCreateSuccess >>> ");
            callApiRedeemProdouctByFin();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument defaults are applied once, at creation; a later setArguments call is not picked
        // up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            productId = bundle.getString(KEY_SAI_PRODUCT_ID);
            useCoupon = bundle.getString(KEY_SAI_USE_COUPON);

            if (productId == null) {
                productId = "01193";
            }
            if (useCoupon == null) {
                useCoupon = "0";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.shai_airplanel_fragment_layout, null);
        backBtn = relativeLayout.findViewById(R.id.shai_airplanel_fragment_back_btn);
        launchingTxt = (TextView) relativeLayout.findViewById(R.id.shai_airplanel_fragment_launchingTitle_text);
        detailContent = (TextView) relativeLayout
                .findViewById(R.id.shai_airplanel_fragment_activity_activity_detail_content_textView);
        deadlineContent = (TextView) relativeLayout
                .findViewById(R.id.shai_airplanel_fragment_activity_deadline_content_textView);
        flightEdtxt = (EditText) relativeLayout.findViewById(R.id.shai_airplanel_fragment_policy_flight_EditText);

        // Both views belong to the activity layout, not this fragment. The submit handler
        // collapses and hides them before opening AccountFragment.
        footerViewSpace = getActivity().findViewById(R.id.fragment_container_space);
        footerRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.overlay_container_relative_layout);

        shaiBtn = (ImageView) relativeLayout.findViewById(R.id.shai_airplanel_fragment_shai_btn);
        return relativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
        CampaignInfo campaignInfo = webContainerActivity.getAirCampaignInfo();
        // Only fetches when the activity has no campaign info. Otherwise setupViews has already
        // shown the real dates.
        if (campaignInfo == null) {
            startLoadingDialog(true);
            webContainerActivity.setQueryPlayInfosForPasListener(queryPlayInfosForPasListener);
            webContainerActivity.callApiQueryPlayInfosForPas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The date picker popup and the soft keyboard belong to the window, so they are cleared
        // when this view goes away.
        removePopupWindow();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(flightEdtxt.getWindowToken(), 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setupViews() {
        // setupViews can run twice (from onViewCreated and after the campaign query), so it
        // re-registers every click listener, each replacing the previous one.
        flightEdtxt.clearFocus();
        detailContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // String-resource defaults for the date range, replaced by the campaign's own start and
        // end times when they are non-blank after trimming.
        String campaignStartTime = getString(R.string.shai_airplanel_fragment_activity_deadline_content_start);
        String campaignEndTime = getString(R.string.shai_airplanel_fragment_activity_deadline_content_end);

        CampaignInfo campaignInfo = ((WebContainerActivity) getActivity()).getAirCampaignInfo();
        if (campaignInfo != null) {
            if (campaignInfo.campaignStartTime != null && !"".equals(campaignInfo.campaignStartTime.trim())) {
                campaignStartTime = campaignInfo.campaignStartTime;
            }
            if (campaignInfo.campaignEndTime != null && !"".equals(campaignInfo.campaignEndTime.trim())) {
                campaignEndTime = campaignInfo.campaignEndTime;
            }
        }
        // Shown as "start~end".
        deadlineContent.setText(campaignStartTime + "~" + campaignEndTime);

        detailContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new WebViewFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
                webContainerActivity.startTabTwoFragment();
            }
        });
        // Validates, keeps the typed flight number, hides the keyboard if any view has focus, then
        // either starts account creation or checks eligibility.
        shaiBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vallidayForm()) {
                    flightNumber = flightEdtxt.getText().toString();

                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(
                                getActivity().getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    String userAccountId = PingAnUtil.getUserId(getActivity());
                    // A null or empty user id means no account, which routes to AccountFragment
                    // with the flight data and redeem parameters in its arguments.
                    if (userAccountId == null || "".equals(userAccountId)) {
                        // 去创建账户
                        ViewGroup.LayoutParams layoutParams = footerViewSpace.getLayoutParams();
                        layoutParams.height = 0;
                        footerViewSpace.setLayoutParams(layoutParams);
                        footerRelativeLayout.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putString("fromShai", "fromShai");
                        bundle.putString("KEY_FLIGHT_NUMBER", flightNumber);
                        bundle.putSerializable("KEY_FLIGHT_DATE", flightDate);
                        bundle.putString("KEY_PRODUCT_ID", productId);
                        bundle.putString("KEY_USE_COUPON", useCoupon);

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        AccountFragment fragment = new AccountFragment();
                        FragmentTransaction ft = fm.beginTransaction();
                        fragment.setArguments(bundle);
                        fragment.setAccountCreateListener(accountCreateListener);
                        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
                        ft.addToBackStack(null);
                        ft.commit();

                    } else {
                        // 兑换
                        callApiCheckAbleToRedeem();
                    }
                }
            }
        });

        // Restores the user's earlier input when the view is rebuilt, for example after returning
        // from AccountFragment or the details page.
        if (flightNumber != null) {
            flightEdtxt.setText(flightNumber);
        }
        if (flightDate != null) {
            // The pattern separates year, month and day with a full-width dash. Text is formatted
            // and parsed with the same pattern, so the displayed date and flightDate stay in sync.
            SimpleDateFormat df = new SimpleDateFormat("yyyy－MM－dd", Locale.CHINA);
            launchingTxt.setText(df.format(flightDate));
            launchingTxt.setTextColor(getResources().getColor(R.color.Black));
        }
        launchingTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(flightEdtxt.getWindowToken(), 0);

                mDateWheelViewLayout = new PingAnDateWheelView(getActivity());
                SimpleDateFormat df = new SimpleDateFormat("yyyy－MM－dd", Locale.CHINA);
                String setDate = launchingTxt.getText().toString();
                // While the label still shows the placeholder, the picker opens on today.
                // Otherwise it opens on the date already displayed.
                if (setDate.equals(getString(R.string.shai_airplanel_fragment_launching_title))) {
                    setDate = df.format(new Date());
                }
                Date date;
                try {
                    // flightDate is assigned as soon as the picker opens, before any choice is
                    // confirmed. If the displayed text cannot be parsed, the current time is used
                    // instead.
                    date = df.parse(setDate);
                    flightDate = date;
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = new Date();
                    flightDate = date;
                }

                mDateWheelViewLayout.resetData(date);
                PopupWindow popupWindow = showPopupWindow(mDateWheelViewLayout);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        removePopupWindow();
                        // When the wheel view returns "ERROR" on dismiss, the label and the
                        // earlier flightDate are left unchanged and a date error is shown.
                        if (mDateWheelViewLayout.getText(false, true).equals("ERROR")) {
                            PingAnUtil
                                    .showDialog(getActivity(),
                                            getString(R.string.shai_airplanel_fragment_activity_flight_date_error));
                        } else {
                            launchingTxt.setText(mDateWheelViewLayout.getText(false, true));
                            launchingTxt.setTextColor(getResources().getColor(R.color.Black));
                            SimpleDateFormat df = new SimpleDateFormat("yyyy－MM－dd", Locale.CHINA);
                            try {
                                // flightDate is re-read from the label, so it holds the picked day
                                // at midnight with no time of day.
                                flightDate = df.parse(launchingTxt.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first down event of Back is handled, so a held key does not fire repeatedly.
        // Returning true marks it as consumed, and any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
            webContainerActivity.startTabTwoFragment();
            flag = true;
        }
        return flag;
    }

    private boolean vallidayForm() {
        boolean flag = true;

        // Reads the field directly and shadows the member; the member is set only by the submit
        // handler.
        String flightNumber = flightEdtxt.getText().toString();

        Log.i("", "flightNumber  >>>  " + flightNumber);
        // The number must be 1 to 10 characters and must either start with a letter and end with a
        // digit or start with a digit and end with a letter. So "CA1234" passes, while "1234" and
        // "CA123A" fail.
        if (flightNumber == null || "".equals(flightNumber)
                || flightNumber.length() > 10 || !flightNumber.matches("[A-Za-z].*[0-9]|[0-9].*[A-Za-z]")) {
            flag = false;
            PingAnUtil.showDialog(getActivity(),
                    getString(R.string.shai_airplanel_fragment_activity_flight_number_error));
        }

        // The two checks are independent, so when both fail two dialogs are shown and false is
        // returned.
        if (flightDate == null) {
            flag = false;
            PingAnUtil.showDialog(getActivity(), getString(R.string.shai_airplanel_fragment_activity_flight_date_error));
        }
        return flag;
    }

    private void callApiCheckAbleToRedeem() {
        // Validates again because this is reached both from the submit button and from callbacks.
        // The request is sent with the flightNumber and flightDate fields. Exceptions thrown while
        // issuing the call are only printed.
        if (vallidayForm()) {
            startLoadingDialog(false);
            String userId = PingAnUtil.getUserId(getActivity());

            try {
                CustomServiceFactory.getApiManager().checkAbleToRedeem(getActivity(), apiCallBack, userId, productId,
                        useCoupon, flightNumber, flightDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void callApiRedeemProdouctByFin() {
        if (vallidayForm()) {
            startLoadingDialog(false);
            String userId = PingAnUtil.getUserId(getActivity());

            try {
                CustomServiceFactory.getApiManager().redeemProdouctByFin(getActivity(), apiCallBack, userId, productId,
                        useCoupon, flightNumber, flightDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
