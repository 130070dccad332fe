/*
 * Shows the user's redeem history in a pull-to-refresh list, with a separate empty-state view when
 * there are no records. The first load is posted 200 ms after the view is created, and a pull
 * refresh repeats it; both clear the record cache and then request the history through the API
 * manager, with this fragment as the callback. getRedeemProductHistory appends the returned
 * records to the cache and rebuilds displayList, which the adapter draws with marker entries
 * around the records. The adapter calls back into activationClickCallback to open a record's URL,
 * and the info button swaps in RedeemInfoFragment on the back stack.
 */
package com.pingan.pingansong.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.RefreshableListView;
import com.pingan.pingansong.R;
import com.pingan.pingansong.adapter.RedeemRecordAdapter;
import com.pingan.pingansong.adapter.callback.RedeemRecordAdapterCallback;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.pojo.AddFinanceInfoForPas;
import com.pingan.pingansong.pojo.CheckAbleToRedeem;
import com.pingan.pingansong.pojo.EnrolAccountInfo;
import com.pingan.pingansong.pojo.GetProductList.GetProductList;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.GetRedeemProductHistory;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.RedeemInfo;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.QueryAccountInfoAndFinanceInfo;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.QueryPlayInfosForPas;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.pojo.SendCheckCodeForPAS;
import com.pingan.pingansong.pojo.SuperApiStatus;
import com.pingan.pingansong.service.callback.ApiCallback;
import com.pingan.pingansong.util.NetworkConnective;
import com.pingan.pingansong.util.PingAnUtil;
import com.pingan.pingansong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RedeemRecordFragment extends PinganSuperFragment implements ApiCallback, RedeemRecordAdapterCallback
{

    //----------------------------------
    //  views
    //----------------------------------
    private RefreshableListView refreshListView;

    /**
     * Shown in place of the list when the record cache is empty; setupDisplayList always sets the
     * visibility of this view and of the list together.
     */
    private View noRecordView;

    private View infoBtn;

    //----------------------------------
    //  data
    //----------------------------------
    private Handler handler;

    /**
     * Page size sent with each history request, passed as the string "100".
     */
    private final int pageSize = 100;

    /**
     * Set only by a pull refresh, so the history callback knows whether it must end the pull
     * animation; the first load leaves it false.
     */
    private boolean isListRefreshing = false;

    /**
     * Records received since the last clear. Each download clears it first and the callback
     * appends to it, so after a single request it holds just that response's records.
     */
    private List<RedeemInfo> redeemInfoCacheLiat = new ArrayList<RedeemInfo>();

    private RedeemRecordAdapter adapter;

    /**
     * The adapter is built over this list, and setupDisplayList changes it in place before
     * notifying the adapter.
     */
    private List<Object> displayList = new ArrayList<Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The inflated root is kept in the relativeLayout field inherited from
        // PinganSuperFragment, and the child views are looked up from it.
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.redeem_recored_fragment_layout, null);

        noRecordView = relativeLayout.findViewById(R.id.redeem_record_no_record);
        infoBtn = relativeLayout.findViewById(R.id.redeem_record_info_btn);
        refreshListView = (RefreshableListView) relativeLayout.findViewById(R.id.refresh_listview);

        // Texts the pull-to-refresh header shows while loading, while being pulled and once pulled
        // far enough to release.
        refreshListView.setLoadingText(getString(R.string.list_update));
        refreshListView.setPullText(getString(R.string.list_pull_down_to_refresh));
        refreshListView.setReleaseText(getString(R.string.list_relesase_to_update));

        ((TextView) relativeLayout.findViewById(R.id.general_title_bar_tv)).setText(getString(R.string.redeem_record_title));

        return relativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Created here on the main thread, so both runnables posted below run on it and may touch
        // views.
        handler = new Handler();

        setupViews();
        setupEvents();

        // The first load runs 200 ms after setup: it shows the loading dialog, empties the cache
        // and requests from the start, with a null page start id.
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				startLoadingDialog(false);
				redeemInfoCacheLiat.clear();
				downloadRedeemRecord(null);
			}
		}, 200);
        	
        
        TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_HISTORY_PAGE);
    }

    private void setupViews()
    {
        adapter = new RedeemRecordAdapter(getActivity(), this, displayList);
        refreshListView.setAdapter(adapter);

        // With a network, a pull reloads from the start and marks the refresh so that the callback
        // can end it. Without one, it shows an error dialog and ends the pull itself after 200 ms,
        // since no request is made and no callback will arrive.
        refreshListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView)
            {

                if (NetworkConnective.checkNetwork(getActivity()))
                {
                    isListRefreshing = true;
                    redeemInfoCacheLiat.clear();
                    downloadRedeemRecord(null);
                }
                else
                {
                    GeneralServiceFactory.getAlertDialogService().makeNativeDialog(getActivity(), getString(R.string.error), getString(R.string.no_network_connection), getString(R.string.ok_btn), null, null, null, false, true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            refreshListView.completeRefreshing();
                        }
                    }, 200);
                }
            }

        });
    }

    /**
     * download redeem record data
     * 
     * @param pageStartId
     *            ID of the record the requested page starts from
     */
    private void downloadRedeemRecord(String pageStartId)
    {

        try
        {
            // The request is asynchronous, and its result comes back through
            // getRedeemProductHistory on this fragment. Exceptions are printed and otherwise
            // ignored.
            String userId = PingAnUtil.getUserId(getActivity());

            CustomServiceFactory.getApiManager().getRedeemProductHistory(getActivity(), this, userId, pageStartId, "" + pageSize);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupEvents()
    {
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gotoRedeemInfoPage();
            }

        });
    }

    /**
     * The no-record view is shown while there are no records. Integer entries are item type
     * markers for the adapter: three before the records and two after. For example, 3 records give
     * 8 entries.
     */
    private void setupDisplayList()
    {
        // With an empty cache only the visibilities change; displayList and the adapter are left
        // as they were.
        if (redeemInfoCacheLiat.isEmpty())
        {
            refreshListView.setVisibility(View.GONE);
            noRecordView.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshListView.setVisibility(View.VISIBLE);
            noRecordView.setVisibility(View.GONE);
            // The list is rebuilt from scratch on each call, so marker entries and records are not
            // doubled across loads.
            displayList.clear();
            // item type markers handled by the adapter
            displayList.add(RedeemRecordAdapter.TYPE_TITLE_PADDING);
            displayList.add(RedeemRecordAdapter.TYPE_PADDING);
            displayList.add(RedeemRecordAdapter.TYPE_BANNER);

            displayList.addAll(redeemInfoCacheLiat);

            displayList.add(RedeemRecordAdapter.TYPE_FOOTER);
            displayList.add(RedeemRecordAdapter.TYPE_PADDING);

            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void gotoRedeemInfoPage()
    {
        FragmentManager fm;
        FragmentTransaction ft;
        fm = getActivity().getSupportFragmentManager();
        Fragment fragment = new RedeemInfoFragment();
        ft = fm.beginTransaction();
        // The replaced fragment is tagged with its class name. Adding the transaction to the back
        // stack lets Back return here, which recreates this view and so runs the delayed load
        // again.
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }

    /******************************************************************
     * ApiCallback implement *
     ******************************************************************/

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

    /**
     * The only ApiCallback method this fragment acts on; the other callbacks are left empty.
     */
    @Override
    public void getRedeemProductHistory(GetRedeemProductHistory result)
    {
        // The loading dialog is stopped on every response, but the pull animation is ended only
        // when a pull refresh started the request.
        stopLoadingDialog();

        if (refreshListView != null && isListRefreshing)
        {
            isListRefreshing = false;
            refreshListView.completeRefreshing();
        }

        // A null result or a null record list leaves the cleared cache empty and leaves the screen
        // unchanged.
        if (result != null && result.redeemInfos != null)
        {
            redeemInfoCacheLiat.addAll(result.redeemInfos);
            setupDisplayList();
        }

    }

    @Override
    public void sendCheckCodeForPAS(SendCheckCodeForPAS result)
    {

    }

    /**
     * Opens productInfo.remark as a URL with ACTION_VIEW. Nothing happens when redeemInfo, its
     * productInfo or the URL is missing, or when no app opens the URL.
     */
    @Override
    public void activationClickCallback(RedeemInfo redeemInfo)
    {
        if (redeemInfo != null && redeemInfo.productInfo != null && !StringUtil.isStringEmpty(redeemInfo.productInfo.remark))
        {
            String url = redeemInfo.productInfo.remark;

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try
            {
                startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }

            // The event is tracked even when no app could open the URL, because the catch lets
            // control continue.
            TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_HISTORY_PAGE_OPEN_REDEEM_URL);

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
