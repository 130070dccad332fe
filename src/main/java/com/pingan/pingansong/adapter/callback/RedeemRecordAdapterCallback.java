/*
 * Reports which redemption record's activation control was clicked, passing its info.
 */
package com.pingan.pingansong.adapter.callback;

import com.pingan.pingansong.pojo.GetRedeemProductHistory.RedeemInfo;

public interface RedeemRecordAdapterCallback {
	
	void activationClickCallback(RedeemInfo redeemInfo);
}
