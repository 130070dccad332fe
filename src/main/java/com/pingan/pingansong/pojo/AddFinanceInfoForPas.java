/*
 * Holds a coupon expiry time and a status; status has no annotation, so Gson matches it by its
 * field name.
 */
package com.pingan.pingansong.pojo;

import com.google.gson.annotations.SerializedName;

public class AddFinanceInfoForPas {
	@SerializedName("coupon_expiry_time")
	public String couponExpiryTime;
	public String status;
	@Override
	public String toString() {
		return "AddFinanceInfoForPas [couponExpiryTime=" + couponExpiryTime
				+ "; Status: " + status + "]";
	}
}
