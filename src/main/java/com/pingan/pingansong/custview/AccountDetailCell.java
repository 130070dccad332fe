/*
 * A list row for the account detail screen that inflates its own layout and fills in contact and
 * redemption fields. Each constructor calls initView, which looks up every child view once. The
 * setters therefore work only after construction, and they just push text or toggle visibility.
 * setFirstHidden shows or hides the two title sections and the contact section together. setNull
 * swaps the redemption section with its empty-state section, so exactly one of the two is visible
 * after each call.
 */
package com.pingan.pingansong.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;

public class AccountDetailCell extends RelativeLayout {

	//Listitem Title
	private RelativeLayout mExchangeTitle;
	private RelativeLayout mMessageTitle;
	
	//Listitem Content
	private RelativeLayout mMessage;
	private RelativeLayout mExchange;
	private RelativeLayout mExchangeNull;
	
	//Listitem message textView
	private TextView mNameTxt;
	private TextView mEmailTxt;
	private TextView mPhoneTxt;
	
	//Listitem exchange textView
	private TextView mExchangeTimeTxt;
	private TextView mExchangeGiftTxt;
	private TextView mExchangePolicyNumTxt;
	private TextView mExchangeTermTxt;
	private TextView mExchangeFlightTxt;
	
	public AccountDetailCell(Context context) {
		super(context);
		initView();
	}

	public AccountDetailCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	public AccountDetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		// Inflating with this as root attaches the layout's views directly under this cell, which
		// is why the findViewById calls below find them on this view.
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(
				R.layout.view_account_detail_list_cell, this);
		
		mExchangeTitle = (RelativeLayout) findViewById(R.id.view_account_detail_list_cell_ExchangeTitle_relativeLayout);
		mMessageTitle = (RelativeLayout) findViewById(R.id.view_account_detail_list_cell_MessageTitle_relativeLayout);
		mMessage = (RelativeLayout) findViewById(R.id.view_account_detail_list_cell_Message_relativeLayout);
		mExchange = (RelativeLayout) findViewById(R.id.view_account_detail_list_cell_Exchange_relativeLayout);
		mExchangeNull = (RelativeLayout) findViewById(R.id.view_account_detail_list_cell_ExchangeNull_relativeLayout);
		mNameTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_Name_textView);
		mEmailTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_Email_textView);
		mPhoneTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_Phone_textView);
		mExchangeTimeTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_ExchangeTime_textView);
		mExchangeGiftTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_ExchangeGift_textView);
		mExchangePolicyNumTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_PolicyNum_textView);
		mExchangeTermTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_Term_textView);
		mExchangeFlightTxt = (TextView) findViewById(R.id.view_account_detail_list_cell_Flight_textView);
	}
	
	/**
	 * Each argument goes straight into its own field in the order given; nothing is formatted or
	 * checked.
	 */
	public void setRecordInfo(String ExchangeTime, String exchangeGift, String PolicyNum, String Term, String Flight) {
		
		mExchangeTimeTxt.setText(ExchangeTime);
		mExchangeGiftTxt.setText(exchangeGift);
		mExchangePolicyNumTxt.setText(PolicyNum);
		mExchangeTermTxt.setText(Term);
		mExchangeFlightTxt.setText(Flight);
	}
	
	public void setNameContent(String NameContent) {
		mNameTxt.setText(NameContent);
	}
	
	public void setEmailContent(String EmailContent) {
		mEmailTxt.setText(EmailContent);
	}
	
	/**
	 * PhoneContent must have at least 8 characters or substring throws. Characters 4 to 7 are
	 * masked, e.g. "13812345678" becomes "1381****678".
	 */
	public void setPhoneContent(String PhoneContent) {
		// A null PhoneContent throws NullPointerException here, before any text is set.
		String firstPhone = PhoneContent.substring(0, 4);
		String lastPhone = PhoneContent.substring(8, PhoneContent.length());
		
		mPhoneTxt.setText(firstPhone + "****" + lastPhone);
	}
	
	/**
	 * true hides both title sections and the contact section, false shows all three again. The
	 * redemption sections are not touched here.
	 */
	public void setFirstHidden(boolean isHidden) {
		if (isHidden) {
			mExchangeTitle.setVisibility(View.GONE);
			mMessageTitle.setVisibility(View.GONE);
			mMessage.setVisibility(View.GONE);
		} else {
			mExchangeTitle.setVisibility(View.VISIBLE);
			mMessageTitle.setVisibility(View.VISIBLE);
			mMessage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE removes the hidden section's space from the layout, so the visible one takes its place.
	 */
	public void setNull(boolean isNull) {
		if (isNull) {
			mExchange.setVisibility(View.GONE);
			mExchangeNull.setVisibility(View.VISIBLE);
		} else {
			mExchange.setVisibility(View.VISIBLE);
			mExchangeNull.setVisibility(View.GONE);
		}
	}
	
}
