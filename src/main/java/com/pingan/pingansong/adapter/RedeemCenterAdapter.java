/*
 * Fills a redeem-center list from a mixed list: Integer entries name a row type directly, an
 * account-info object becomes the coupon summary row and a product object becomes a redeemable
 * product row. getItemViewType picks the type, and getView builds a ViewHolder for a fresh view or
 * reuses the one in its tag, then binds the entry's data. The summary row's button expands or
 * collapses the per-coupon area, and each product's redeem button hands its product to the
 * callback.
 */
package com.pingan.pingansong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pingan.pingansong.R;
import com.pingan.pingansong.adapter.callback.RedeemCenterAdapterCallback;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.DateFormatterHelper;
import com.pingan.pingansong.pojo.GetProductList.GetProductInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.CouponInfo;
import com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo.QueryAccountInfoAndFinanceInfo;
import com.pingan.pingansong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RedeemCenterAdapter extends SuperAdapter {

	private RedeemCenterAdapterCallback callback;

	private String couponDateFullStr;
	private String productSumFullStr;
	private String productRemainFullStr;

	private ImageLoader imageLoader;

	public RedeemCenterAdapter(Context context,
			RedeemCenterAdapterCallback callback, List<Object> displayList) {
		super(context, 0);
		this.callback = callback;
		itemList = displayList;

		// Five types with values 0 to 4, so every value getItemViewType returns stays below
		// getViewTypeCount, as the list view requires.
		viewType = new int[] { TYPE_PADDING, TYPE_TITLE_PADDING, TYPE_ACCOUNT,
				TYPE_PRODUCT, TYPE_NO_PRODUCT };

		couponDateFullStr = context.getResources().getString(
				R.string.redeem_center_row_coupon_remain_date);
		productSumFullStr = context.getResources().getString(
				R.string.redeem_center_row_sum);
		productRemainFullStr = context.getResources().getString(
				R.string.redeem_center_row_remain);

		imageLoader = CustomServiceFactory.getInAppDataManager()
				.getImageLoader();
	}

	private final int TYPE_ACCOUNT = 2;
	private final int TYPE_PRODUCT = 3;
	public static final int TYPE_NO_PRODUCT = 4;

	@Override
	public int getItemViewType(int position) {
		if (itemList != null && position < itemList.size()) {
			Object obj = itemList.get(position);
			// Integer markers such as TYPE_NO_PRODUCT let the caller insert spacer and empty-state
			// rows without a data object.
			if (obj instanceof Integer) {
				return (Integer) obj;
			} else {
				if (obj instanceof QueryAccountInfoAndFinanceInfo) {
					return TYPE_ACCOUNT;
				} else if (obj instanceof GetProductInfo) {
					return TYPE_PRODUCT;
				}
			}
		}
		// Unknown objects and positions past the end fall back to a padding row.
		return TYPE_PADDING;
	}

	@Override
	public View getView(int pos, View v, ViewGroup viewGroup) {
		int type = getItemViewType(pos);
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder(type);
			v = holder.mainView;
			v.setTag(holder);
		} else {
			// A recycled view comes only from a row of the same type, so its holder already has
			// the fields this type needs.
			holder = (ViewHolder) v.getTag();
		}
		Object obj = null;
		if (pos < itemList.size()) {
			obj = itemList.get(pos);
		}
		if (holder != null && obj != null) {
			switch (type) {
			case TYPE_ACCOUNT:
				QueryAccountInfoAndFinanceInfo totalRow = (QueryAccountInfoAndFinanceInfo) obj;
				int totalCoupon = 0;
				try {
					// A missing or non-numeric total is swallowed and counted as 0, which also
					// leaves the detail button without a listener below.
					totalCoupon = Integer.parseInt(totalRow.totalCouponNumber);
				} catch (Exception e) {
				}

				holder.accoutCount.setText(String.valueOf(totalCoupon));
				if (holder.couponArea.getChildCount() > 0) {
					// Recycled summary rows still hold the previous coupons, so they are cleared
					// before the new ones are added.
					holder.couponArea.removeAllViews();
				}
				if (totalRow.couponInfo != null) {
					for (CouponInfo info : totalRow.couponInfo) {
						View couponInfo = LayoutInflater.from(getContext())
								.inflate(
										R.layout.redeem_center_list_item_account_info,
										null);
						TextView couponCount = (TextView) couponInfo
								.findViewById(R.id.redeem_center_coupon_count);
						TextView couponDate = (TextView) couponInfo
								.findViewById(R.id.redeem_center_coupon_remain_date);
						couponCount.setText(info.couponNumber);
						String dateString = DateFormatterHelper
								.pinganDateFormat(info.expiryTime);
						// The formatted expiry date replaces the %@ placeholder in the localized
						// template.
						couponDate.setText(couponDateFullStr.replace("%@",
								dateString));
						holder.couponArea.addView(couponInfo);
					}
				}
				// The tag lets the shared click listener find which coupon area to toggle.
				holder.openDetailBtn.setTag(holder.couponArea);

				if (totalCoupon > 0) {
					holder.openDetailBtn.setOnClickListener(openDetailClick);
				} else {
					holder.openDetailBtn.setOnClickListener(null);
				}

				break;
			case TYPE_PRODUCT:
				GetProductInfo info = (GetProductInfo) obj;
				holder.productName.setText(info.productName);
				if (!StringUtil.isStringEmpty(info.imageUrlHr)) {
					holder.networkImageView.setImageUrl(0, info.imageUrlHr,
							null, 0, 0, imageLoader, null);
				} else {
					// A null URL clears any image left over from a recycled row.
					holder.networkImageView.setImageUrl(0, null, null, 0, 0, imageLoader, null);
				}
				String total = info.productTotalNumber;
				if (total == null || "".equals(total)) {
					// An absent or empty total reads as unlimited in the sum text.
					total = getContext().getString(R.string.unlimit);
				}
				holder.productCount.setText(productSumFullStr.replace("%@",
						total));
				if (!StringUtil.isStringEmpty(info.productRemainingNumber)) {
					holder.productRemain.setText(productRemainFullStr.replace(
							"%@", info.productRemainingNumber));
					holder.productRemain.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the row's layout the same whether or not a
					// remaining count is known.
					holder.productRemain.setVisibility(View.INVISIBLE);
				}

				int couponRequired = 0;
				if (!StringUtil.isStringEmpty(info.couponRequired)) {
					couponRequired = Integer.parseInt(info.couponRequired);
				}

				// Up to three coupon icons are shown: for "2" the first two are visible and the
				// third hidden, and any value above 2 shows all three.
				if (couponRequired == 0) {
					holder.couponIconList.get(0).setVisibility(View.INVISIBLE);
					holder.couponIconList.get(1).setVisibility(View.INVISIBLE);
					holder.couponIconList.get(2).setVisibility(View.INVISIBLE);
				} else if (couponRequired == 1) {
					holder.couponIconList.get(0).setVisibility(View.VISIBLE);
					holder.couponIconList.get(1).setVisibility(View.INVISIBLE);
					holder.couponIconList.get(2).setVisibility(View.INVISIBLE);
				} else if (couponRequired == 2) {
					holder.couponIconList.get(0).setVisibility(View.VISIBLE);
					holder.couponIconList.get(1).setVisibility(View.VISIBLE);
					holder.couponIconList.get(2).setVisibility(View.INVISIBLE);
				} else {
					holder.couponIconList.get(0).setVisibility(View.VISIBLE);
					holder.couponIconList.get(1).setVisibility(View.VISIBLE);
					holder.couponIconList.get(2).setVisibility(View.VISIBLE);
				}

				// The product travels in the button's tag so one shared listener serves every row.
				holder.redeemBtn.setTag(info);
				holder.redeemBtn.setOnClickListener(redeemClick);

				break;
			}
		}
		return v;
	}

	private View.OnClickListener openDetailClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj instanceof View) {
				// Each click flips the button's selected state and the area follows it: selected
				// shows the coupons, unselected removes them from layout.
				v.setSelected(!v.isSelected());
				View target = (View) obj;
				target.setVisibility(v.isSelected() ? View.VISIBLE
						: View.GONE);
			}
		}
	};

	private View.OnClickListener redeemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			// Clicks before a callback is set, or on a button without a product tag, are ignored.
			if (callback != null && obj instanceof GetProductInfo) {
				callback.redeemClick((GetProductInfo) obj);
			}
		}
	};

	private class ViewHolder {
		/** general view**/
		private View mainView;
		
		/** TYPE_ACCOUNT **/
		private TextView accoutCount;
		private View openDetailBtn;
		private LinearLayout couponArea;
		/** TYPE_PRODUCT **/
		private TextView productName, productCount, productRemain;
		private NetworkImageView networkImageView;
		private List<View> couponIconList = new ArrayList<View>();
		private View redeemBtn;

		public ViewHolder(int type) {
			// Padding rows come ready-made from the base class; only when it returns null is a
			// type-specific layout inflated.
			mainView = getGeneralView(type);
			if (mainView == null) {
				// Only the fields for this holder's type are looked up; the rest stay null.
				switch (type) {
				case TYPE_ACCOUNT:
					mainView = LayoutInflater.from(getContext()).inflate(
							R.layout.redeem_center_list_item_account_title,
							null);

					accoutCount = (TextView) mainView
							.findViewById(R.id.redeem_center_coupon_count);
					openDetailBtn = mainView
							.findViewById(R.id.redeem_center_coupon_bar_btn);
					couponArea = (LinearLayout) mainView
							.findViewById(R.id.redeem_center_coupon_area);

					break;
				case TYPE_PRODUCT:
					mainView = LayoutInflater.from(getContext()).inflate(
							R.layout.redeem_center_list_item_product, null);
					productName = (TextView) mainView
							.findViewById(R.id.redeem_center_row_title_tv);
					productCount = (TextView) mainView
							.findViewById(R.id.redeem_center_row_sum_tv);
					productRemain = (TextView) mainView
							.findViewById(R.id.redeem_center_row_remain_tv);
					networkImageView = (NetworkImageView) mainView
							.findViewById(R.id.redeem_network_iv);
					redeemBtn = mainView
							.findViewById(R.id.redeem_center_row_redeem_btn);
					couponIconList.add(mainView
							.findViewById(R.id.redeem_center_row_coupon1));
					couponIconList.add(mainView
							.findViewById(R.id.redeem_center_row_coupon2));
					couponIconList.add(mainView
							.findViewById(R.id.redeem_center_row_coupon3));
					break;
				case TYPE_NO_PRODUCT:
					mainView = LayoutInflater.from(getContext()).inflate(
							R.layout.redeem_center_list_item_no_product, null);
					break;
				default:
					// Any other type gets an empty placeholder view.
					mainView = new View(getContext());
					break;
				}
			}
		}
	}

}
