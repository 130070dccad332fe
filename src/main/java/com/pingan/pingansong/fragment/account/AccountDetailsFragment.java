/*
 * Lists the user's redeem records in a plain ListView. Each onResume requests the history from
 * page start "0" with a page size of 1000 through an inner SuperCallBack, so the records are
 * loaded again whenever the fragment comes back to the foreground. The callback refills the cache
 * list that the adapter was built over, notifies the adapter, and shows the divider only when
 * there are records.
 */
package com.pingan.pingansong.fragment.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pingan.pingansong.R;
import com.pingan.pingansong.adapter.DetailsListAdapter;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.fragment.PinganSuperFragment;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.GetRedeemProductHistory;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.RedeemInfo;
import com.pingan.pingansong.service.callback.SuperCallBack;
import com.pingan.pingansong.util.DataUtil;
import com.pingan.pingansong.util.PingAnUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsFragment extends PinganSuperFragment
{

    private ListView detailsListView;

    private DetailsListAdapter detailsListAdapter;

    /**
     * Sent as the string "1000" with every request.
     */
    private final int pageSize = 1000;

    /**
     * Given to DetailsListAdapter at setup and afterwards refilled in place by the callback.
     */
    private List<RedeemInfo> redeemInfoCacheLiat = new ArrayList<RedeemInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.account_details_fragment_layout, null);
        detailsListView = (ListView) relativeLayout.findViewById(R.id.account_details_fragment_ListView);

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

        detailsListAdapter = new DetailsListAdapter(getActivity(), redeemInfoCacheLiat);
        detailsListView.setAdapter(detailsListAdapter);
        
        // The divider is removed only if the list is empty at setup. On first creation it always
        // is, because the download starts later in onResume; the records bring it back.
        if(redeemInfoCacheLiat.size() <= 0)
        {
        	detailsListView.setDividerHeight(0);
        }
    }

	@Override
    public void onResume()
    {
        super.onResume();
        
        downloadRedeemRecord("0");
    }

    private void downloadRedeemRecord(String pageStartId)
    {
        // The dialog opened here is closed by the callback, or closed at once in the catch when
        // the request cannot be started.
        startLoadingDialog(true);
        try
        {
            String userId = PingAnUtil.getUserId(getActivity());
            CustomServiceFactory.getApiManager().getRedeemProductHistory(getActivity(), apiCallBack, userId, pageStartId, "" + pageSize);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            stopLoadingDialog();
        }
    }

    /**
     * Anonymous SuperCallBack that overrides only getRedeemProductHistory.
     */
    private SuperCallBack apiCallBack = new SuperCallBack() {

        @Override
        public void getRedeemProductHistory(GetRedeemProductHistory result)
        {
            stopLoadingDialog();

            Log.i("", "getRedeemProductHistory >> result >>>  " + result);
            if (result != null && result.redeemInfos != null)
            {
                // Clearing before adding replaces the records rather than appending them, so
                // repeated onResume loads don't duplicate entries. A null result or a null list
                // leaves the previous records on screen.
                redeemInfoCacheLiat.clear();
                redeemInfoCacheLiat.addAll(result.redeemInfos);
                detailsListAdapter.notifyDataSetChanged();
                // An empty response hides the divider again, and any record restores it.
                detailsListView.setDividerHeight(redeemInfoCacheLiat.size() <= 0 ? 0 : DataUtil.dip2pxInt(detailsListView.getContext(), 1));
            }
        }

    };
}
