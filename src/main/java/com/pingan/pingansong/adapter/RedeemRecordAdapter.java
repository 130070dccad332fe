/*
 * Fills a redeem-record list from a mixed list in which Integer entries name a row type directly
 * and each redemption record becomes a product row. The record three positions from the end is
 * drawn with the bottom box and the others with the middle box. Each record's activation button
 * passes that record to the callback. As in the other subclasses of the shared adapter base, a
 * ViewHolder stored in the view's tag keeps its looked-up child views for reuse.
 */
package com.pingan.pingansong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.adapter.callback.RedeemRecordAdapterCallback;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.RedeemInfo;
import com.pingan.pingansong.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RedeemRecordAdapter extends SuperAdapter {

	private RedeemRecordAdapterCallback callback;

	public RedeemRecordAdapter(Context context,
			RedeemRecordAdapterCallback callback, List<Object> displayList) {
		super(context, 0);
		this.callback = callback;
		itemList = displayList;

		// Six types with values 0 to 5, matching every value getItemViewType can return.
		viewType = new int[] { TYPE_PADDING, TYPE_TITLE_PADDING, TYPE_BANNER,
				TYPE_PRODUCT_MID, TYPE_PRODUCT_BOT, TYPE_FOOTER };
	}

	public static final int TYPE_BANNER = 2;
	public static final int TYPE_PRODUCT_MID = 3;
	public static final int TYPE_PRODUCT_BOT = 4;
	public static final int TYPE_FOOTER = 5;

	@Override
	public int getItemViewType(int position) {
		if (itemList != null && position < itemList.size()) {
			Object obj = itemList.get(position);
			if (obj instanceof Integer) {
				return (Integer) obj;
			} else {
				if (obj instanceof RedeemInfo) {
					// In a 10-entry list the record at index 7 gets the bottom box; the bottom
					// style lands on the last record only when two non-record entries follow it.
					if (position == itemList.size() - 3) {
						return TYPE_PRODUCT_BOT;
					} else {
						return TYPE_PRODUCT_MID;
					}
				}
			}
		}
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
			// Because middle and bottom rows are separate types, a recycled view keeps the
			// background set when its holder was built.
			holder = (ViewHolder) v.getTag();
		}
		Object obj = null;
		if (pos < itemList.size()) {
			obj = itemList.get(pos);
		}
		if (holder != null && obj != null) {
			switch (type) {
			case TYPE_PRODUCT_MID:
			case TYPE_PRODUCT_BOT:
				RedeemInfo info = (RedeemInfo) obj;
				holder.date.setText(info.redeemTime);
				holder.name.setText(info.productName);
				holder.refCode.setText(info.productReferenceNumber);

				int couponRequired = 0;
				if (!StringUtil.isStringEmpty(info.couponConsumed)) {
					// The consumed count sets the coupon icons: 0 hides all three, 1 and 2 show
					// that many, and anything higher shows all three.
					couponRequired = Integer.parseInt(info.couponConsumed);
				}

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

				// The record rides in the button's tag so one listener serves every row.
				holder.activationBtn.setTag(info);
				holder.activationBtn.setOnClickListener(activationClick);

				break;
			}
		}
		return v;
	}

	private View.OnClickListener activationClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			// Clicks are ignored until a callback is set, or when the tag is not a record.
			if (callback != null && obj instanceof RedeemInfo) {
				callback.activationClickCallback((RedeemInfo) obj);
			}
		}
	};

	private class ViewHolder {
		/** general view**/
		private View mainView;
		
		/** TYPE_PRODUCT_MID & TYPE_PRODUCT_BOT **/
		private TextView date, name, refCode;
		private View activationBtn;
		private List<View> couponIconList = new ArrayList<View>();

		public ViewHolder(int type) {
			// Padding rows come from the base class; other types inflate their own layout only
			// when it returns null.
			mainView = getGeneralView(type);
			if (mainView == null) {
				switch (type) {
				case TYPE_BANNER:
					mainView = LayoutInflater.from(getContext()).inflate(
							R.layout.redeem_record_list_item_gift_banner, null);
					break;
				case TYPE_PRODUCT_MID:
				case TYPE_PRODUCT_BOT:
					mainView = LayoutInflater.from(getContext()).inflate(
							R.layout.redeem_record_list_item_product, null);

					date = (TextView) mainView
							.findViewById(R.id.redeem_record_date);
					name = (TextView) mainView
							.findViewById(R.id.redeem_record_type);
					refCode = (TextView) mainView
							.findViewById(R.id.redeem_record_code);

					activationBtn = mainView
							.findViewById(R.id.redeem_record_activation_btn);
					couponIconList
							.add(mainView
									.findViewById(R.id.redeem_record_row_coupon1));
					couponIconList
							.add(mainView
									.findViewById(R.id.redeem_record_row_coupon2));
					couponIconList
							.add(mainView
									.findViewById(R.id.redeem_record_row_coupon3));
					// The background is fixed here once, which relies on the two types never
					// sharing recycled views.
					mainView.setBackgroundResource(type == TYPE_PRODUCT_BOT ? R.drawable.box_low
							: R.drawable.box_mid);

					break;
				case TYPE_FOOTER:
					mainView = LayoutInflater.from(getContext()).inflate(
							R.layout.redeem_record_list_item_expire_date, null);
					break;
				default:
					mainView = new View(getContext());
					break;
				}
			}
		}
	}

}
