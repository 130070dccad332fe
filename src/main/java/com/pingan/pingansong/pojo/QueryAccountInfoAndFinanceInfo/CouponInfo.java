/*
 * One coupon entry with its count and expiry time, kept as Strings; it is the element type of the
 * couponInfo list.
 */
package com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo;

import com.google.gson.annotations.SerializedName;

public class CouponInfo {
	@SerializedName("coupon_number")
	public String couponNumber;
	@SerializedName("expiry_time")
	public String expiryTime;
	@Override
	public String toString() {
		return "CouponInfo [couponNumber=" + couponNumber + ", expiryTime="
				+ expiryTime + "]";
	}
	
}
