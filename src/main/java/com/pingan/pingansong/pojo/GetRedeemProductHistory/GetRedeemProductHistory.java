/*
 * Wraps the redeem_info JSON array as a list of RedeemInfo entries, printed through their own
 * toString.
 */
package com.pingan.pingansong.pojo.GetRedeemProductHistory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRedeemProductHistory {
	@SerializedName("redeem_info")
	public List<RedeemInfo> redeemInfos;
	@Override
	public String toString() {
		return "GetRedeemProductHistory [redeemInfos=" + redeemInfos + "]";
	}
	
}
