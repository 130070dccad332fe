/*
 * Backs a list of redeemed-item records with AccountDetailCell rows, reading the saved account
 * name, email and phone once at construction. Row 0 also carries that account header and later
 * rows hide it. Each row with a matching record gets its date, product, policy number, term and
 * flight filled in. An empty list still produces one row, which shows the header in its empty
 * state.
 */
package com.pingan.pingansong.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.pingansong.R;
import com.pingan.pingansong.custview.AccountDetailCell;
import com.pingan.pingansong.pojo.GetRedeemProductHistory.RedeemInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailsListAdapter extends BaseAdapter{
	
	String email;
	String name;
	String phone;
	
	Context mContext;
	private List<RedeemInfo> redeemInfoCacheLiat = new ArrayList<RedeemInfo>();
	
	public DetailsListAdapter(Context context, List<RedeemInfo> list){
		SharedPreferences settings = context.getSharedPreferences("userAccount", Context.MODE_PRIVATE);
		email = settings.getString("userEmail", null);
		phone = settings.getString("userPhone", null);
    	name = settings.getString("userName", null);
    	
    	redeemInfoCacheLiat = list;
    	mContext = context;
	}
	
	@Override
	public int getCount() {
		int size = redeemInfoCacheLiat.size();
		// Keeps one row when there are no records so the account header still appears; getView
		// then flags it empty and skips record binding.
		if(size==0){
			size = 1;
		}
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountDetailCell mAccountDetailCell = (AccountDetailCell)convertView;
		if(mAccountDetailCell==null){
			mAccountDetailCell = new AccountDetailCell(mContext);
		}
		
		if(position==0){
			mAccountDetailCell.setFirstHidden(false);
			mAccountDetailCell.setPadding(0, 0, 0, 0);
			mAccountDetailCell.setNameContent(name);
			mAccountDetailCell.setEmailContent(email);
			mAccountDetailCell.setPhoneContent(phone);
			if(redeemInfoCacheLiat.size()==0){
				mAccountDetailCell.setNull(true);
			} else{
				mAccountDetailCell.setNull(false);
			}
		} else{
			mAccountDetailCell.setFirstHidden(true);
			mAccountDetailCell.setNull(false);
			// Only the last record gets 20 pixels of bottom padding; for three records that is
			// position 2.
			if(position==(redeemInfoCacheLiat.size()-1)){
				mAccountDetailCell.setPadding(0, 0, 0, 20);
			} else{
				mAccountDetailCell.setPadding(0, 0, 0, 0);
			}
		}
		
		if(redeemInfoCacheLiat.size()>0){
			// Position maps straight to record index, so row 0 shows both the header and the first
			// record.
			RedeemInfo info = redeemInfoCacheLiat.get(position);
			String date = info.redeemTime;
			String gift = info.productName;
			String policyNum = info.productInfo.policyNumber;
			String term = mContext.getString(R.string.account_success_term, info.productInfo.insuranceBeginTime, info.productInfo.insuranceEndTime);
			String flight = info.productInfo.flightNumber;
			mAccountDetailCell.setRecordInfo(date, gift, policyNum, term, flight);
		}
		
		return mAccountDetailCell;
	}

}
