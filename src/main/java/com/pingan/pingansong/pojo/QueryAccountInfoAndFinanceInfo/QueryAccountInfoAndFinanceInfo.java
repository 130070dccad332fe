/*
 * Combines account and coupon data from one response: total coupon count, user name, mobile number
 * and a list of CouponInfo entries with their expiry times.
 */
package com.pingan.pingansong.pojo.QueryAccountInfoAndFinanceInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QueryAccountInfoAndFinanceInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps Java serialization of this class compatible between builds as
	 * long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("total_coupon_number")
	public String totalCouponNumber;
	@SerializedName("user_name")
	public String userName;
	@SerializedName("user_mobile_number")
	public String userMobileNnumber;
	@SerializedName("coupon_info")
	public List<CouponInfo> couponInfo;
	@Override
	public String toString() {
		return "QueryAccountInfoAndFinanceInfo [totalCouponNumber="
				+ totalCouponNumber + ", userName=" + userName
				+ ", userMobileNnumber=" + userMobileNnumber + ", couponInfo="
				+ couponInfo + "]";
	}
	
}
