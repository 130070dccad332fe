/*
 * Shows the redemption centre: a pull-to-refresh list holding the user's account summary followed
 * by redeemable products. Loading runs as two chained requests. downloadAccountInfo's callback
 * clears the product cache and calls downloadProductList, whose callback appends products. Both
 * callbacks end in setupDisplayList, which rebuilds the rows only once neither in-flight flag is
 * set, so the list redraws once per completed load. A tap on a product comes back through
 * redeemClick, which compares coupon counts before asking the host activity to open the next
 * screen.
 */
package com.pingan.pingansong.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markupartist.android.widget.RefreshableListView;
import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.adapter.RedeemCenterAdapter;
import com.pingan.pingansong.adapter.callback.RedeemCenterAdapterCallback;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.pojo.AddFinanceInfoForPas;
import com.pingan.pingansong.pojo.CheckAbleToRedeem;
import com.pingan.pingansong.pojo.EnrolAccountInfo;
import com.pingan.pingansong.pojo.GetProductList.GetProductInfo;
import com.pingan.pingansong.pojo.GetProductList.GetProductList;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.GetRedeemProductHistory;
import com.pingan.pingansong.pojo.QueryAccountInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.QueryAccountInfoAndFinanceInfo;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.QueryPlayInfosForPas;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.pojo.SendCheckCodeForPAS;
import com.pingan.pingansong.pojo.SuperApiStatus;
import com.pingan.pingansong.service.callback.ApiCallback;
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.NetworkConnective;
import com.pingan.pingansong.util.PingAnUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RedeemCenterFragment extends PinganSuperFragment implements
		ApiCallback, RedeemCenterAdapterCallback
{
	public static final String PRODUCT_INFO = "product_info";
	
	/**
	 * Sent as a string with each product request; only the first page is requested, starting from
	 * an empty page id.
	 */
	private final int pageSize = 100;

	private RefreshableListView refreshListView;
	private Handler handler;

	/**
	 * In-flight guards: a second request of the same kind is dropped while one is pending, and
	 * setupDisplayList waits until both flags are false.
	 */
	private boolean isAccountdownloading = false;
	private boolean isGetProductdownloading = false;
	/**
	 * Marks a pull-to-refresh in progress, so that setupDisplayList knows to end the list's
	 * refreshing animation.
	 */
	private boolean isListRefreshing = false;

	private QueryAccountInfoAndFinanceInfo accountInfo;
	private List<GetProductInfo> getProductInfoCacheList = new ArrayList<GetProductInfo>();

	/**
	 * A mixed row list shared with the adapter, in display order: marker constants from
	 * RedeemCenterAdapter, the account info object and product info objects.
	 */
	private List<Object> displayList = new ArrayList<Object>();

	private RedeemCenterAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		
		relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.redeem_center_fragment_layout, null);
		refreshListView = (RefreshableListView) relativeLayout
				.findViewById(R.id.refresh_listview);
		refreshListView.setLoadingText(getString(R.string.list_update));
		refreshListView
				.setPullText(getString(R.string.list_pull_down_to_refresh));
		refreshListView
				.setReleaseText(getString(R.string.list_relesase_to_update));

		
		TextView tv = (TextView) relativeLayout.findViewById(R.id.general_title_bar_tv);
		tv.setText(getString(R.string.redeem_center_title));
		return relativeLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		handler = new Handler();
		setupViews();
		
		// The first load is deferred by 200 ms on the main thread, then a blocking loading dialog
		// is shown while the account request runs.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				startLoadingDialog(false);
				downloadAccountInfo();
			}
		}, 200);

		TalkingDataHelper.trackEventWithName(getActivity(), TalkingDataHelper.TD_EVENT_SHOW_COUPON_PAGE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Nulling the list lets delayed runnables and late callbacks skip it through their null
		// checks.
		refreshListView = null;
		LogController.log("onDestroy - RedeemCenter");
	}

	private void setupViews()
	{

		adapter = new RedeemCenterAdapter(getActivity(), this, displayList);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{

			@Override
			public void onRefresh(RefreshableListView listView)
			{
				if (NetworkConnective.checkNetwork(getActivity()))
				{
					isListRefreshing = true;
					downloadAccountInfo();
				}
				else
				{
					GeneralServiceFactory
							.getAlertDialogService()
							.makeNativeDialog(
									getActivity(),
									getString(R.string.error),
									getString(R.string.no_network_connection),
									getString(R.string.ok_btn),
									null,
									null,
									null, 
									false, 
									true);
					// Without a network no request is made, so the refresh animation is ended here
					// after a short delay instead of by setupDisplayList.
					handler.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							if (refreshListView != null)
								refreshListView.completeRefreshing();
						}
					}, 200);

				}
			}
		});
	}

	private void downloadAccountInfo()
	{
		// A call made while a previous account request is pending is ignored.
		if (!isAccountdownloading)
		{
			isAccountdownloading = true;
			try
			{
				String uid = PingAnUtil.getUserId(getActivity());
				CustomServiceFactory.getApiManager().queryAccountInfoAndFinanceInfo(getActivity(), this, uid);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void downloadProductList(String pageStartId)
	{
		if (!isGetProductdownloading)
		{
			isGetProductdownloading = true;
			try
			{
				// A null page id is sent as an empty string; with pageSize 100, this asks for the
				// first page of up to 100 items.
				CustomServiceFactory.getApiManager().getProductList(getActivity(), this, 
										pageStartId == null ? "" : pageStartId, pageSize + "");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void setupDisplayList()
	{
		// Runs after every callback but does nothing until both requests have returned. On
		// success, queryAccountInfoAndFinanceInfo starts the product request first, so its own
		// call returns here without drawing.
		if (!isAccountdownloading && !isGetProductdownloading)
		{
			stopLoadingDialog();
			if (refreshListView != null && isListRefreshing)
			{
				isListRefreshing = false;
				refreshListView.completeRefreshing();
			}
			// If the account request returned null, the dialog still closes, but the previous rows
			// stay on screen.
			if (accountInfo != null)
			{
				// Rows are rebuilt from scratch in this order: title padding, padding, account
				// info, then every cached product or a single no-product marker, then bottom
				// padding. For example, two products give six rows.
				displayList.clear();

				// top header. account
				displayList.add(RedeemCenterAdapter.TYPE_TITLE_PADDING);
				// top margin
				displayList.add(RedeemCenterAdapter.TYPE_PADDING);
				// account info
				displayList.add(accountInfo);
				// products
				if (!getProductInfoCacheList.isEmpty())
				{
					displayList.addAll(getProductInfoCacheList);
				}
				else
				{
					// no product yet
					displayList.add(RedeemCenterAdapter.TYPE_NO_PRODUCT);
				}
				// bottom margin
				displayList.add(RedeemCenterAdapter.TYPE_PADDING);
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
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
		isAccountdownloading = false;
		if (result != null)
		{
			accountInfo = result;
			// Clearing here, before the first-page request, keeps products from an earlier refresh
			// from being appended a second time.
			getProductInfoCacheList.clear();
			downloadProductList(null); // load from the first list item at the
										// first page
		}
		setupDisplayList();
	}

	@Override
	public void getProductList(GetProductList result)
	{
		isGetProductdownloading = false;
		if (result != null && result.productInfos != null)
		{
			// Products are appended rather than replaced; the cache is emptied only when a new
			// account result arrives.
			getProductInfoCacheList.addAll(result.productInfos);
		}
		setupDisplayList();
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

	@Override
	public void getRedeemProductHistory(GetRedeemProductHistory result)
	{

	}

	@Override
	public void sendCheckCodeForPAS(SendCheckCodeForPAS result)
	{

	}

	@Override
	public void redeemClick(GetProductInfo productInfo)
	{
		// With a network but a null account or product, the tap does nothing.
		if (NetworkConnective.checkNetwork(getActivity()))
		{
			// enough coupons? go to the next fragment
			if (accountInfo != null && productInfo != null)
			{
				// If the coupon total cannot be parsed, these defaults make the check fail,
				// because 0 is below 1. Worked example: a total of "3" against a requirement of
				// "5" shows the no-more-coupons dialog, while a requirement of "2" opens the next
				// screen.
				int myCoupon = 0;
				int productCoupon = 1;
				try
				{
					myCoupon = Integer.parseInt(accountInfo.totalCouponNumber);
					productCoupon = Integer.parseInt(productInfo.couponRequired);
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
				}
				if (myCoupon >= productCoupon)
				{
					// The host must be a WebContainerActivity; the product id and the required
					// coupon count are passed to it.
					WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
					String productId = productInfo.productId;
					String useCoupon = productInfo.couponRequired;
					webContainerActivity.startShaiairFragment(productId, useCoupon);
				}
				else
				{
					// no coupon to redeem this
					GeneralServiceFactory
							.getAlertDialogService()
							.makeNativeDialog(
									getActivity(),
									null,
									getString(R.string.redeem_center_row_coupon_no_more_message),
									getString(android.R.string.ok),
									null,
									null,
									null, 
									true, 
									true);
				}
			}
		}
		else
		{
			GeneralServiceFactory
					.getAlertDialogService()
					.makeNativeDialog(
							getActivity(),
							getString(R.string.error),
							getString(R.string.no_network_connection),
							getString(R.string.ok_btn),
							null,
							null,
							null, 
							false, 
							true);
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
